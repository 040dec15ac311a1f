/*
 * Clicks a fresh BannerStandard through BannerStandardClickListener with each mix of touch, jsTag
 * and URL, and reduces the result to one string. That string is the started intent's action and
 * data (or -), then the first info-event log line (or -). click checks that onClickEvent's return
 * value agrees with whether an intent was started. It clears the log so each call reads only its
 * own report.
 */
package com.startapp.sdk.ads.banner.bannerstandard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerStandardClickListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** What the click opened and what it reported, "-" for nothing. */
    private String click(boolean touched, boolean jsTag, String url) {
        BannerStandard banner = new BannerStandard(app);
        // isClicked and jsTag are set directly, before the click event.
        banner.isClicked = touched;
        banner.jsTag = jsTag;
        boolean opened = new BannerStandardClickListener(banner).onClickEvent(url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(opened, intent != null);
        String reported = ShadowLog.getLogsForTag("StartAppInfoEvent").isEmpty() ? "-"
                : ShadowLog.getLogsForTag("StartAppInfoEvent").get(0).msg;
        ShadowLog.clear();
        return (opened ? intent.getAction() + " " + intent.getData() : "-") + " | " + reported;
    }

    @Test
    public void clickOpensUrlUnlessJsTagWithoutTouch() {
        // Touched: the URL opens and nothing is reported.
        assertEquals(Intent.ACTION_VIEW + " http://ad | -", click(true, true, "http://ad"));
        // Untouched with jsTag: nothing opens and a fake_click error is reported.
        assertEquals("- | category=ERROR, value=fake_click, details=http://ad, extra=jsTag=true",
                click(false, true, "http://ad"));
        // Untouched without jsTag: the URL opens anyway, but the click is still reported.
        assertEquals(Intent.ACTION_VIEW + " http://ad | category=ERROR, value=fake_click, details=http://ad, "
                + "extra=jsTag=false", click(false, false, "http://ad"));
        // A null URL opens nothing, and the report's details are empty.
        assertEquals("- | category=ERROR, value=fake_click, details=, extra=jsTag=false", click(false, false, null));
    }
}
