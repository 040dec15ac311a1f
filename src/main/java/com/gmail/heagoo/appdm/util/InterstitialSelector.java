/*
 * Picks one of two interstitial ad classes at random, creates it by reflection, and drives it
 * through resume, pause, show and destroy calls looked up by name. When an ad is shown, a
 * timestamp is written to shared preferences, and no new ad is created within a minute of that
 * time; while adSource stays null, every later call does nothing.
 */
package com.gmail.heagoo.appdm.util;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Random;

public final class InterstitialSelector {

    // Class names are instantiated by reflection
    private static String[] SOURCES = {
            "com.gmail.heagoo.appdm.free.InterFacebook",
            "com.gmail.heagoo.appdm.free.InterStartApp"
    };

    private boolean shown = false;

    private String sourceClass;
    private Object adSource;
    private SharedPreferences prefs;

    public InterstitialSelector(Activity activity) {

        Random rand = new Random(System.currentTimeMillis());
        // An even draw from 0..99 picks the first source and an odd draw picks the second, so each
        // source gets 50 of the 100 values.
        if (rand.nextInt(100) % 2 == 0) {
            sourceClass = SOURCES[0];
        } else {
            sourceClass = SOURCES[1];
        }

        prefs = activity.getSharedPreferences("info", Activity.MODE_PRIVATE);
        long lastTime = prefs.getLong("lastTime", 0);
        // Load an ad at most once per minute after the last one was shown
        if (System.currentTimeMillis() > lastTime + 60 * 1000) {
            try {
                // Any failure here is swallowed and leaves adSource null.
                adSource = ReflectUtil.createInstance(sourceClass, new Class[]{Activity.class}, new Object[]{activity});
            } catch (Exception e) {
            }
        }
    }


    public final void resume() {
        if (adSource != null) {
            ReflectUtil.invokeMethod(sourceClass, "onResume", adSource, null, null);
        }
    }


    public final void pause() {
        if (adSource != null) {
            ReflectUtil.invokeMethod(sourceClass, "onPause", adSource, null, null);
        }
    }


    public final void showInterstitial() {
        if (adSource != null) {
            Object ret = ReflectUtil.invokeMethod(sourceClass, "showInterstitial", adSource, null, null);
            // The recorded time is written only when the source reports that it actually showed an
            // ad.
            if (ret != null && (Boolean)ret) {
                shown = true;

                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("lastTime", System.currentTimeMillis());
                editor.commit();
            }
        }
    }


    public final boolean isShown() {
        return shown;
    }

    public final void destroy() {
        if (adSource != null) {
            ReflectUtil.invokeMethod(sourceClass, "destroy", adSource, null, null);
        }
    }
}
