/*
 * Mutable holder of a key string and its value string.
 */
package com.gmail.heagoo.appdm.util;

public final class NamePair
{
	public String key;
	public String value;

	public NamePair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
