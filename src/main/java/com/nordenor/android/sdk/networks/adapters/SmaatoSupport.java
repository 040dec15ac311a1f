/*
 * Adapts the SOMA ad SDK to the ad client's provider interface. It builds a banner view for a
 * fixed set of AdType sizes, or one of five full-screen ad kinds, sets the publisher and ad-space
 * ids read from a JSON config, starts an asynchronous load and wraps the result in a
 * ProvidedAdView or ProvidedInterstitial. Each builder has two paths, chosen by the inherited
 * isCustomLibraryLoaded flag. One path constructs the SDK classes directly and attaches the
 * client's adapter listeners. The other loads the same classes by name through CustomDexLoader,
 * creates them by reflection and attaches java.lang.reflect.Proxy listeners that forward chosen
 * callbacks to an AdEventListener.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordenor.android.sdk.dex.CustomDexLoader;
import com.nordenor.android.sdk.listeners.AdEventListener;
import com.nordenor.android.sdk.listeners.AlertBannerStateAdapter;
import com.nordenor.android.sdk.listeners.BannerAdapter;
import com.nordenor.android.sdk.listeners.InterstitialAdapter;
import com.nordenor.android.sdk.listeners.VastAdapter;
import com.nordenor.android.sdk.type.AdNetworkParam;
import com.nordenor.android.sdk.type.AdNetworkType;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.ProvidedAdView;
import com.nordenor.android.sdk.view.ProvidedInterstitial;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AlertBanner;
import com.smaato.soma.AlertBannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.CrashReportTemplate;
import com.smaato.soma.FullScreenBanner;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.ToasterBanner;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.UnknownStringGenderValue;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds a single publisher/ad-space pair and a single interstitial kind, all fixed at
 * construction; only smaatoMappings changes afterwards.
 */
public class SmaatoSupport extends AdNetworkAdapter {

	private static final String TAG = SmaatoSupport.class.getSimpleName();
	/**
	 * Both ids are parsed once in the constructor and passed unchanged to every banner and
	 * interstitial this adapter creates.
	 */
	private final int publisherId;
	private final int adspaseId;
	/**
	 * Chosen once from the config; getProvidedInterstitial dispatches every interstitial request
	 * through this constant.
	 */
	private InterstitialType interstitialType;

	/**
	 * Throws NumberFormatException if either id is not a decimal integer, and
	 * IllegalArgumentException if the interstitial type names no enum constant.
	 */
	public SmaatoSupport(JSONObject jsonObject) throws JSONException {
		super();

		publisherId = Integer.parseInt(getAdNetworkParameter(jsonObject,
				AdNetworkParam.PUBLISHER_ID));
		adspaseId = Integer.parseInt(getAdNetworkParameter(jsonObject,
				AdNetworkParam.ADSPASE_ID));
		// valueOf is case-sensitive, so the config must hold an exact constant name such as
		// "VIDEO"; a missing key falls back to "INTERSTITIAL".
		this.interstitialType = InterstitialType.valueOf(optAdNetworkParameter(
				jsonObject, "SMAATO_INTERSTITIAL_TYPE",
				InterstitialType.INTERSTITIAL.name()));
	}
	
	/**
	 * Starts empty and is filled only by getProvidedView, which getProvidedViewFromCustomDex also
	 * reads.
	 */
	private final Map<AdType, AdDimension> smaatoMappings = new HashMap<AdType, AdDimension>();

	/**
	 * Unlike getAdNetworkParameter, a missing key yields defaultValue rather than an error.
	 */
	protected static String optAdNetworkParameter(JSONObject jsonObject, String name, String defaultValue)
			throws JSONException {
		return jsonObject.optString(name, defaultValue);
	}

	/**
	 * Reads the optional VIEW_BACKGROUND entry as an ARGB int, falling back to opaque black.
	 */
	private static int getBackgroundColor(final Map<ParamsType, Object> params) {
		Integer color = null;
		try {
			// A value of another type makes the cast throw ClassCastException, which is swallowed,
			// so color stays null and black is used.
			color = (Integer) params.get(ParamsType.VIEW_BACKGROUND);
		} catch (Exception ignored) {
		}
		return color != null ? color : Color.BLACK;
	}

	/**
	 * Applies every custom key/value pair to the banner's settings, one pair per
	 * CrashReportTemplate run.
	 */
	private static void setCustomParams(final BannerView adView,
			final Map<?, ?> params) {
		for (final Map.Entry<?, ?> entry : params.entrySet()) {
			// A separate template per entry means each setCustomParam call runs and is reported on
			// its own.
			new CrashReportTemplate<Void>() {

				@Override
				public Void process() throws Exception {
					// Keys and values become strings through String.valueOf, so a null key turns
					// into "null" and matches no setting.
					setCustomParam(adView, String.valueOf(entry.getKey()),
							String.valueOf(entry.getValue()));
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Matches the key against a fixed set of names, ignoring case, and parses the value into that
	 * setting's type; keys outside the set are ignored.
	 */
	private static void setCustomParam(BannerView adView, String key,
			String value) throws UnknownStringGenderValue {		    
		if (key.equalsIgnoreCase("backgroundColor")) {
			// The value is a hex color without the leading '#': "FF0000" becomes "#FF0000", opaque
			// red. A malformed value makes parseColor throw IllegalArgumentException.
			adView.setBackgroundColor(Color.parseColor("#" + value));
		} else if (key.equalsIgnoreCase("locationUpdateEnabled")) {
			adView.setLocationUpdateEnabled(Boolean.parseBoolean(value));
		} else if (key.equalsIgnoreCase("keywordList")) {
			adView.getUserSettings().setKeywordList(value);
		} else if (key.equalsIgnoreCase("searchQuery")) {
			adView.getUserSettings().setSearchQuery(value);
		} else if (key.equalsIgnoreCase("age")) {
			// A non-numeric age such as "twenty" throws NumberFormatException from parseInt.
			adView.getUserSettings().setAge(Integer.parseInt(value));
		} else if (key.equalsIgnoreCase("gender")) {
			// A gender string the SDK does not recognise surfaces as the declared
			// UnknownStringGenderValue.
			adView.getUserSettings().setUserGender(UserSettings.Gender.getValueForString(value));
		} else if (key.equalsIgnoreCase("region")) {
			adView.getUserSettings().setRegion(value);
		} else if (key.equalsIgnoreCase("city")) {
			adView.getUserSettings().setCity(value);
		} else if (key.equalsIgnoreCase("latitude")) {
			// Latitude and longitude are parsed separately as doubles, so each needs its own key.
			adView.getUserSettings().setLatitude(Double.parseDouble(value));
		} else if (key.equalsIgnoreCase("longitude")) {
			adView.getUserSettings().setLongitude(Double.parseDouble(value));
		} else if (key.equalsIgnoreCase("userProfileEnabled")) {
			adView.getUserSettings().setuserProfileEnabled(
					Boolean.parseBoolean(value));
		}
	}
	
	/**
	 * Builds and starts loading one banner for the requested size, returning null when the size
	 * has no SOMA dimension.
	 */
	@Override
	public ProvidedAdView getProvidedView(final Context context,
			final AdType adType, final AbstractAdClientView adView,
			final boolean loadCustom) throws Exception {
		    // The table is refilled on every call; put replaces existing keys, so it always ends
		    // with these five entries. It must be filled before the branch below, because the
		    // custom-dex path reads it too.
		    smaatoMappings.put(AdType.BANNER_320X50, AdDimension.DEFAULT);
		    smaatoMappings.put(AdType.BANNER_300X250, AdDimension.MEDIUMRECTANGLE);
		    smaatoMappings.put(AdType.BANNER_468X60, AdDimension.NOT_SET);
		    smaatoMappings.put(AdType.BANNER_728X90, AdDimension.LEADERBOARD);
		    smaatoMappings.put(AdType.BANNER_120X600, AdDimension.SKYSCRAPER);
		    
	        // isCustomLibraryLoaded comes from AdNetworkAdapter and decides between reflective
	        // creation and direct construction.
	        if (isCustomLibraryLoaded) {
	            return getProvidedViewFromCustomDex(context,adType,adView,loadCustom);	            
	        }else{
		    
			AdDimension mappedAdType = smaatoMappings.get(adType);
		
			// Any AdType other than the five mapped above ends here with a log line and a null
			// view.
			if(mappedAdType == null) {
				AdClientLog.b("AdClientSDK", "Smaato doesn't support specified format.", null);
				return null;
			}

			final BannerView bannerView = new com.smaato.soma.BannerView(context);

			// The mapped dimension tells the SDK which standard banner size to request.
			bannerView.getAdSettings().setAdDimension(mappedAdType);
			
			// BANNER_468X60 maps to NOT_SET, so its size is passed explicitly from the AdType's
			// own width and height.
			if (mappedAdType == AdDimension.NOT_SET) {
				bannerView.getAdSettings().setBannerHeight(adType.getHeight());
				bannerView.getAdSettings().setBannerWidth(adType.getWidth());
			}
			
			// The view is sized exactly to the AdType and centered in its RelativeLayout parent.
			final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adType.getWidth(), adType.getHeight());
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			
			bannerView.setLayoutParams(params);
			
			bannerView.getAdSettings().setPublisherId(publisherId);
			bannerView.getAdSettings().setAdspaceId(adspaseId);
			// Allows every SOMA ad format for this slot.
			bannerView.getAdSettings().setAdType(com.smaato.soma.AdType.ALL);

			bannerView.setBackgroundColor(getBackgroundColor(adView.getParamParser().getParams()));
			// With auto-reload off, each view shows the single ad requested by asyncLoadNewBanner
			// below.
			bannerView.setAutoReloadEnabled(false);

			// Custom params are applied after the ids and background, so a "backgroundColor"
			// custom entry overrides the VIEW_BACKGROUND color.
			setCustomParams(bannerView, adView.getParamParser().getCustomParams());

			// One BannerAdapter serves as both the ad listener and the banner state listener.
			BannerAdapter bannerAdapter = new BannerAdapter(adView);
			bannerView.addAdListener(bannerAdapter);
			bannerView.setBannerStateListener(bannerAdapter);

			// Loading starts before the wrapper is returned, so callbacks may reach adView at any
			// time after this call.
			bannerView.asyncLoadNewBanner();
			// destroy() forwards to the SOMA view so the wrapper owner can release it.
			return new ProvidedAdView( bannerView ) {
				@Override
				public void destroy() {
					if (bannerView != null) {
						bannerView.destroy();
					}
				}
			};
	        }
	}

	
	/**
	 * Same configuration as the direct path, but the banner class and its two listener interfaces
	 * come from CustomDexLoader. It depends on getProvidedView having filled smaatoMappings; with
	 * an empty table every type maps to null and this method returns null.
	 */
	public ProvidedAdView getProvidedViewFromCustomDex(final Context context,
			final AdType adType, final AbstractAdClientView adView,
			final boolean loadCustom) throws Exception {
		
         AdDimension mappedAdType = smaatoMappings.get(adType);
		
		if(mappedAdType == null) {
			AdClientLog.b("AdClientSDK", "Smaato doesn't support specified format.", null);
			return null;
		}
		
		// Looks up the class by name and calls its single-Context constructor through reflection.
		final BannerView bannerView = (BannerView) CustomDexLoader.getInstance().loadClass(
				context, "com.smaato.soma.BannerView")
				.getConstructor(Context.class).newInstance(context);

		bannerView.getAdSettings().setAdDimension(mappedAdType);
		
		if (mappedAdType == AdDimension.NOT_SET) {
			bannerView.getAdSettings().setBannerHeight(adType.getHeight());
			bannerView.getAdSettings().setBannerWidth(adType.getWidth());
		}
		
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adType.getWidth(), adType.getHeight());
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		bannerView.setLayoutParams(params);
		
		bannerView.getAdSettings().setPublisherId(publisherId);
		bannerView.getAdSettings().setAdspaceId(adspaseId);
		bannerView.getAdSettings().setAdType(com.smaato.soma.AdType.ALL);

		bannerView.setBackgroundColor(getBackgroundColor(adView.getParamParser().getParams()));
		bannerView.setAutoReloadEnabled(false);

		setCustomParams(bannerView, adView.getParamParser().getCustomParams());

		// Listeners are proxies of the interfaces loaded from the custom dex
		final AdEventListener adEventListener = new AdEventListener(AdNetworkType.SMAATO){};	    
	    	// The interface is loaded through CustomDexLoader and the proxy is made in that
	    	// class's loader, so the proxy implements the interface the loaded BannerView expects.
	    	Class<?> adlistener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.AdListenerInterface");
	    	AdListenerInterface listener = (AdListenerInterface)Proxy.newProxyInstance(
	    		adlistener.getClassLoader(), new Class[] { adlistener },
		new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method,
					Object[] args) throws Throwable {
				// Only onReceiveAd is forwarded; every other listener method falls through to
				// return null.
				if (method.getName().equals("onReceiveAd")) {
					// The banner result is expected as the second argument; a missing or
					// differently typed argument produces no event.
					if (args != null && args.length > 1
							&& args[1] instanceof ReceivedBannerInterface) {
						final ReceivedBannerInterface  receive = (ReceivedBannerInterface)args[1];
						// An ERROR status reports failure with "code: message"; for example code
						// 42 and message "no ad" give "42: no ad". Any other status counts as a
						// received ad.
						if(receive.getStatus() == BannerStatus.ERROR){
							adEventListener.onFailedToReceiveAd(adView, receive.getErrorCode() + ": "
									+ receive.getErrorMessage());
						}else{
							adEventListener.onReceivedAd(adView);
						}
					}
				} 
				return null;
			}
		});
	    	bannerView.addAdListener(listener);
	    	
	    	// Landing-page opens count as clicks; the close callback is handled as a no-op.
	    	Class<?> stateListener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.BannerStateListener");
	    	com.smaato.soma.BannerStateListener stateListenerI = (com.smaato.soma.BannerStateListener)Proxy.newProxyInstance(
	    				stateListener.getClassLoader(), new Class[] { stateListener },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method,
							Object[] args) throws Throwable {
						if (method.getName().equals("onWillOpenLandingPage")) {
							adEventListener.onClickedAd(adView);
						} else if (method.getName().equals("onWillCloseLandingPage")) {
							
						}
						return null;
					}
				});
		    	bannerView.setBannerStateListener(stateListenerI);

		// As in the direct path, the load starts before the wrapper is returned.
		bannerView.asyncLoadNewBanner();
		return new ProvidedAdView( bannerView ) {
			@Override
			public void destroy() {
				if (bannerView != null) {
					bannerView.destroy();
				}
			}
		};
    }
	
	/**
	 * The context is cast to Activity because every interstitial kind needs one; a non-Activity
	 * context throws ClassCastException here.
	 */
	@Override
	public ProvidedInterstitial getProvidedInterstitial(Context context,
			AbstractAdClientView adView) throws Exception {
		return interstitialType.createInterstitial((Activity) context, adView, publisherId, adspaseId,isCustomLibraryLoaded);
	}

	/**
	 * One constant per SOMA full-screen ad kind. Each builds its ad object, wires listeners to
	 * adView, sets the ids, starts an async load and returns the ad wrapped in a
	 * ProvidedInterstitial.
	 */
	public enum InterstitialType {
		/**
		 * A standard SOMA interstitial; both branches return a wrapper whose show() calls the
		 * interstitial's own show().
		 */
		INTERSTITIAL {
			@Override
			public final ProvidedInterstitial createInterstitial(
					final Activity context, final AbstractAdClientView adView,
					final int publisherId, final int adspaseId,final boolean isCustomLibraryLoaded) throws Exception {
				if(isCustomLibraryLoaded){	
					
					// Created by reflection through its Activity constructor, mirroring new
					// Interstitial(context) in the direct branch.
					final Interstitial interstitial = (Interstitial) CustomDexLoader.getInstance()
							    .loadClass(context,
								"com.smaato.soma.interstitial.Interstitial")
								.getConstructor(Activity.class)
								.newInstance(context);
					
						    	Class<?> adlistener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.interstitial.InterstitialAdListener");
						    	InterstitialAdListener  listener = (InterstitialAdListener)Proxy.newProxyInstance(
						    		adlistener.getClassLoader(), new Class[] { adlistener },
							new InvocationHandler() {

								// The AdEventListener is a field of the handler, so each proxy
								// forwards to its own instance.
								AdEventListener adEventListener = new AdEventListener(
										AdNetworkType.SMAATO) {
								};

								@Override
								public Object invoke(Object proxy, Method method,
										Object[] args) throws Throwable {
									// Maps interstitial callbacks to client events: ready-to-show
									// is a load, will-show a received ad, landing-page open a
									// click and load failure a failed load; all other methods do
									// nothing.
									if (method.getName().equals("onReadyToShow")) {
										adEventListener.onLoadedAd(adView, true);
									} else if (method.getName().equals("onWillShow")) {
										adEventListener.onReceivedAd(adView);
									} else if (method.getName()
											.equals("onWillOpenLandingPage")) {
										adEventListener.onClickedAd(adView);
									} else if (method.getName().equals("onFailedToLoadAd")) {
										adEventListener.onLoadFailed(adView);
									}
									return null;
								}
							});
						    	interstitial.setInterstitialAdListener(listener);
							
							interstitial.getAdSettings().setPublisherId(publisherId);
							interstitial.getAdSettings().setAdspaceId(adspaseId);
							
							// Listener and ids are set before the load starts, so no early
							// callback is missed.
							interstitial.asyncLoadNewBanner();
							
							return new ProvidedInterstitial(interstitial) {
								@Override
								public void show() {
									interstitial.show();
								}
							};
				} else{
				    // Direct path: InterstitialAdapter takes the place of the proxy listener.
				    final Interstitial interstitial = new Interstitial(context);
				    interstitial.setInterstitialAdListener(new InterstitialAdapter(adView));
				    interstitial.getAdSettings().setPublisherId(publisherId);
				    interstitial.getAdSettings().setAdspaceId(adspaseId);
				    interstitial.asyncLoadNewBanner();
				    return new ProvidedInterstitial(interstitial) {
					@Override
					public void show() {
					    interstitial.show();
					}
				    };
				}
			}
		},
		/**
		 * An alert banner configured through its own setters rather than getAdSettings(); returned
		 * in a plain ProvidedInterstitial.
		 */
		ALERT_BANNER {
			@Override
			public final ProvidedInterstitial createInterstitial(
					final Activity context, final AbstractAdClientView adView,
					final int publisherId, final int adspaseId,final boolean isCustomLibraryLoaded) throws Exception {
				if(isCustomLibraryLoaded){
					
					// Built by reflection through its Context constructor.
					final AlertBanner alertBanner = (AlertBanner) CustomDexLoader.getInstance()
						    .loadClass(context, "com.smaato.soma.AlertBanner")
						    .getConstructor(Context.class).newInstance(context);
					
					alertBanner.setPublisherId(publisherId);
					alertBanner.setAdSpaceId(adspaseId);
					
					// One local listener is shared by both proxies below, so load and display
					// events reach the same instance.
					AdEventListener adEventListener = new AdEventListener(
								AdNetworkType.SMAATO) {};

					Class<?> adlistener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.AdListenerInterface");
					AdListenerInterface listener = (AdListenerInterface)Proxy.newProxyInstance(
						adlistener.getClassLoader(), new Class[] { adlistener },
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method,
										Object[] args) throws Throwable {
							// A successful onReceiveAd is reported as a load, not as a received
							// ad; received is sent later from onWillShowBanner.
							if (method.getName().equals("onReceiveAd")) {
								if (args != null && args.length > 1
										&& args[1] instanceof ReceivedBannerInterface) {
									final ReceivedBannerInterface  receive = (ReceivedBannerInterface)args[1];
									if(receive.getStatus() == BannerStatus.ERROR){
										adEventListener.onFailedToReceiveAd(adView, receive.getErrorCode() + ": " + receive.getErrorMessage());
									}else{
										adEventListener.onLoadedAd(adView, true);
									}
								}
							}
							return null;
						}
							});
					alertBanner.addAdListener(listener);		
							
					// State callbacks: showing the banner is a received ad, leaving the activity
					// is a click, and cancelling the alert is a no-op.
					Class<?> stateListener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.AlertBannerStateListener");
					 AlertBannerStateListener alertBannerStateListener = (AlertBannerStateListener)Proxy.newProxyInstance(
							stateListener.getClassLoader(), new Class[] { stateListener },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								
								if (method.getName().equals("onWillShowBanner")) {
									adEventListener.onReceivedAd(adView);
								} else if (method.getName().equals("onWillLeaveActivity")) {
									adEventListener.onClickedAd(adView);
								} else if (method.getName().equals("onWillCancelAlert")) {
								}
								return null;
							}
						});
					alertBanner.setAlertBannerStateListener(alertBannerStateListener);
					// Both listeners are attached before loading begins.
					alertBanner.asyncLoadNewBanner();
									return new ProvidedInterstitial(alertBanner);
				}else {
				    // Direct path: BannerAdapter handles ad results and AlertBannerStateAdapter
				    // handles alert state, matching the two proxies above.
				    final AlertBanner alertBanner = new AlertBanner(context);
				    alertBanner.setPublisherId(publisherId);
				    alertBanner.setAdSpaceId(adspaseId);

				    alertBanner.addAdListener(new BannerAdapter(adView));

				    alertBanner
					    .setAlertBannerStateListener(new AlertBannerStateAdapter(
						    adView));
				    alertBanner.asyncLoadNewBanner();

				    return new ProvidedInterstitial(alertBanner);
				}
			}
		},
		/**
		 * A full-screen banner wired like ALERT_BANNER, with ids set through its own setters.
		 */
		FULL_SCREEN_BANNER {
			@Override
			public final ProvidedInterstitial createInterstitial(
					final Activity context, final AbstractAdClientView adView,
					final int publisherId, final int adspaseId,final boolean isCustomLibraryLoaded) throws Exception {
				if(isCustomLibraryLoaded){
					
				// Created by reflection through its Context constructor.
				final FullScreenBanner fullScreenBanner = (FullScreenBanner) CustomDexLoader.getInstance()
						    .loadClass(context,
							"com.smaato.soma.FullScreenBanner")
					    .getConstructor(Context.class).newInstance(context);
					
					fullScreenBanner.setPublisherId(publisherId);
					fullScreenBanner.setAdSpaceId(adspaseId);
				
					AdEventListener adEventListener = new AdEventListener(
							AdNetworkType.SMAATO) {
					};
					
					// Ad results follow ALERT_BANNER: ERROR status is a failure with "code:
					// message", anything else a load.
					Class<?> adlistener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.AdListenerInterface");
					AdListenerInterface listener = (AdListenerInterface)Proxy.newProxyInstance(
							adlistener.getClassLoader(), new Class[] { adlistener },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method,
										Object[] args) throws Throwable {
								if (method.getName().equals("onReceiveAd")) {
									if (args != null && args.length > 1
											&& args[1] instanceof ReceivedBannerInterface) {
										final ReceivedBannerInterface  receive = (ReceivedBannerInterface)args[1];
										if(receive.getStatus() == BannerStatus.ERROR){
											adEventListener.onFailedToReceiveAd(adView, receive.getErrorCode() + ": " + receive.getErrorMessage());
										}else{
											adEventListener.onLoadedAd(adView, true);
										}
									}
								} 
								return null;
							}
							});
					fullScreenBanner.addAdListener(listener);		
							
					// The state proxy is built from the AlertBannerStateListener interface name,
					// the same type the direct branch passes to setAlertBannerStateListener.
					Class<?> stateListener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.AlertBannerStateListener");
					AlertBannerStateListener alertBannerStateListener = (AlertBannerStateListener)Proxy.newProxyInstance(
								stateListener.getClassLoader(), new Class[] { stateListener },
								new InvocationHandler() {
									@Override
									public Object invoke(Object proxy, Method method,
											Object[] args) throws Throwable {
										
										if (method.getName().equals("onWillShowBanner")) {
											// As in ALERT_BANNER: loaded from onReceiveAd, received
											// from onWillShowBanner.
											adEventListener.onReceivedAd(adView);
										} else if (method.getName().equals("onWillLeaveActivity")) {
											adEventListener.onClickedAd(adView);
										} else if (method.getName().equals("onWillCancelAlert")) {
											
										}
										return null;
									}
								});
					fullScreenBanner.setAlertBannerStateListener(alertBannerStateListener);
					fullScreenBanner.asyncLoadNewBanner();
									// Returned in a plain ProvidedInterstitial, without a show()
									// override.
									return new ProvidedInterstitial(fullScreenBanner);
				} else {
				    // Direct path: same adapter pair as ALERT_BANNER.
				    final FullScreenBanner fullScreenBanner = new FullScreenBanner(
					    context);
				    fullScreenBanner.setPublisherId(publisherId);
				    fullScreenBanner.setAdSpaceId(adspaseId);

				    fullScreenBanner.addAdListener(new BannerAdapter(adView));

				    fullScreenBanner
					    .setAlertBannerStateListener(new AlertBannerStateAdapter(
						    adView));
				    fullScreenBanner.asyncLoadNewBanner();

				    return new ProvidedInterstitial(fullScreenBanner);
				}
			}
		},
		/**
		 * A toaster banner attached to the activity's content root view, using the banner-style
		 * listener interfaces rather than the alert ones.
		 */
		TOASTER_BANNER {
			@Override
			public final ProvidedInterstitial createInterstitial(
					final Activity context, final AbstractAdClientView adView,
					final int publisherId, final int adspaseId,final boolean isCustomLibraryLoaded) throws Exception {
				if(isCustomLibraryLoaded){
				// The constructor takes the context and the view found under android.R.id.content,
				// so the activity's content must already be set.
				final ToasterBanner toasterBanner = (ToasterBanner) CustomDexLoader.getInstance()
						    .loadClass(context, "com.smaato.soma.ToasterBanner")
					    .getConstructor(Context.class, View.class).newInstance(context, context
								.findViewById(android.R.id.content));
					
					toasterBanner.getAdSettings().setPublisherId(publisherId);
					toasterBanner.getAdSettings().setAdspaceId(adspaseId);
					
					AdEventListener adEventListener = new AdEventListener(
							AdNetworkType.SMAATO) {
					};
					
					Class<?> adlistener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.AdListenerInterface");
					AdListenerInterface listener = (AdListenerInterface)Proxy.newProxyInstance(
					adlistener.getClassLoader(), new Class[] { adlistener },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method,
									Object[] args) throws Throwable {
								// Unlike the alert and full-screen kinds, a successful onReceiveAd
								// is reported as a received ad, as in the banner view.
								if (method.getName().equals("onReceiveAd")) {
									if (args != null && args.length > 1
											&& args[1] instanceof ReceivedBannerInterface) {
										final ReceivedBannerInterface  receive = (ReceivedBannerInterface)args[1];
										if(receive.getStatus() == BannerStatus.ERROR){
											adEventListener.onFailedToReceiveAd(adView, receive.getErrorCode() + ": " + receive.getErrorMessage());
										}else{
											adEventListener.onReceivedAd(adView);
										}
									}
								} 
								return null;
							}
					
						});
					toasterBanner.addAdListener(listener);
					
					// Landing-page opens count as clicks, as with the banner view; the close
					// callback is a no-op.
					Class<?> stateListener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.BannerStateListener");
    				com.smaato.soma.BannerStateListener stateListenerI = (com.smaato.soma.BannerStateListener)Proxy.newProxyInstance(
						    				stateListener.getClassLoader(), new Class[] { stateListener },
									new InvocationHandler() {
										@Override
										public Object invoke(Object proxy, Method method,
												Object[] args) throws Throwable {
											if (method.getName().equals("onWillOpenLandingPage")) {
												adEventListener.onClickedAd(adView);
											} else if (method.getName().equals("onWillCloseLandingPage")) {
												
											}
											return null;
										}
									});
					toasterBanner.setBannerStateListener(stateListenerI);
					toasterBanner.asyncLoadNewBanner();
						    	
					return new ProvidedInterstitial(toasterBanner);
				}else {
				    final ToasterBanner toasterBanner = new ToasterBanner(
					    context, context
						    .findViewById(android.R.id.content));

				    // Direct path: one BannerAdapter serves as both ad and state listener,
				    // matching the banner view.
				    BannerAdapter bannerAdapter = new BannerAdapter(adView);
				    toasterBanner.addAdListener(bannerAdapter);
				    toasterBanner.setBannerStateListener(bannerAdapter);

				    toasterBanner.getAdSettings().setPublisherId(publisherId);
				    toasterBanner.getAdSettings().setAdspaceId(adspaseId);
				    toasterBanner.asyncLoadNewBanner();

				    return new ProvidedInterstitial(toasterBanner);
				}
			}
		},
		/**
		 * A VAST video ad; both branches return a wrapper whose show() calls the video's own
		 * show().
		 */
		VIDEO {
			@Override
			public final ProvidedInterstitial createInterstitial(
					final Activity context, final AbstractAdClientView adView,
					final int publisherId, final int adspaseId,final boolean isCustomLibraryLoaded) throws Exception {
				if(isCustomLibraryLoaded){
					
					// Created by reflection through its Activity constructor.
					final Video video = (Video) CustomDexLoader.getInstance()
						    .loadClass(context,
							"com.smaato.soma.video.Video")
							.getConstructor(Activity.class)
							.newInstance(context);
					
				video.getAdSettings().setPublisherId(publisherId);
				video.getAdSettings().setAdspaceId(adspaseId);
				
					// The proxy implements VASTAdListener loaded from the custom dex, with its own
					// AdEventListener field as in INTERSTITIAL.
					Class<?> adlistener = CustomDexLoader.getInstance().loadClass(context,"com.smaato.soma.video.VASTAdListener");
						    	VASTAdListener listener = (VASTAdListener)Proxy.newProxyInstance(
						    		adlistener.getClassLoader(), new Class[] { adlistener },
							new InvocationHandler() {

						AdEventListener adEventListener = new AdEventListener(
								AdNetworkType.SMAATO) {
						};

								@Override
						public Object invoke(Object proxy, Method method,
								Object[] args) throws Throwable {
							// Same event mapping as INTERSTITIAL, plus onWillClose, which is a
							// no-op.
							if (method.getName().equals("onReadyToShow")) {
								adEventListener.onLoadedAd(adView, true);
							} else if (method.getName().equals("onWillShow")) {
								adEventListener.onReceivedAd(adView);
							} else if (method.getName()
									.equals("onWillOpenLandingPage")) {
								adEventListener.onClickedAd(adView);
							} else if (method.getName().equals("onWillClose")) {
							} else if (method.getName().equals("onFailedToLoadAd")) { 
								adEventListener.onLoadFailed(adView);
							}
							return null;
						}
								
							});
							
							video.setVastAdListener(listener);
							// The ids are set before the listener here; all are in place before
							// the load starts.
							video.asyncLoadNewBanner();

							return new ProvidedInterstitial(video) {
						@Override
						public void show() {
							video.show();
						}
					};
				}else {
				    final Video video = new Video(context);

				    video.getAdSettings().setPublisherId(publisherId);
				    video.getAdSettings().setAdspaceId(adspaseId);

				    // Direct path: VastAdapter replaces the proxy listener.
				    video.setVastAdListener(new VastAdapter(adView));

				    video.asyncLoadNewBanner();

				    return new ProvidedInterstitial(video) {
					@Override
					public void show() {
					    video.show();
					}
				    };
				}
			}
		};

		/**
		 * Each constant implements this with the same contract: return a wrapper around an ad that
		 * is already loading, or throw if reflective creation or class lookup fails.
		 */
		public abstract ProvidedInterstitial createInterstitial(
				final Activity context, final AbstractAdClientView adView,
				final int publisherId, final int adspaseId,final boolean isCustomLibraryLoaded) throws Exception;
	}
}
