/*
 * Starts AdClientSdkActivity through its static launch from a host Activity, builds the screen
 * from the started intent, and checks what it made of the template and the JSON settings. launch
 * asserts that the call returned true and that the intent targets the screen. conf stays empty in
 * every test.
 */
package com.nordenor.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AdClientInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdClientSdkActivityTest {

    private final Map<ParamsType, Object> conf = new HashMap<ParamsType, Object>();

    private AdClientSdkActivity launch(String templateData, String json) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns true once the screen has been started; the last argument is null here.
        assertTrue(AdClientSdkActivity.launch(host, templateData, conf, json, null));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdClientSdkActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the screen's create, so a bad intent already shows as isFinishing when this
        // returns.
        return Robolectric.buildActivity(AdClientSdkActivity.class, intent).setup().get();
    }

    @Test
    public void launchedScreenBuildsInterstitialFromJson() throws Exception {
        AdClientSdkActivity screen = launch("<p>ad</p>",
                "{\"HTML_TARGET\":\"_blank\",\"AUTOEXPAND\":true,\"IN_APP_LANDING\":true}");
        assertFalse(screen.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
        // The content root's first child is a layout whose second child is the interstitial.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        AdClientInterstitial ad = (AdClientInterstitial) root.getChildAt(1);
        // The built ad starts hidden, as GONE.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals("<p>ad</p>", ad.getTemplateData());
        String fields = "";
        // Private fields are read by reflection in a fixed order, so one string compares them all.
        for (String name : new String[]{"htmlTarget", "autoExpand", "directFileDownload", "installActionSubId",
                "inAppUrlLanding", "displayType"}) {
            Field field = AdClientInterstitial.class.getDeclaredField(name);
            field.setAccessible(true);
            fields += field.get(ad) + ",";
        }
        // The three JSON keys set htmlTarget, autoExpand and inAppUrlLanding. The rest keep false,
        // an empty string and activity.
        assertEquals("_blank,true,false,,true,activity,", fields);
    }

    @Test
    public void rotatedScreenKeepsItsOrientation() {
        // Rotation stays at 90 for both launches, so the second launch shows that the port
        // qualifier yields portrait even at ROTATION_90.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launch("<p>ad</p>", "{}").getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("port");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, launch("<p>ad</p>", "{}").getRequestedOrientation());
    }

    @Test
    public void missingDataOrBadJsonFinishes() {
        assertTrue(launch(null, "{}").isFinishing());
        // Unparseable or null JSON finishes the screen, as does null template data.
        assertTrue(launch("<p>ad</p>", "not json").isFinishing());
        assertTrue(launch("<p>ad</p>", null).isFinishing());
        // Launching from the Application context returns false.
        assertFalse(AdClientSdkActivity.launch(RuntimeEnvironment.getApplication(), "t", conf, "{}", null));
    }
}
