/*
 * Builds a dialog that inflates a layout with close and send buttons, phone and reason inputs and
 * a status line, then sizes its window from the screen size. Callers read the two inputs through
 * getters, attach click handlers through setters that return the dialog for chaining, and switch
 * the send button's look and the status text between error and ok states. Every getter and setter
 * uses views looked up in the constructor.
 */
package com.solsatra.android.hpk.deletionaccount;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

public class DeletionAccountDialog extends Dialog {
    private Button mCloseBtn = null;
    private Button mSendBtn = null;
    private EditText mPhoneNumber = null;
    private EditText mReason = null;
    private TextView mTitle = null;
    private TextView mDesc = null;
    private TextView mErrMsg = null;

    public DeletionAccountDialog(Context context) {
        super(context, R.style.deletionAccountDialogTheme);
        // View lookup happens during construction, so the button and text fields are set before
        // any getter or setter can run.
        this.CreateSelectionDialog(context);
    }

    public static DeletionAccountDialog createDialog(Context context) {
        return new DeletionAccountDialog(context);
    }

    private void sendRequestToGamePortal() {
        Log.d("hpk", "dev-test ShowCancelAccountPopup sendRequestToGamePortal");
        String phoneNumber = this.mPhoneNumber.getText().toString();
        String reason = this.mReason.getText().toString();
        Log.d("hpk", "dev-test ShowCancelAccountPopup phoneNumber="+phoneNumber);
        Log.d("hpk", "dev-test ShowCancelAccountPopup reason="+reason);
    }

    public void CreateSelectionDialog(Context context) {
        this.setContentView(R.layout.deletion_account_dialog);
        this.mCloseBtn = this.findViewById(R.id.closeButton);
        this.mSendBtn = this.findViewById(R.id.sendButton);
        this.mPhoneNumber = this.findViewById(R.id.phoneNumberInput);
        this.mReason = this.findViewById(R.id.reasonInput);
        this.mErrMsg = this.findViewById(R.id.errorMessage);


        // Size the dialog relative to the screen.
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        double width = display.getWidth();
        // The width is a double so the product stays fractional until the cast truncates it: a
        // 1080-pixel-wide display gives 885.6, stored as 885.
        int dialogWidth = (int)(0.82D * width);
        android.view.WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // Height is truncated the same way: 1920 * 0.86 = 1651.2 becomes 1651.
        attributes.height = (int)(height * 0.86D);
        attributes.width = dialogWidth;
        this.getWindow().setAttributes(attributes);
    }

    public String getPhoneNumber() {
        // Reads the live input text at call time and returns an empty string when nothing is
        // typed.
        return this.mPhoneNumber.getText().toString();
    }

    public String getReason() {
        return this.mReason.getText().toString();
    }
    public void setBackgroundSendBtnAsActive() {
        this.mSendBtn.setBackgroundResource(R.drawable.send_button_active);
        // Activated state changes with the drawable but does not block clicks, so the listener
        // still fires.
        this.mSendBtn.setActivated(true);
    }
    public void setBackgroundSendBtnAsDisable() {

        this.mSendBtn.setBackgroundResource(R.drawable.send_button_disabled);
        this.mSendBtn.setActivated(false);
    }

    public DeletionAccountDialog setCloseButton(View.OnClickListener listener) {
        Log.d("hpk", "dev-test ShowCancelAccountPopup DeletionAccountDialog setCloseButton");
        this.mCloseBtn.setOnClickListener(listener);
        return this;
    }

    public void setErrorMsgAsInputErr() {
        // The one status view is reused for every message, so the latest call replaces the earlier
        // text and color.
        mErrMsg.setText(R.string.errorInput);
        mErrMsg.setTextColor(Color.RED);
    }
    public void setErrorMsgAsLimit() {
        mErrMsg.setText(R.string.errorLimit);
        mErrMsg.setTextColor(Color.RED);
    }
    public void setErrorMsgAsOk() {
        mErrMsg.setText(R.string.messageOk);
        mErrMsg.setTextColor(Color.GREEN);
    }

    public DeletionAccountDialog setSendButton(boolean enabled, View.OnClickListener listener) {
        Log.d("hpk", "dev-test ShowCancelAccountPopup DeletionAccountDialog setSendButton");
        this.mSendBtn.setOnClickListener(listener);
        // With enabled true the background stays as the layout defines it; the listener is
        // attached either way.
        if (!enabled) {
            this.setBackgroundSendBtnAsDisable();
        }
        return this;
    }
}
