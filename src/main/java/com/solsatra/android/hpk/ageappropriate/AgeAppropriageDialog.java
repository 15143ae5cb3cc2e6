/*
 * Dialog that shows a title, a body text, an agree button and a close button from a fixed layout,
 * sized to a share of the screen when it is built. Setters return the dialog so calls can be
 * chained before show(). The close and agree buttons get click listeners only through the two
 * setButton overloads.
 */
package com.solsatra.android.hpk.ageappropriate;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

public class AgeAppropriageDialog extends Dialog {
    private Button mAgeAppropriateAgreeBtn;
    private ImageView mAgeAppropriateCloseBtn;
    private LinearLayout mAgeAppropriateLayout;
    private TextView mItemInfo;
    public int mType;
    private TextView mTitle = null;

    public static AgeAppropriageDialog createDialog(Context context) {
        return new AgeAppropriageDialog(context);
    }

    public AgeAppropriageDialog(Context context) {
        super(context, R.style.ageDialogStyle);
        this.mItemInfo = null;
        this.mAgeAppropriateLayout = null;
        this.mType = -1;
        // Layout and window size are fixed once here, so later setters only fill in text and
        // listeners.
        CreateSelectionDialog(context);
    }

    public void CreateSelectionDialog(Context context) {
        setContentView(R.layout.age_appropriate_dialog);
        this.mAgeAppropriateLayout = findViewById(R.id.ageLayout);
        this.mAgeAppropriateCloseBtn = findViewById(R.id.ageCloseButton);
        this.mAgeAppropriateAgreeBtn = findViewById(R.id.ageAgreeButton);
        this.mTitle = findViewById(R.id.ageTitle);
        this.mItemInfo = findViewById(R.id.ageInfo);
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Uses the default display's full size. For example, a 1920x1080 landscape display gives a
        // width of 1536 (80%) and a height of 702 (65%), each truncated to int.
        int height = defaultDisplay.getHeight();
        int width = (int) (defaultDisplay.getWidth() * 0.8d);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = (int) (height * 0.65d);
        attributes.width = width;
        window.setAttributes(attributes);
    }

    /**
     * Returns the agree button whatever index is passed.
     */
    public Button getButton(int i) {
        return this.mAgeAppropriateAgreeBtn;
    }

    /**
     * The one-argument overload wires the close button. The two-argument one sets the agree
     * button's text and listener.
     */
    public AgeAppropriageDialog setButton(View.OnClickListener onClickListener) {
        this.mAgeAppropriateCloseBtn.setOnClickListener(onClickListener);
        return this;
    }

    public AgeAppropriageDialog setButton(String text, View.OnClickListener onClickListener) {
        this.mAgeAppropriateAgreeBtn.setText(text);
        this.mAgeAppropriateAgreeBtn.setOnClickListener(onClickListener);
        return this;
    }

    public AgeAppropriageDialog setMainInfo(String info) {
        // If the layout lacks the view, the null check makes the call do nothing instead of
        // throwing.
        if (this.mItemInfo != null) {
            this.mItemInfo.setText(info);
        }
        return this;
    }

    public AgeAppropriageDialog setMainTitle(int resId) {
        if (this.mTitle != null) {
            this.mTitle.setText(resId);
        }
        return this;
    }

    public AgeAppropriageDialog setMainTitle(String title) {
        if (this.mTitle != null) {
            this.mTitle.setText(title);
        }
        return this;
    }
}
