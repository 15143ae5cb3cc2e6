/*
 * Modal alert showing a title, a description and one OK button, all sized as fractions of the
 * screen. Callers set the title, text and click listener through the setters before the dialog is
 * first shown, because onCreate copies them into the views only once. Setter calls made after that
 * do not update a dialog that has already been created.
 */
package com.solsatra.android.hpk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

public class OKDialog extends AlertDialog {
    private String mTitle;
    private String mDesc;

    private View.OnClickListener okCallback = null;

    public OKDialog(@NonNull Context context) {
        super(context, R.style.ok_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ok);

        // Sizes are based on the whole display in pixels, and the int cast truncates each product.
        // On a 1080x1920 screen the panel becomes 712x1267 and the OK button 216x288.
        int screen_width =  getContext().getResources().getDisplayMetrics().widthPixels;
        int screen_height =  getContext().getResources().getDisplayMetrics().heightPixels;
        int dialog_width = (int) (screen_width*0.66);
        int btnOK_width = (int) (screen_width*0.2);
        int btnOK_height = (int) (screen_height*0.15);
        int dialog_height = (int) (screen_height*0.66);


        TextView title = findViewById(R.id.tv_title);
        title.setText(mTitle);

        TextView desc = findViewById(R.id.tv_desc);
        desc.setText(mDesc);

        Button btnOK = findViewById(R.id.btn_ok);
        ViewGroup.LayoutParams ok_params = btnOK.getLayoutParams();
        ok_params.width = btnOK_width;
        ok_params.height = btnOK_height;
        btnOK.requestLayout();
        // The listener is the button's only action. Nothing here dismisses the dialog, so the
        // listener must do that if it is needed.
        btnOK.setOnClickListener(okCallback);

        ConstraintLayout dialog_root = findViewById(R.id.dialog_root);
        ViewGroup.LayoutParams root_params = dialog_root.getLayoutParams();
        root_params.width = dialog_width;
        root_params.height = dialog_height;
        dialog_root.requestLayout();
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }
    public void setOKCalback(View.OnClickListener okCalback) {
        this.okCallback = okCalback;
    }
    public void setTitle(String title) {
        this.mTitle = title;
    }
}
