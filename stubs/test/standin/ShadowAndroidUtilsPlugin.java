/*
 * Stand-in for the game engine's native side of the policy page (the engine is not rebuilt here):
 * a Robolectric shadow of AndroidUtilsPlugin's three native methods.
 */
package standin;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(AndroidUtilsPlugin.class)
public class ShadowAndroidUtilsPlugin {
    /** The pages the engine was told were closed, in order. */
    public static final List<String> closedPages = new ArrayList<>();
    public static int acceptCount;

    /** The portal URL, from the "portal.url" setting; by default the local portal stand-in. */
    @Implementation
    protected static String nativeGetPortalUrl() {
        return System.getProperty("portal.url", StandInServers.BASE_URL);
    }

    @Implementation
    protected static void NativeClosePortalPage(String url) {
        // The page is only recorded: Robolectric calls this shadow in place of the native method,
        // so no native code runs.
        closedPages.add(url);
    }

    @Implementation
    protected static void nativeAcceptPrivacyPolicy() {
        acceptCount++;
    }

    @Resetter
    public static void reset() {
        closedPages.clear();
        acceptCount = 0;
    }
}
