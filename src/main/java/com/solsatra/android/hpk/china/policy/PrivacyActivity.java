/*
 * On launch it builds ScreenSize from the display metrics and loads DataManager's local data. It
 * goes straight to the main activity when the stored agreement flag is set and the stored version
 * equals the current policy version. Otherwise it registers itself for the loading result and the
 * agreement, and asks DataManager to fetch the policy list, but only on a fresh start. A
 * successful load shows a non-cancelable MainPolicyDialog. A failed load shows a notice whose OK
 * button closes the activity. Agreeing saves the flag and version before the main activity opens.
 */
package com.solsatra.android.hpk.china.policy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.dialog.DialogAction;

/**
 * The launcher. It shows the privacy policies that the game portal lists and opens the main
 * activity once the player agrees; an agreement to the current version skips the dialog, and
 * disagreeing closes the app.
 */
public class PrivacyActivity extends FragmentActivity implements LoadingListener, AgreementResult {
    /**
     * Static and replaced on every onCreate, so it always reflects the latest display metrics.
     */
    public static ScreenSize m_Size;
    /**
     * Read and written only inside the UI-thread runnable, so repeated answers are checked in
     * order.
     */
    private boolean loadAnswered = false;

    /**
     * The policy dialog's sizes, in pixels and text sizes in sp, as parts of the screen.
     */
    public static class ScreenSize {
        private final DisplayMetrics metrics;

        ScreenSize(DisplayMetrics metrics) {
            this.metrics = metrics;
        }

        /**
         * Example: on a 1080 by 1920 screen a menu item is 216 by 192 pixels, and a web page is
         * 648 by 1152.
         */
        public int getMenuItemWidth() { return (int) (metrics.widthPixels * 0.2); }
        public int getMenuItemHeight() { return (int) (metrics.heightPixels * 0.1); }
        public int getWebPageWidth() { return (int) (metrics.widthPixels * 0.6); }
        public int getWebPageHeight() { return (int) (metrics.heightPixels * 0.6); }
        public int getButtonWidth() { return (int) (metrics.widthPixels * 0.25); }
        public int getButtonHeight() { return (int) (metrics.heightPixels * 0.1); }
        /**
         * Dividing by density turns pixel height into dp: 1920 px at density 3 is 640, giving 22.4
         * bold and 19.2 normal.
         */
        public float getMenuItemTextSizeBold() { return metrics.heightPixels / metrics.density * 0.035f; }
        public float getMenuItemTextSizeNormal() { return metrics.heightPixels / metrics.density * 0.03f; }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Size = new ScreenSize(getResources().getDisplayMetrics());
        DataManager dataManager = DataManager.getInstance();
        dataManager.loadLocalData(this);
        SharedPreferences prefs = getSharedPreferences(Constants.shareRefFileName, MODE_PRIVATE);
        // Both checks must pass: an agreement to an older version, or a current version with no
        // flag, shows the dialog again.
        if (prefs.getBoolean(Constants.agreedPolicyStr, false)
                && prefs.getInt(Constants.policyVersionName, 0) == Constants.policyVersionValue) {
            // Returns at once, so no listener is registered and nothing is fetched.
            openMainActivity();
            return;
        }
        dataManager.setLoadingListener(this);
        dataManager.setAgreementResult(this);
        // A recreated activity gets its dialog back from the fragment manager.
        if (savedInstanceState == null)
            dataManager.loadShopPolicyFromGamePortal(this);
    }

    /**
     * Called on the loading thread, possibly more than once: only the first answer counts.
     */
    @Override
    public void loadingResult(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also drops answers that arrive after the activity began finishing, when there is
                // no screen left to show a dialog on.
                if (loadAnswered || isFinishing())
                    return;
                loadAnswered = true;
                if (success) {
                    MainPolicyDialog dialog = new MainPolicyDialog();
                    // Back cannot dismiss it, so the player has to choose.
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "policy");
                } else {
                    HpkProxy.getInstance().showOkDialog(PrivacyActivity.this, "提示", "隐私政策加载失败，请检查网络后重试", new DialogAction() {
                        @Override
                        public void doAction() {
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResult(boolean agreed) {
        if (!agreed) {
            finish();
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a check
        // made after this already sees the agreement.
        getSharedPreferences(Constants.shareRefFileName, MODE_PRIVATE).edit()
                .putBoolean(Constants.agreedPolicyStr, true)
                .putInt(Constants.policyVersionName, Constants.policyVersionValue)
                .apply();
        DataManager.getInstance().setAgreeNotice(true);
        openMainActivity();
    }

    private void openMainActivity() {
        Intent intent = new Intent();
        // The target class name comes from DataManager, so this activity needs no compile-time
        // reference to the game's activity.
        intent.setClassName(this, DataManager.getInstance().getMainActivityClassName());
        startActivity(intent);
        // Finishing takes the launcher off the back stack, so pressing back in the game does not
        // return here.
        finish();
    }
}
