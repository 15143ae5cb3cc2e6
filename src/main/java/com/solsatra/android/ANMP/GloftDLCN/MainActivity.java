/*
 * Builds an empty RelativeLayout as its content and publishes itself through SUtils. It then
 * stores its external files folder as the SDFolder preference and starts the HPK proxy and the
 * billing plugin, in that order. Each pause and resume wraps the platform call between the
 * plugin's pre and post hooks. Activity and permission results are repacked as intents for the
 * proxy before the billing plugin sees them.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.iab.InAppBillingPlugin;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.antihack.AntihackUtils;

/**
 * The game's activity, opened once the privacy policy is agreed. It joins the shop, YSDK, the
 * billing plugin and the game services, and hands its results on to them.
 */
public class MainActivity extends Activity {
    /** The preference file of the game's settings, such as "SDFolder". */
    public static final String PREFERENCES_NAME = "GloftDLCNPrefs";

    /**
     * Created with the activity, so each activity instance drives its own plugin.
     */
    private final InAppBillingPlugin billingPlugin = new InAppBillingPlugin();
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        setContentView(layout);

        // Done before the proxy and plugin start, so SUtils already holds this activity when they
        // run.
        SUtils.setActivity(this);
        SUtils.setContext(this);
        SUtils.setPreference(this, "SDFolder", getExternalFilesDir(null).getAbsolutePath(), PREFERENCES_NAME);
        AntihackUtils.SetApplicationContext(getApplicationContext());

        HpkProxy.getInstance().init(this);
        // Code 10 binds this activity to the shop and initializes YSDK.
        HpkProxy.getInstance().dispatchActivityResult(this, null, 10, null);
        billingPlugin.onPluginStart(this, layout);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    @Override
    protected void onPause() {
        // The pre hook runs before the platform pause and the post hook after it; resume below
        // keeps the same order.
        billingPlugin.onPreNativePause();
        super.onPause();
        billingPlugin.onPostNativePause();
    }

    @Override
    protected void onResume() {
        billingPlugin.onPreNativeResume();
        super.onResume();
        billingPlugin.onPostNativeResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Works on a copy, or on an empty intent when data is null, so the extras added next never
        // reach the intent the billing plugin gets.
        Intent result = data == null ? new Intent() : new Intent(data);
        result.putExtra("requestCode", requestCode);
        result.putExtra("resultCode", resultCode);
        HpkProxy.getInstance().dispatchActivityResult(this, null, 14, result);
        // The plugin receives the original data, possibly null, after the proxy has been told.
        billingPlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission names and grant results travel as array extras alongside the request
        // code.
        Intent result = new Intent();
        result.putExtra("requestCode", requestCode);
        result.putExtra("permission", permissions);
        result.putExtra("paramArrayOfInt", grantResults);
        HpkProxy.getInstance().dispatchActivityResult(this, null, 19, result);
    }
}
