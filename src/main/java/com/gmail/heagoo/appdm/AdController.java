/*
 * Shows interstitial and banner ads by working down ordered lists of network names, and moves to
 * the next name whenever a network fails to load. initAds picks the lists for the device language
 * unless they are already set, configures both SDKs and builds the listeners. After that,
 * displayFullScreenAd and refreshBanner start the interstitial and banner chains, each gated by a
 * minimum gap in seconds. Failure callbacks in the inner listener classes call back into the
 * choose methods, which read and advance a per-instance index into the shared static lists. Timing
 * stamps, flows and switches are static, so they carry over between controllers built for
 * different activities.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdController {

    /**
     * Minimum seconds between two interstitial chains, checked in displayFullScreenAd;
     * updateAdsConfig replaces it only with a positive value.
     */
    public static int DELAY_BETWENN_ADS_SECONDS = 40;
    /**
     * Minimum seconds between banner reloads, checked in refreshBanner; updateAdsConfig replaces
     * it only with a positive value.
     */
    public static int DELAY_BANNER_REFRESH = 30;
    /**
     * Master switch read by displayFullScreenAd, refreshBanner and showBanners; updateAdsConfig
     * overwrites it every time it runs.
     */
    public static boolean ADS_SHOWING_ON = true;
    /**
     * When false, initAds turns off the StartApp splash screen.
     */
    public static boolean STARTAPP_SPLASH = false;

    /**
     * Time of the last interstitial attempt or interaction, shared by all instances so the delay
     * spans activities; set 24 hours back when a chain runs out so the next call is not held back.
     */
    public static Date lastTimeInterstitial;
    public static Date lastTimeBannerRefresh;
    /**
     * Ordered network names for interstitials; only "STARTAPP" and "ADCOLONY" start a request.
     * NETWORK_COUNT caches the size and has to be recomputed whenever the list is replaced.
     */
    public static List<String> NETWORK_FLOW;
    public static int NETWORK_COUNT;
    /**
     * Banner counterpart of NETWORK_FLOW and NETWORK_COUNT, read by chooseAndDisplayInlineBanner.
     */
    public static List<String> BANNERS_NETWORK_FLOW;
    public static int BANNERS_NETWORK_COUNT;
    
    private boolean isSplash = true;
    /**
     * STARTAPP
     */
    private String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
    private StartAppListener startAppListener;
    private StartAppAdEventListener startAppAdEventListener;
    private StartAppAd startAppAd;

    /**
     * AdColony
     */
    private String AD_COLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private String AD_COLONY_INTERSTITIAL_ID = "YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID";
    private String AD_COLONY_BANNER_ID = "YOUR_ADCOLONY_BANNER_ZONE_ID";
    
    private AdColonyFullScreenListener adColonyFullScreennListener;
    
    
    Activity activity;
    /**
     * Index of the next NETWORK_FLOW entry to try; reset to 0 when a new chain starts and advanced
     * on every choice.
     */
    private int currentInterstitialAdNetwork = 0;
    /**
     * Index of the next BANNERS_NETWORK_FLOW entry; reset to 0 by refreshBanner, by an exhausted
     * chain and by the bannerClosed branch.
     */
    private int currentBannerAdNetwork = 0;
    /**
     * When set, the next interstitial choice restarts the banner chain from its first network and
     * clears the flag.
     */
    private boolean bannerClosed=false;
    /**
     * Screen width in density-independent pixels; stays 0 if the display cannot be read.
     */
    private int screenWidth=0;
    /**
     * Language code from AdUtil, used only to pick the default flows in initAds.
     */
    String LANG = "us";
    
    public AdController(Activity activity) {
        this.activity=activity;
    }

    /**
     * Tries the next banner network, and the banner failure listeners call back here, so the flow
     * acts as a fallback chain. Example: with flow [STARTAPP, ADCOLONY], a StartApp failure moves
     * the index to 1 and requests AdColony. If that also fails, the index equals the count, is
     * reset to 0, and no banner is requested until the next refresh.
     */
    private void chooseAndDisplayInlineBanner(){
        	
        	if(currentBannerAdNetwork < BANNERS_NETWORK_COUNT){     		
        		// The index advances before the request goes out, so a failure callback
        		// re-entering this method picks the following entry.
        		switch (BANNERS_NETWORK_FLOW.get(currentBannerAdNetwork++)) {
        		case "STARTAPP":
        			displayInlineBannerStartApp();
        			break;
        		case "ADCOLONY":
        			displayInlineBannerAdColony();
        			break;
        		// An unknown name starts no request and therefore gets no callback, so the chain
        		// stops here.
        		default:
        			break;
        		}	
        		
        	} else {
        		currentBannerAdNetwork =0;
        	
        	}
    }
    
    /**
     * Interstitial counterpart of the banner chooser: each call takes the next name from
     * NETWORK_FLOW, and the load and display failure callbacks re-enter here to fall back to the
     * next network.
     */
    private void chooseAndDisplayInterstitial(){
        	
        	if(currentInterstitialAdNetwork < NETWORK_COUNT){ 
        		Log.e("testad", "WYSWIETLAM REKLAME: " + NETWORK_FLOW.get(currentInterstitialAdNetwork));
        		// Post-increment, so the logged name and the requested network are the same entry.
        		switch (NETWORK_FLOW.get(currentInterstitialAdNetwork++)) {
        			
        		case "STARTAPP":
        			displayStartAppFullScreen();
        			
        			break;
        		case "ADCOLONY":
        			displayAdColonyInterstitial();
        			
        			break;
        			
        		}

        		if(bannerClosed){
        			currentBannerAdNetwork =0;  
        			chooseAndDisplayInlineBanner();
        			bannerClosed =false;
        		}
        		
        	} else {
        		Log.e("testads", "NO ADS SETTING DATA");
        		// Every network has been tried. Stamping the last attempt 24 hours back makes the
        		// elapsed time (86400 s) exceed the delay, so the next displayFullScreenAd call
        		// starts a fresh chain at once.
        		lastTimeInterstitial = new Date(System.currentTimeMillis()-TimeUnit.HOURS.toMillis(24));
        		
        	}
    }

    private void setScreenWidth(){
    	try {
    		DisplayMetrics metrics = new DisplayMetrics();
    		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		float density = activity.getResources().getDisplayMetrics().density;

    		// Converts physical pixels to dp, e.g. 1080 px at density 3.0 gives 360.
    		screenWidth = (int) (metrics.widthPixels / density);
    	} catch (Exception e) {

    	}
    	
    }
    
    
    public void displayAdColonyInterstitial(){
        try {
            Log.e("testad", "Loading AdColony FullScreen AD");
            // The result comes back through adColonyFullScreennListener, which initAds must have
            // created first.
            AdColony.requestInterstitial(AD_COLONY_INTERSTITIAL_ID, adColonyFullScreennListener);
        } catch (Exception e) {
            // A request that throws counts as a failure and moves the chain to the next network.
            chooseAndDisplayInterstitial();

        }
    }

    
    /**
     * Starts a fresh interstitial chain only if ads are on and at least DELAY_BETWENN_ADS_SECONDS
     * have passed since lastTimeInterstitial. Example with a delay of 40: a stamp 30 s old logs a
     * diff of 30 and does nothing, while one 45 s old restarts at the first network. Any exception
     * is swallowed.
     */
    public void displayFullScreenAd() {
        try {
            if (ADS_SHOWING_ON){
                
            	Date now = new Date();
                if(lastTimeInterstitial!=null){
                    long diff = now.getTime() - lastTimeInterstitial.getTime();
                    long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                    Log.e("testad", "TRY SHOW AD, DIFF: "+diffSeconds);
                    if(diffSeconds>=DELAY_BETWENN_ADS_SECONDS){
                        currentInterstitialAdNetwork=0;
                        // Stamping before the request means that a second call made while the ad
                        // is still loading is held back by the delay.
                        lastTimeInterstitial=new Date();
                        chooseAndDisplayInterstitial();
                    }
                } else {
                    // With no earlier stamp, the ad is shown without a delay check.
                    Log.e("testad", "JUST SHOW AD");
                    currentInterstitialAdNetwork=0;
                    lastTimeInterstitial=new Date();
                    chooseAndDisplayInterstitial();
                }
            }
        } catch (Exception e) {
        }
    }

    public void displayInlineBannerAdColony(){
    	// The result is delivered to adColonyInlineBannerListener, which places the view or falls
    	// back.
    	AdColony.requestAdView(AD_COLONY_BANNER_ID, adColonyInlineBannerListener, AdColonyAdSize.BANNER);
    	
    }

    
    public void displayInlineBannerStartApp(){


        // startAppBanner must already exist; initializeBanners creates it before every chain start
        // in showBanners and refreshBanner.
        startAppBanner.setBannerListener(new StartAppInlineBannerListener());

        // Requests a 320 by 50 banner; the outcome arrives in StartAppInlineBannerListener.
        startAppBanner.loadAd(320,50);
    }
    
    public void displayStartAppFullScreen(){
        try {
            Log.e("testad", "Loading StartApp FullScreen AD");
            // The outcome comes back through StartAppAdEventListener, which shows the ad or falls
            // back.
            startAppAd.loadAd(startAppAdEventListener);
        } catch (Exception e) {
            chooseAndDisplayInterstitial();
        }
    }
    
    /**
     * Must run after the activity's layout is set, because it looks up the banner container. Call
     * it before displayFullScreenAd or refreshBanner, which rely on the SDK setup, the listeners
     * and the time stamps it sets.
     */
    public void initAds(boolean showBanners){
    	LANG = AdUtil.getLanguage(activity.getApplicationContext());
    	// Default flows are chosen only while the static lists are null, so later calls keep the
    	// first choice and any lists set by updateAdsConfig.
    	if(NETWORK_FLOW == null){
    		NETWORK_FLOW = AdUtil.chooseAdNetworkByLang(LANG);
    		NETWORK_COUNT = NETWORK_FLOW.size();
    	}
    	if(BANNERS_NETWORK_FLOW == null){
    		BANNERS_NETWORK_FLOW = AdUtil.chooseBannersAdNetworkByLang(LANG);
    		BANNERS_NETWORK_COUNT = BANNERS_NETWORK_FLOW.size();
    	}
    	
    	setScreenWidth();
    	Log.e("testad", "Network FLOW:");
    	for(String s:NETWORK_FLOW){
    		Log.e("testad", s);
    	}
    	Log.e("testad", "Banners Network FLOW:");
    	for(String s:BANNERS_NETWORK_FLOW){
    		Log.e("testad", s);
    	}
    	Log.e("testad", "LANG: "+LANG);
        /**
         * adcolony
         */
        AdColonyAppOptions appOptions =
                new AdColonyAppOptions()
                        .setGDPRConsentString("1")
                        .setGDPRRequired(true);
        // AdColony is configured with the zone ids before any interstitial or banner request is
        // made.
        AdColony.configure(activity, appOptions, AD_COLONY_APP_ID, AD_COLONY_INTERSTITIAL_ID, AD_COLONY_BANNER_ID);
        adColonyFullScreennListener = new AdColonyFullScreenListener();

        
        /**
         * startApp
         */
        StartAppSDK.init(activity, STARTAPP_APP_ID, true);
        StartAppSDK.setUserConsent (activity,
                "pas",
                System.currentTimeMillis(),
                true);
        if(!STARTAPP_SPLASH){
        	StartAppAd.disableSplash();
        }

        // This single StartAppAd is reused for every StartApp interstitial load.
        startAppAd = new StartAppAd(activity);

        startAppListener = new StartAppListener();
        startAppAdEventListener = new StartAppAdEventListener();
        // Container that both banner listeners fill; it has to be found before showBanners can
        // deliver a banner.
        sdkXInlineBannerLayout = (RelativeLayout) activity.findViewById(R.id.inlineBannerLayout);

        if(showBanners){
        	showBanners();
        }

        
        
        // On the first run, a stamp one hour back (3600 s) passes the interstitial delay, so the
        // first displayFullScreenAd shows at once.
        if (lastTimeInterstitial == null) {
            lastTimeInterstitial = new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
        }
        
        // The banner clock starts now, so refreshBanner first reloads only after
        // DELAY_BANNER_REFRESH seconds.
        if (lastTimeBannerRefresh == null) {
            lastTimeBannerRefresh = new Date();
        }
    }

    public void initializeBanners(){
    	// Each chain start gets a new StartApp Banner bound to the activity.
    	startAppBanner = new Banner(activity);
    }
    
    /**
     * Reloads the banner chain from its first network when ads are on and the refresh delay has
     * passed. Before initAds it does nothing, because lastTimeBannerRefresh is still null.
     */
    public void refreshBanner(){
        if(ADS_SHOWING_ON && lastTimeBannerRefresh!=null){

            Date now = new Date();

            long diff = now.getTime() - lastTimeBannerRefresh.getTime();
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            Log.e("testad", "BANNER AD, DIFF: "+diffSeconds);
            if(diffSeconds>=DELAY_BANNER_REFRESH){
            	currentBannerAdNetwork=0;
            	initializeBanners();
            	chooseAndDisplayInlineBanner();
            	lastTimeBannerRefresh=new Date();
            }
        }
    }

    public void setOffSplashAd(){
        Log.e("testad", "STARTAPP FALSE");
        isSplash = false;
    }
    
    public void setOnSplashAd(){
        Log.e("testad", "STARTAPP TRUE");
        isSplash = true;
    }
   
    /**
     * Starts the banner chain at the current banner index, which is 0 for a new controller;
     * initAds calls this when asked to show banners.
     */
    public void showBanners(){
    	if(ADS_SHOWING_ON){
    		Log.e("testads", "showing banners");
    		initializeBanners();
        	chooseAndDisplayInlineBanner();
    	} else {
    		Log.e("testads", "banners are off");
    	}
    }
    
    /**
     * Applies new settings. Empty lists keep the current flows and delays of zero or less keep the
     * current delays, but the counts are always recomputed and the on/off switch is always taken.
     * The lists are stored by reference.
     */
    public void updateAdsConfig(List<String> networkFlow,List<String> bannersnetworkFlow,int delevyInterstitials,int delevyBanners,boolean isAdsShowing){
    	
    	if(networkFlow.size()>0){
    		NETWORK_FLOW = networkFlow;
    	}
    	NETWORK_COUNT = NETWORK_FLOW.size();
    	
    	if(bannersnetworkFlow.size()>0){
    		BANNERS_NETWORK_FLOW = bannersnetworkFlow;
    	}
    	BANNERS_NETWORK_COUNT = BANNERS_NETWORK_FLOW.size();
    	
        if(delevyInterstitials>0){
            DELAY_BETWENN_ADS_SECONDS = delevyInterstitials;
        }

        if(delevyBanners>0){
            DELAY_BANNER_REFRESH = delevyBanners;
        }

        Log.e("testads", "New network FLOW:");
        for(String s:NETWORK_FLOW){
        	Log.e("testads", s);
        }
        
        Log.e("testads", "New banners network FLOW:");
        for(String s:BANNERS_NETWORK_FLOW){
        	Log.e("testads", s);
        }
        
        Log.e("testads", "New Interstitial Delay: " +DELAY_BETWENN_ADS_SECONDS);
        Log.e("testads", "New Banners Delay: " +DELAY_BANNER_REFRESH);
        ADS_SHOWING_ON = isAdsShowing;
        Log.e("testads", "Are ads on ? : " +ADS_SHOWING_ON);
    }
    
    
    /**
     * Opening, clicking and closing all restamp lastTimeInterstitial, so the delay counts from the
     * latest interaction rather than from the request.
     */
    class AdColonyFullScreenListener extends AdColonyInterstitialListener {
        @Override
        public void onClicked(AdColonyInterstitial c) {
        	lastTimeInterstitial = new Date();
            super.onClicked(c);
        }

        @Override
        public void onClosed(AdColonyInterstitial c) {
        	lastTimeInterstitial = new Date();
            super.onClosed(c);
        }

        @Override
        public void onOpened(AdColonyInterstitial c) {
        	lastTimeInterstitial = new Date();
            super.onOpened(c);
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            Log.e("testads", "ADCOLONY Interstitial Loaded Successful");
            // A filled request is shown immediately.
            adColonyInterstitial.show();
            lastTimeInterstitial = new Date();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            Log.e("testads", "AdColony Failed ");
            // An unfilled zone falls back to the next interstitial network.
            chooseAndDisplayInterstitial();
            super.onRequestNotFilled(zone);
        }
    }

    
    /**
     * Display callbacks for a StartApp interstitial that has already loaded: only adNotDisplayed
     * continues the chain, and the others restamp the delay clock.
     */
    class StartAppListener implements AdDisplayListener {
        @Override
        public void adHidden(Ad ad) {
        	lastTimeInterstitial = new Date();
            Log.e("testad", "startApp adHidden");
        }

        @Override
        public void adDisplayed(Ad ad) {
            Log.e("testad", "show Ad StartApp");
            lastTimeInterstitial = new Date();
        }

        @Override
        public void adClicked(Ad ad) {
        	lastTimeInterstitial = new Date();
            Log.e("testad", "startApp adClicked");
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            Log.e("testad", "startApp AD not displayed => try to run next network");
            chooseAndDisplayInterstitial();
        }
    }

    /**
     * Load callbacks for startAppAd: a received ad is shown only if the SDK reports it ready;
     * otherwise, as with a failed load, the chain moves on.
     */
    class StartAppAdEventListener implements AdEventListener {
        @Override
        public void onReceiveAd(Ad arg0) {
            if (startAppAd != null) {
                if(startAppAd.isReady()){
                    Log.e("testad", "loading StartApp FullScreen Ad successfull. Showing AD");
                    startAppAd.showAd(startAppListener);
                    lastTimeInterstitial = new Date();
                } else {
                    chooseAndDisplayInterstitial();
                }
            } else {
                chooseAndDisplayInterstitial();
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad arg0) {
            Log.e("testad", "startApp AD not loaded (onFailedToReceivedAd) => try to run next network");
            chooseAndDisplayInterstitial();
        }
    }
    
    
    /*
     * BANNER STUFF
     */
    
    RelativeLayout sdkXInlineBannerLayout;
    Banner startAppBanner;

    
    
    
    /**
     * AdColony banner result: a filled view replaces whatever the container held, and an unfilled
     * zone tries the next banner network.
     */
    AdColonyAdViewListener adColonyInlineBannerListener = new AdColonyAdViewListener() {
    	@Override
    	public void onRequestFilled(AdColonyAdView ad) {
    		// Ad passed back in request filled callback, ad can now be shown
    		Log.e("testad", "ADCOLONY Inline Banner load succesfull.");
    		sdkXInlineBannerLayout.removeAllViews();
  
    		sdkXInlineBannerLayout.addView(ad);
    	}

    	@Override
    	public void onRequestNotFilled(AdColonyZone zone) {
    		// Ad request was not filled
    		Log.e("testad", "ADCOLONY Banner Inline load failed");
    		chooseAndDisplayInlineBanner();
    		super.onRequestNotFilled(zone);
    	}

    };
    
    /**
     * StartApp banner results are handled like the AdColony ones: success swaps the container's
     * content and failure continues the banner chain, while impressions and clicks are ignored.
     */
    class StartAppInlineBannerListener implements BannerListener{
        @Override
        public void onReceiveAd(View view) {
            Log.e("testad", "STARTAPP Inline Banner load succesfull.");
            sdkXInlineBannerLayout.removeAllViews();
            sdkXInlineBannerLayout.addView(view);

        }

        @Override
        public void onFailedToReceiveAd(View view) {
            Log.e("testad", "STARTAPP Inline Banner load Failed.");
            chooseAndDisplayInlineBanner();
        }

        @Override
        public void onImpression(View view) {

        }

        @Override
        public void onClick(View view) {

        }
    }
    
}
