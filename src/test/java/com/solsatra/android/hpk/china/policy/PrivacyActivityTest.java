/*
 * Robolectric tests for PrivacyActivity, the launch screen that shows the policy dialog before
 * MainActivity opens. Each test clears shared state with TestSupport.reset. Tests that need loaded
 * data use launchToDialog, which starts StandInServers, builds the activity and polls until the
 * fragment tagged "policy" exists, because that fragment appears only after asynchronous loading.
 * Agreement is kept in the preferences file named by Constants.shareRefFileName. A true flag
 * stored with the current policy version skips the dialog; an older version asks again, and a
 * failed load shows an error dialog instead.
 */
package com.solsatra.android.hpk.china.policy;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private PrivacyActivity activity;
    /**
     * Kept so that dialogComesBackWhenTheActivityIsRecreated can recreate the same activity; only
     * launchToDialog sets it.
     */
    private ActivityController<PrivacyActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Stops the servers after each test, so the next test's StandInServers.start begins
        // afresh.
        StandInServers.stop();
    }

    /**
     * Opens the file the activity writes through the application context, so tests can store an
     * agreement before launch and check what was stored afterwards.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.shareRefFileName, Context.MODE_PRIVATE);
    }

    /**
     * setup drives the activity to resumed. waitFor then polls because the policy fragment is
     * added only after the config and portal requests finish, and the activity field must be set
     * before shownDialog runs.
     */
    private Dialog launchToDialog() throws Exception {
        StandInServers.start();
        controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        activity = controller.get();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("policy") != null);
        return shownDialog();
    }

    /**
     * Fails with a clear message when no fragment is tagged "policy". requireDialog throws if the
     * fragment has no dialog yet.
     */
    private Dialog shownDialog() {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("policy");
        assertNotNull("policy dialog shown", fragment);
        return fragment.requireDialog();
    }

    @Test
    public void launchShowsThePortalPoliciesAndTheFirstPage() throws Exception {
        Dialog dialog = launchToDialog();
        LinearLayout menu = dialog.findViewById(R.id.menuLayout);
        // Three menu buttons come from the loaded policies. Checking the first and last titles
        // pins both their order and their text.
        assertEquals(3, menu.getChildCount());
        assertEquals("用户协议", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals("儿童隐私保护", ((Button) menu.getChildAt(2)).getText().toString());
        // The shop name comes from the loaded data, so this also shows that DataManager was filled
        // during launch.
        assertEquals("ysdk", DataManager.getInstance().getShopName());
        // The WebView sits somewhere inside the pager's page layouts, so findWebView searches for
        // it. The first page must have loaded terms.html relative to BASE_URL.
        WebView page = findWebView(dialog.findViewById(R.id.viewPager));
        assertEquals(StandInServers.BASE_URL + "/policy/terms.html", shadowOf(page).getLastLoadedUrl());
        assertFalse("agree waits for the box", dialog.findViewById(R.id.agreeButton).isEnabled());
    }

    @Test
    public void menuButtonSelectsItsPage() throws Exception {
        Dialog dialog = launchToDialog();
        LinearLayout menu = dialog.findViewById(R.id.menuLayout);
        menu.getChildAt(1).performClick();
        // The page change is posted to the main looper, so idle runs it before the current item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) dialog.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void agreeStoresTheAgreementAndOpensMainActivity() throws Exception {
        Dialog dialog = launchToDialog();
        CheckBox box = dialog.findViewById(R.id.agreeCheckBox);
        Button agree = dialog.findViewById(R.id.agreeButton);
        // Ticks, unticks and ticks again. This shows that agree follows the checkbox every time
        // rather than staying enabled once set.
        box.performClick();
        assertTrue(agree.isEnabled());
        box.performClick();
        assertFalse("unticking disables agree again", agree.isEnabled());
        box.performClick();
        agree.performClick();

        // Agreeing stores both the flag and the current version.
        // agreementToAnOlderVersionAsksAgain shows that the version is checked as well.
        assertTrue(prefs().getBoolean(Constants.agreedPolicyStr, false));
        assertEquals(Constants.policyVersionValue, prefs().getInt(Constants.policyVersionName, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogComesBackWhenTheActivityIsRecreated() throws Exception {
        launchToDialog();
        // recreate destroys and rebuilds the activity. The restored fragment must still hold its
        // three menu buttons and a working agree flow, so its data survives recreation.
        activity = controller.recreate().get();
        Dialog dialog = shownDialog();
        assertEquals(3, ((LinearLayout) dialog.findViewById(R.id.menuLayout)).getChildCount());
        dialog.findViewById(R.id.agreeCheckBox).performClick();
        dialog.findViewById(R.id.agreeButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherWithoutAPortalEnvironmentStillShowsThePolicies() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), PrivacyActivity.class), PackageManager.GET_META_DATA);
        // Replaces the activity's meta-data with a bundle holding only an unrelated key, so any
        // portal setting read from meta-data is absent.
        info.metaData = new Bundle();
        info.metaData.putString("other", "x");
        shadowOf(pm).addOrUpdateActivity(info);
        // The only check is inside launchToDialog: shownDialog asserts that the policy fragment
        // appeared anyway.
        launchToDialog();
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        Dialog dialog = launchToDialog();
        // Disagree finishes the activity without starting another one, and leaves no agreement key
        // at all, not even a false one.
        dialog.findViewById(R.id.disagreeButton).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().contains(Constants.agreedPolicyStr));
    }

    @Test
    public void agreementToTheCurrentVersionSkipsTheDialog() {
        // commit writes synchronously, so the flag and version are in place before the activity is
        // built.
        prefs().edit().putBoolean(Constants.agreedPolicyStr, true).putInt(Constants.policyVersionName, Constants.policyVersionValue).commit();
        activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // No waiting is needed here: the redirect to MainActivity has already happened during
        // setup, with no servers started.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("policy"));
    }

    @Test
    public void agreementToAnOlderVersionAsksAgain() throws Exception {
        // A version one below Constants.policyVersionValue counts as not agreed, so the dialog
        // shows and the activity stays open.
        prefs().edit().putBoolean(Constants.agreedPolicyStr, true).putInt(Constants.policyVersionName, Constants.policyVersionValue - 1).commit();
        launchToDialog();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedLoadTellsThePlayerAndOkCloses() throws Exception {
        // No stand-in server runs, so the config and portal requests fail.
        activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The error is a plain Dialog, not the policy fragment, so the latest dialog ShadowDialog
        // saw is polled instead.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("policy"));
        // A single ok press both dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView found, or null. The test does not fix how
     * deep the pager nests its pages.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
