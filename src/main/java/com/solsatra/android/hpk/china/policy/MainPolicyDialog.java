package com.solsatra.android.hpk.china.policy;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import java.util.ArrayList;

/**
 * Policy dialog with one menu button per PolicyInfo, a pager of policy pages, and agree/disagree
 * buttons that report through DataManager's AgreementResult. All sizes come from
 * PrivacyActivity.m_Size.
 */
public class MainPolicyDialog extends DialogFragment {
    private ViewPager2 viewPager;
    private ArrayList<Button> menuItems = new ArrayList<>();

    public MainPolicyDialog() {
    }

    /**
     * Highlights the button at position i, moves the pager to page i and resets every other
     * button. Button order matches the order of policyItems.
     */
    private void updateMenu(int i) {
        Resources resources;
        int i2;
        boolean z;
        int i3 = 0;
        for (Button button : this.menuItems) {
            if (i == i3) {
                this.viewPager.setCurrentItem(i);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setTextColor(getResources().getColor(R.color.selectedMenuTextColor));
                button.setTextSize(2, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
                z = true;
            } else {
                button.setTypeface(Typeface.DEFAULT);
                button.setTextColor(getResources().getColor(R.color.normalMenuTextColor));
                button.setTextSize(2, PrivacyActivity.m_Size.getMenuItemTextSizeNormal());
                z = false;
            }
            // Selected and unselected buttons get the same vertical padding; only the background
            // differs.
            if (z) {
                resources = getResources();
                i2 = R.dimen.menuSpacing;
            } else {
                resources = getResources();
                i2 = R.dimen.menuSpacing;
            }
            button.setBackgroundResource(z ? R.drawable.active_background : R.drawable.normal_background);
            button.setPadding(button.getPaddingLeft(), resources.getDimensionPixelSize(i2), button.getPaddingRight(), resources.getDimensionPixelSize(i2));
            i3++;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 0 is DialogFragment.STYLE_NORMAL, so only the custom theme changes the dialog's look.
        setStyle(0, R.style.policyDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.main_policy_dialog, viewGroup, true);
        Log.d("PrivacyPolicy", "DatpolicyItems.size=" + DataManager.getInstance().getPolicyItems().size());
        ScrollView scrollView = (ScrollView) inflate.findViewById(R.id.scrollView);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.menuLayout);
        // Clears the layout before one button per policy item is added.
        linearLayout.removeAllViews();
        for (int i = 0; i < DataManager.getInstance().getPolicyItems().size(); i++) {
            Button button = new Button(getContext());
            button.setText(DataManager.getInstance().getPolicyItems().get(i).type);
            button.setBackgroundResource(R.drawable.normal_background);
            // The loop index is copied into a final local so the click listener can capture it.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainPolicyDialog.this.updateMenu(index);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PrivacyActivity.m_Size.getMenuItemWidth(), PrivacyActivity.m_Size.getMenuItemHeight());
            // Margins are scaled from menuSpacing: left x1.0, top x1.2, right x1.2, bottom x0.2.
            // With 10 px of spacing that gives 10, 12, 12 and 2.
            layoutParams.setMargins((int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 1.0d), (int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 1.2d), (int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 1.2d), (int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 0.2d));
            linearLayout.addView(button, layoutParams);
            this.menuItems.add(button);
        }
        ViewGroup.LayoutParams layoutParams2 = scrollView.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        layoutParams2.width = -2;
        layoutParams2.height = PrivacyActivity.m_Size.getWebPageHeight();
        scrollView.requestLayout();
        ViewPager2 viewPager2 = (ViewPager2) inflate.findViewById(R.id.viewPager);
        this.viewPager = viewPager2;
        ViewGroup.LayoutParams layoutParams3 = viewPager2.getLayoutParams();
        layoutParams3.width = PrivacyActivity.m_Size.getWebPageWidth();
        layoutParams3.height = PrivacyActivity.m_Size.getWebPageHeight();
        this.viewPager.requestLayout();
        Button button2 = (Button) inflate.findViewById(R.id.disagreeButton);
        ViewGroup.LayoutParams layoutParams4 = button2.getLayoutParams();
        layoutParams4.width = PrivacyActivity.m_Size.getButtonWidth();
        layoutParams4.height = PrivacyActivity.m_Size.getButtonHeight();
        button2.setTextSize(2, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
        button2.setTextColor(getResources().getColor(R.color.buttonTextColor));
        button2.requestLayout();
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons call the AgreementResult stored on DataManager, so it must be set
                // before the dialog is shown.
                DataManager.getInstance().getAgreementResult().onResult(false);
            }
        });
        final Button button3 = (Button) inflate.findViewById(R.id.agreeButton);
        ViewGroup.LayoutParams layoutParams5 = button3.getLayoutParams();
        layoutParams5.width = PrivacyActivity.m_Size.getButtonWidth();
        layoutParams5.height = PrivacyActivity.m_Size.getButtonHeight();
        button3.setTextSize(2, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
        button3.setTextColor(getResources().getColor(R.color.buttonTextColor));
        // The agree button starts disabled and is enabled only while the checkbox is checked.
        button3.setEnabled(false);
        button3.requestLayout();
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataManager.getInstance().getAgreementResult().onResult(true);
            }
        });
        ((AppCompatCheckBox) inflate.findViewById(R.id.agreeCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                if (z) {
                    button3.setEnabled(true);
                    button3.setBackgroundResource(R.drawable.active_background);
                    return;
                }
                button3.setEnabled(false);
                button3.setBackgroundResource(R.drawable.inactive_background);
            }
        });
        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Swiping is disabled, so pages change only through the menu buttons. onPageSelected keeps
        // the highlighted button in step with the page, including the first one.
        this.viewPager.setUserInputEnabled(false);
        // The adapter is attached here because onCreateView has already assigned viewPager.
        this.viewPager.setAdapter(new PolicyPageAdapter(this));
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                MainPolicyDialog.this.updateMenu(i);
            }
        });
    }
}
