/*
 * Drives Policy's web view through its client callbacks. show opens the policy page into the
 * activity's layout and keeps the view and its WebViewClient, and go feeds a URL to
 * shouldOverrideUrlLoading as if the portal were open. The assertions cover view size and page
 * URL, the reload-once rule on small screens, which URL schemes start activities or close the
 * page, and what ShadowAndroidUtilsPlugin records as closed pages and accept counts.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.TestSupport;
import com.solsatra.android.hpk.china.policy.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import standin.ShadowAndroidUtilsPlugin;
import standin.StandInServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static standin.ShadowAndroidUtilsPlugin.closedPages;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    private MainActivity activity;
    private RelativeLayout layout;
    private Policy policy;
    private WebView view;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ShadowAndroidUtilsPlugin.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout = activity.getLayout();
        // A placeholder child lets the tests see where the web view lands: index 0 when shown,
        // index 1 once the page has finished.
        layout.addView(new View(activity));
        policy = new Policy(activity, layout);
    }

    private void show(String popup) {
        // The arguments "T", "L", true and "P" reappear as titlePolicy, urlLink, acceptedPP and
        // typePopup in the loaded URL.
        policy.show(1, popup, "T", "L", true);
        view = Policy.webView;
        client = shadowOf(view).getWebViewClient();
    }

    private boolean go(String url) {
        // close clears portalOpen, so it is set again before every URL; with it false, "accept" is
        // still consumed but no longer counted.
        Policy.portalOpen = true;
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void showLoadsThePolicyPageAndCloseDetachesIt() {
        show("P");
        assertSame(view, layout.getChildAt(0));
        // On this 800x480 dp landscape screen the view is 740 by 458 and the page is told
        // webHeight=414.
        assertEquals(740, view.getLayoutParams().width);
        assertEquals(458, view.getLayoutParams().height);
        assertEquals(StandInServers.BASE_URL + "/3380/public/policy/index.html#webHeight=414&lang=ch&titlePolicy=T"
                + "&typePopup=P&acceptedPP=true&urlLink=L&sdkVersion=35", shadowOf(view).getLastLoadedUrl());
        client.onPageFinished(view, "u");
        assertTrue(Policy.pageLoaded);
        assertSame(view, layout.getChildAt(1));
        policy.close("done");
        assertEquals(-1, layout.indexOfChild(view));
        assertEquals(List.of("done"), closedPages);
        assertFalse(Policy.portalOpen);
        assertNull(Policy.webView);
    }

    @Test
    public void smallScreenReloadsOnceAndALoadErrorCloses() {
        // This device model gets a 320-wide view and a single reload after the first finished
        // load.
        ShadowBuild.setModel("LT22i");
        show("P");
        assertEquals(320, view.getLayoutParams().width);
        client.onPageFinished(view, "u");
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertFalse(Policy.pageLoaded);
        client.onPageFinished(view, "u");
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertTrue(Policy.pageLoaded);
        // An error before the next finished load turns that load into a close, recorded under the
        // finishing URL "bad".
        client.onReceivedError(view, -2, "x", "u");
        client.onPageFinished(view, "bad");
        assertEquals(List.of("bad"), closedPages);
        assertEquals(-1, layout.indexOfChild(view));
    }

    @Test
    public void closingActionsCloseAndTellTheEngine() {
        show("P");
        var started = shadowOf(activity);
        // Only a play URL for this app, a link URL and a redirect without ctg=PLAY start
        // activities; the other four close without starting one.
        String app = "play:" + activity.getPackageName(), redirect = "http://ads.portal.example/redir/?from=1";
        assertTrue(go(app));
        assertEquals(PrivacyActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        assertTrue(go("link:http://x.example/"));
        assertEquals("http://x.example/", started.getNextStartedActivity().getDataString());
        assertTrue(go(redirect));
        assertEquals(redirect, started.getNextStartedActivity().getDataString());
        for (String url : new String[]{"play:no.such.app", "exit:", "goto:x", "browser:b"})
            assertTrue(go(url));
        assertNull(started.getNextStartedActivity());
        assertEquals(List.of(app, "link:http://x.example/", redirect, "play:no.such.app", "exit:", "goto:x", "browser:b"), closedPages);
        // A browser URL is also loaded into the view, and is the last URL it got.
        assertEquals("browser:b", shadowOf(view).getLastLoadedUrl());
        assertEquals(-1, layout.indexOfChild(view));
    }

    @Test
    public void otherUrlsLoadInTheViewOrAreDropped() {
        show("P");
        for (String url : new String[]{"http://ads.portal.example/redir/ads/splashscreen_click.php?a=1",
                "http://ads.portal.example/redir/?from=1&ctg=PLAY", "accept"}) {
            assertTrue(go(url));
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
        }
        assertEquals(1, ShadowAndroidUtilsPlugin.acceptCount);
        go("vnd.youtube:v");
        assertEquals("accept", shadowOf(view).getLastLoadedUrl());
        // deny finishes the activity instead of closing the page, as closedPages stays empty
        // below.
        go("deny:");
        assertTrue(activity.isFinishing());
        Policy.portalOpen = false;
        assertTrue(client.shouldOverrideUrlLoading(view, "accept"));
        assertEquals(1, ShadowAndroidUtilsPlugin.acceptCount);
        assertTrue(closedPages.isEmpty());
    }

    @Test
    public void rightsFormBlocksOtherUrls() {
        show("rightsForm");
        // The rights form page uses 150% text zoom and ignores plain http URLs, while exit still
        // closes it.
        assertEquals(150, view.getSettings().getTextZoom());
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(go("http://x.example/"));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        go("exit:");
        assertEquals(List.of("exit:"), closedPages);
    }
}
