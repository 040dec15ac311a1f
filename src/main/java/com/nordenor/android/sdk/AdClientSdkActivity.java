/*
 * Shows a full-screen interstitial ad in an activity of its own. A caller hands the template,
 * configuration, JSON response and network object to launch, which keeps them in static fields,
 * picks an orientation and starts the activity. onCreate reads them back, builds a transparent
 * root with a spinner, and adds a hidden interstitial set up from the JSON. The activity listens
 * to that interstitial: onLoadingAd reveals the ad when it is loaded and closes the activity
 * otherwise, and onClosedAd closes it. Pause, resume and destroy are passed on to the
 * interstitial, and onDestroy clears the static hand-off.
 */
package com.nordenor.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.networks.EpomAppNetwork;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.util.DisplayUtil;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdClientSdkActivity extends Activity implements ClientAdListener {
  private static final String logTag = AdClientSdkActivity.class.getSimpleName();
  /**
   * Starts as portrait and is overwritten by updateOrientation during launch, before the activity
   * starts, so onCreate can apply it.
   */
  private static int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
  /**
   * The static fields carry data from launch to onCreate, since only the class travels in the
   * intent; every instance shares them, so only the most recent launch's values are read.
   */
  private static String templateData;
  private static Map<ParamsType, Object> configuration;
  private static String jsonResponse;
  private static EpomAppNetwork epomAppNetwork;
  private FrameLayout rootLayout;
  private LinearLayout loadingLayout;
  private AdClientInterstitial interstitial;

  /**
   * Returns true once startActivity has been called without throwing; any exception is logged and
   * gives false, though the static fields may already have been overwritten by then.
   */
  public static boolean launch(Context context, String templateData,
      Map<ParamsType, Object> conf, String jsonResponse,
      EpomAppNetwork epomAppNetwork) {
    boolean result = false;
    try {
      AdClientSdkActivity.templateData = templateData;
      AdClientSdkActivity.configuration = conf;
      AdClientSdkActivity.jsonResponse = jsonResponse;
      AdClientSdkActivity.epomAppNetwork = epomAppNetwork;
      // Must run before startActivity so the requested orientation is in place when onCreate reads
      // it; it casts the context to Activity on API 8 and up.
      updateOrientation(context);
      Intent intent = new Intent(context, AdClientSdkActivity.class);
      // FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the task by finishing the
      // activities above it, rather than stacking a second ad screen.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
      result = true;
    } catch (Exception e) {
      AdClientLog.error(logTag, e.getMessage(), e);
    }
    return result;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to come before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(requestedOrientation);

    // createRootLayout also stores the root in rootLayout, which the branches below add children
    // to.
    setContentView(createRootLayout(this));

    Intent intent = getIntent();
    if (intent == null) {
      onFailedToReceiveAd(interstitial);
      finish();
    } else if (templateData == null || configuration == null) {
      onFailedToReceiveAd(interstitial);
      finish();
    } else {
      // The spinner is added first so the interstitial, added later, is drawn above it in the
      // FrameLayout.
      rootLayout.addView(createLoadingLayout(this));
      interstitial = createInterstitial(this, configuration, jsonResponse,
          epomAppNetwork);
      // createInterstitial returns null after calling finish when the JSON is missing or cannot be
      // parsed.
      if (interstitial != null) {
        // Zero size and GONE visibility keep the ad unseen until showLoadedAd makes it visible.
        rootLayout.addView(interstitial, new FrameLayout.LayoutParams(0, 0,
            Gravity.CENTER_HORIZONTAL));
        interstitial.setTemplateData(templateData);
      }
    }
  }

  /**
   * Each block replaces the whole system UI flag set instead of adding to it, so the newest API
   * level that applies decides; on KitKat and later that is the sticky immersive set.
   */
  public void applyFullscreenFlags() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  | View.SYSTEM_UI_FLAG_IMMERSIVE
                  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    if (interstitial != null) {
      interstitial.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-applied on every resume because the system can clear these flags while the activity is in
    // the background.
    applyFullscreenFlags();
    if (interstitial != null) {
      interstitial.resume();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (interstitial != null) {
      interstitial.destroy();
      interstitial = null;
    }
    // The hand-off fields are static, so clearing them keeps a finished ad's data from being
    // picked up by a later onCreate that had no fresh launch.
    this.templateData = null;
    this.configuration = null;
    this.jsonResponse = null;
    this.epomAppNetwork = null;
  }

  private FrameLayout createRootLayout(Context context) {
    this.rootLayout = new FrameLayout(context);
    this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
    this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return this.rootLayout;
  }

  private LinearLayout createLoadingLayout(Context context) {
    loadingLayout = new LinearLayout(context);
    loadingLayout.setPadding(0, 0, 0, 0);
    loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    loadingLayout.setBackgroundColor(Color.TRANSPARENT);
    loadingLayout.setOrientation(LinearLayout.VERTICAL);
    loadingLayout.setGravity(Gravity.CENTER);
    loadingLayout.addView(createProgressBar(context));
    loadingLayout.setVisibility(View.VISIBLE);
    // Being clickable, the loading overlay consumes touches while the spinner is showing.
    loadingLayout.setClickable(true);
    return loadingLayout;
  }

  private ProgressBar createProgressBar(Context context) {
    ProgressBar progressBar = new ProgressBar(context);
    progressBar.setIndeterminate(true);
    progressBar.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    return progressBar;
  }

  private AdClientInterstitial createInterstitial(Context context,
      Map<ParamsType, Object> configuration, String jsonResponse,
      EpomAppNetwork epomAppNetwork) {
    // A null or unparsable response calls finish and returns null, so onCreate adds no
    // interstitial.
    if (jsonResponse == null) {
      finish();
      return null;
    }
    JSONObject jsonObj = null;
    try {
      jsonObj = new JSONObject(jsonResponse);
    } catch (JSONException e) {
      e.printStackTrace();
      finish();
    }
    if (jsonObj == null) {
      finish();
      return null;
    }
    final AdClientInterstitial interstitial = new AdClientInterstitial(context);
    interstitial.setJsonResponse(jsonResponse);
    interstitial.setConfiguration(configuration);
    interstitial.addClientAdListener(this);
    interstitial.prepareImpressionsBean(jsonObj);
    // The opt getters give "" or false for missing keys instead of throwing, so a sparse response
    // still builds an interstitial.
    interstitial.setHtmlTarget(jsonObj.optString("HTML_TARGET"));
    interstitial.setAutoExpand(jsonObj.optBoolean("AUTOEXPAND"));
    interstitial.setDirectFileDownload(jsonObj
        .optBoolean("DIRECT_FILE_DOWNLOAD"),
        jsonObj.optString("INSTALL_ACTION_SUBID"));
    interstitial
        .setInAppUrlLanding(jsonObj.optBoolean("IN_APP_LANDING"));
    interstitial.setDisplayType("activity");
    interstitial.setEpomAppNetwork(epomAppNetwork);
    interstitial.prepareResponseChain(jsonObj);

    // Kept hidden until onLoadingAd finds the ad loaded and showLoadedAd reveals it.
    interstitial.setVisibility(View.GONE);
    return interstitial;
  }

  private void showLoadedAd() {
    // Does nothing unless the ad reports itself loaded; otherwise it makes it visible, loads the
    // stored template HTML and expands it.
    if (interstitial != null && interstitial.isAdLoaded()) {
      interstitial.setVisibility(View.VISIBLE);
      interstitial.loadHtmlData(interstitial.getTemplateData());
      interstitial.expandForAdApiNetworkOrLocalFile();
    }
  }

  @Override
  public void onReceivedAd(AbstractAdClientView adView) {
    AdClientLog.debug("AdClientSDK", "onReceivedAd", null);
  }

  @Override
  public void onFailedToReceiveAd(AbstractAdClientView adView) {
    AdClientLog.debug("AdClientSDK", "onFailedToReceiveAd", null);
  }

  @Override
  public void onShowAdScreen(AbstractAdClientView adView) {
    AdClientLog.debug("AdClientSDK", "onShowAdScreen", null);
  }

  @Override
  public void onLoadingAd(AbstractAdClientView adView, String templateData) {
    AdClientLog.debug("AdClientSDK", "onLoadingAd", null);
    if (adView.isAdLoaded()) {
      showLoadedAd();
    } else {
      finish();
    }
  }

  @Override
  public void onClosedAd(AbstractAdClientView adView) {
    finish();
  }

  // Picks the sensor orientation to request: the one the screen has now, at any display rotation
  private static void updateOrientation(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      int rotation = ((Activity) context).getWindowManager()
          .getDefaultDisplay().getRotation();

      if (DisplayUtil.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
        if (rotation != Surface.ROTATION_0
            && rotation != Surface.ROTATION_180) {
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
      } else {
        switch (rotation) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
          break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
          requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
          break;
        // Any other rotation value keeps the previously requested orientation, which is static and
        // may come from an earlier launch.
        default:
          break;
        }
      }
    }
  }
}
