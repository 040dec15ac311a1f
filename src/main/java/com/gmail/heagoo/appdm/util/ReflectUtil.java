/*
 * Calls constructors and public methods by name through reflection, so callers compile without the
 * classes.
 */
package com.gmail.heagoo.appdm.util;

/**
 * Calls classes that may be absent from this edition. The invoke methods return null when the
 * class or method is missing or fails.
 */
public final class ReflectUtil {

	public static Object createInstance(String className, Class<?>[] types, Object[] args)
			throws Exception {
		// Unlike the invoke methods, lets every failure through to the caller; only public
		// constructors can match.
		return Class.forName(className).getConstructor(types).newInstance(args);
	}

	public static Object invokeStatic(String className, String methodName, Class<?>[] types,
			Object[] args) {
		return invokeMethod(className, methodName, null, types, args);
	}

	public static Object invokeMethod(String className, String methodName, Object target,
			Class<?>[] types, Object[] args) {
		try {
			// A void method, or one returning null, also gives null, so the caller cannot tell
			// that from a failure.
			return Class.forName(className).getMethod(methodName, types).invoke(target, args);
		} catch (Exception e) {
			return null;
		}
	}
}
