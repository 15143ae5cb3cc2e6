/*
 * Shows a policy page in a WebView placed inside a given container. show() records the request,
 * reads the portal URL and screen size, then on the UI thread builds the WebView if none exists,
 * adds it behind the other children and loads a URL that carries the parameters in its fragment.
 * When a load finishes, the client calls resumePage(), which reloads once on small screens or else
 * brings the view to the front. Errors and special URL prefixes call close(), which removes the
 * views, notifies native code and destroys the WebView. All state is static, so every instance
 * shares one WebView, one activity and one container, and the constructor must run before show().
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Device;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtilsPlugin;

public class Policy {
    private static Activity activity = null;
    /**
     * 480 and 800 are only defaults; show() overwrites both with the display size.
     */
    static int screenHeight = 480;
    private static ViewGroup container = null;
    
    private static String portalUrl = "";
    public static String policyUrl = "";
    public static int language = 0;
    public static String title = "";
    public static String popupType = "";
    public static String linkUrl = "";

    /**
     * Gates both link handling and the resume step in the client: once false, navigations are
     * swallowed and finished loads are ignored.
     */
    public static boolean portalOpen = false;
    public static boolean pageLoaded = false;

    public static View overlayView = null;
    // Set on small screens so the first finished load triggers one reload
    private static boolean reloadPending = false;
    static int screenWidth = 800;
    /**
     * Computed when the WebView is created, as 92.5% of the width and 95.5% of the height. For
     * example, an 800x480 display gives 740x458.
     */
    static int webHeight = 0;
    static int webWidth = 0;
    public static WebView webView = null;

    private static String[] loadingMessages = {
            "Loading...",
            "正在加载"
    };

    private ProgressDialog progressDialog = null;

    /**
     * Both values go into static fields, so a newer instance replaces the activity and container
     * for all instances.
     */
    public Policy(Activity actv, RelativeLayout container) {
        activity = actv;
        Policy.container = container;
        SUtils.setActivity(actv);
    }

    /**
     * The view is centred in the container. An index of 0 puts the view behind the
     * container's other children, and -1 appends it on top. An exception here, such as the view
     * already having a parent, is only logged.
     */
    private void addWebView(int index) {
        // For one specific phone model string, the view uses the full screen width and 50 px less
        // than webHeight.
        RelativeLayout.LayoutParams layoutParams;
        if (Device.getPhoneModel().contains("LT22i")) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, webHeight - 50);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(webWidth, webHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        try {
            if (index != -1) {
                container.addView(webView, index, layoutParams);
            } else {
                container.addView(webView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread, and any exception during the dismiss is dropped.
     */
    private void dismissProgressDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    System.gc();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Nothing loads when the portal URL is empty. A lang of 0 selects "en" and any other value
     * selects "ch". The page height sent is webHeight minus 44, so 458 becomes 414. Title, popup
     * type and link are appended as given.
     */
    private void loadPolicyPage(int lang, String typePopup, boolean acceptedPP) {
        if (portalUrl.equals("")) {
            return;
        }

        String langCode = lang == 0 ? "en" : "ch";
        policyUrl = portalUrl + "/3380/public/policy/index.html#webHeight=" + String.valueOf(webHeight - 44) + "&lang=" + langCode + "&titlePolicy=" + title + "&typePopup=" + typePopup + "&acceptedPP=" + Boolean.toString(acceptedPP) + "&urlLink=" + linkUrl + "&sdkVersion=" + Integer.toString(AndroidUtils.isCheckVersionSDK());
        Log.d("Policy", "K_LINK_POLICY=" + policyUrl);
        webView.loadUrl(policyUrl);
    }

    /**
     * The flags are reset before the activity check, so each call starts from a not-loaded state.
     * Any width of 600 or less, such as 540, sets reloadPending, so the first finished load
     * triggers a reload before the page is shown.
     */
    public void show(int lang, String typePopup, String titlePolicy, String urlLink, boolean acceptedPP) {
        Policy.portalOpen = true;
        Policy.pageLoaded = false;

        reloadPending = false;

        if (activity == null) {
            return;
        }
        
        language = lang;
        title = titlePolicy;
        popupType = typePopup;
        linkUrl = urlLink;

        portalUrl = AndroidUtilsPlugin.nativeGetPortalUrl();
        Display defaultDisplay = ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenHeight = defaultDisplay.getHeight();
        screenWidth = defaultDisplay.getWidth();
        if (screenWidth <= 600) {
            reloadPending = true;
        }

        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    // A WebView is built only when none exists, and close() releases it. The
                    // settings, the rightsForm text zoom and the web size therefore come from the
                    // show() call that created it.
                    if (Policy.webView == null) {
                        Policy.webView = new WebView(activity.getApplicationContext());
                        Policy.webView.setInitialScale(100);
                        Policy.webView.getSettings().setJavaScriptEnabled(true);
                        Policy.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        Policy.webView.getSettings().setSupportZoom(false);
                        Policy.webView.getSettings().setDefaultTextEncodingName("utf-8");
                        Policy.webView.getSettings().setLightTouchEnabled(true);
                        Policy.webView.getSettings().setLoadsImagesAutomatically(true);

                        if (popupType.contains("rightsForm")) {
                            Policy.webView.getSettings().setTextZoom(150);
                        }

                        Policy.webView.setWebViewClient(new PolicyWebClient());
                        Policy.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                        Policy.webView.setHorizontalScrollBarEnabled(false);
                        Policy.webView.setVerticalScrollBarEnabled(false);
                        Policy.webView.setBackgroundColor(0);
                        // Software rendering is forced only for these phone model strings.
                        if (Device.getPhoneModel().contains("MI+") || Device.getPhoneModel().contains("MI-ONE+Plus")) {
                            Policy.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }

                        Policy.webWidth = (int) (screenWidth * 0.925d);
                        Policy.webHeight = (int) (screenHeight * 0.955d);
                    }

                    try {
                        // Index 0 keeps the view behind the container's other children while it
                        // loads. resumePage() later moves it to the top.
                        addWebView(0);
                        Policy.webView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    loadPolicyPage(Policy.language, Policy.popupType, acceptedPP);
                    portalOpen = true;
                }
            }
        );
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher entry. addCategory
     * then throws, and the exception is caught and logged.
     */
    public void launchApp(String packageName) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With reloadPending set, the first call reloads and clears the flag, so the reload's own
     * finish takes the else branch. There, removing the view and adding it at -1 brings it to the
     * front. It is then focused and marked loaded, and the overlay is shown.
     */
    public void resumePage() {
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (reloadPending) {
                        webView.reload();
                        reloadPending = false;
                    } else {
                        container.removeView(webView);
                        addWebView(-1);
                        webView.setVisibility(View.VISIBLE);
                        webView.setFocusable(true);
                        webView.requestFocus();
                        Policy.pageLoaded = true;
                        if (overlayView != null) {
                            overlayView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        );
    }

    /**
     * The order matters. Views are removed and the flags cleared first, then native code is told
     * which URL closed the page, and the WebView is destroyed last.
     */
    public void close(final String url) {
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        container.removeView(webView);
                        webView.setVisibility(View.GONE);
                    }

                    portalOpen = false;
                    pageLoaded = false;

                    if (overlayView != null) {
                        container.removeView(overlayView);
                    }

                    AndroidUtilsPlugin.NativeClosePortalPage(url);
                    releaseWebView();
                }
            }
        );
    }

    /**
     * Does not post itself to the UI thread; close() calls it from inside its UI-thread runnable.
     */
    public void releaseWebView() {
        if (webView != null)
            webView.destroy();
        webView = null;
    }

    private class PolicyWebClient extends WebViewClient {
        /**
         * Set by onReceivedError and checked when the same load finishes.
         */
        boolean hasError = false;

        public void openLink(String url) {
            if (url != null && url.length() > 0) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // A failed load closes the page instead of showing it. The client goes away with the
            // destroyed WebView.
            if (hasError) {
                close(url);
                return;
            }

            if (Policy.webView != null && portalOpen) {
                resumePage();
            }

            hasError = false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            hasError = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load.
            sslErrorHandler.cancel();
        }

        /**
         * Returning true stops the WebView from loading the URL itself. Prefixes are tested in
         * order, and most handled ones return at once. "browser:", "accept" and "deny:" fall
         * through to the later checks. replace() removes every occurrence of the prefix, so
         * "play:a.b" launches package "a.b" and then closes the page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (!portalOpen) {
                return true;
            }

            if (url.startsWith("play:")) {
                launchApp(url.replace("play:", ""));
                close(url);
                return true;
            }
            if (url.startsWith("link:")) {
                openLink(url.replace("link:", ""));
                close(url);
                return true;
            }
            if (url.startsWith("browser:")) {
                close(url);
            }
            if (url.startsWith("exit:")) {
                close(url);
                return true;
            }
            // There is no colon here, so any URL starting with "accept" matches.
            if (url.startsWith("accept")) {
                AndroidUtilsPlugin.nativeAcceptPrivacyPolicy();
            }
            if (url.startsWith("deny:")) {
                AndroidUtils.ExitApplication(false);
            }
            if (url.startsWith("goto:")) {
                close(url);
                return true;
            }
            // For rightsForm popups, every navigation not handled above is blocked.
            if (popupType.contains("rightsForm")) {
                Log.d("Policy", "skip all redirect https://www.portal.example");
                return true;
            }
            if (url.startsWith("http://ads.portal.example/redir/ads/splashscreen_click.php")) {
                webView.loadUrl(url);
                return true;
            }
            // Any URL outside the ad redirect prefix, or one containing "ctg=PLAY", stays in the
            // view, except vnd.youtube: URLs, which are dropped. Only ad redirect URLs without
            // "ctg=PLAY" go to an external viewer and close the page.
            if (!url.startsWith("http://ads.portal.example/redir/?from") || url.indexOf("ctg=PLAY") != -1) {
                if (!url.startsWith("vnd.youtube:")) {
                    webView.loadUrl(url);
                }
                return true;
            }
            openLink(url);
            close(url);
            return true;
        }
    }
}
