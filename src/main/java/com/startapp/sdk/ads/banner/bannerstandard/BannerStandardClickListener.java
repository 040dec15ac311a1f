package com.startapp.sdk.ads.banner.bannerstandard;

import com.startapp.sdk.adsbase.a_2;
import com.startapp.sdk.adsbase.infoevents.InfoEventCategory;
import com.startapp.sdk.adsbase.infoevents.e;

/**
 * Decides whether a click raised by the banner's ad content may open its url.
 */
class BannerStandardClickListener implements com.startapp.sdk.adsbase.mraid.bridge.a.a_2 {
	final BannerStandard bannerStandard;

	BannerStandardClickListener(BannerStandard bannerStandard) {
		this.bannerStandard = bannerStandard;
	}

	@Override
	public boolean onClickEvent(String url) {
		// A click that did not follow a user touch is reported as fake
		if (!bannerStandard.isClicked) {
			// Reporting does not block the click: a banner without a JS tag still opens the url,
			// and a null url is never opened.
			new e(InfoEventCategory.ERROR)
					.f("fake_click")
					.h(a_2.e(url))
					.g("jsTag=" + bannerStandard.jsTag)
					.a(bannerStandard.getContext());
		}
		// JS tag banners only open the url after a real user touch
		return (!bannerStandard.jsTag || bannerStandard.isClicked) && url != null ?
				bannerStandard.handleUrlClick(url) :
				false;
	}
}
