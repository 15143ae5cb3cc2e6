/*
 * DialogFragment that lists one menu button per loaded policy item beside a ViewPager2 holding one
 * page per item, plus agree and disagree buttons. Sizes come from PrivacyActivity.m_Size and the
 * list from DataManager, so both must be ready before the dialog is shown. Button clicks and page
 * selections both lead to updateMenu, which keeps the highlighted button and the current page in
 * step. The agree button stays disabled until the checkbox is ticked. Either button reports the
 * choice through the AgreementResult held by DataManager.
 */
package com.solsatra.android.hpk.china.policy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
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

public class MainPolicyDialog extends DialogFragment {
    private ViewPager2 viewPager;
    /**
     * Filled in onCreateView in the same order as the policy items, so a button's index is its
     * page position.
     */
    private ArrayList<Button> menuItems = new ArrayList<>();

    public MainPolicyDialog() {
    }

    /**
     * Highlights the button at position, moves the pager to that page and resets every other
     * button. Button order matches the order of policyItems.
     */
    private void updateMenu(int position) {
        boolean selected;
        int index = 0;
        for (Button button : this.menuItems) {
            if (position == index) {
                // Clicks and page selections both end here, so the styles are reapplied whenever
                // the page changes.
                this.viewPager.setCurrentItem(position);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setTextColor(getResources().getColor(R.color.selectedMenuTextColor));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
                selected = true;
            } else {
                button.setTypeface(Typeface.DEFAULT);
                button.setTextColor(getResources().getColor(R.color.normalMenuTextColor));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrivacyActivity.m_Size.getMenuItemTextSizeNormal());
                selected = false;
            }
            button.setBackgroundResource(selected ? R.drawable.active_background : R.drawable.normal_background);
            // Vertical padding is set again after the background because setBackgroundResource can
            // replace the view's padding with the drawable's own.
            button.setPadding(button.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.menuSpacing), button.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.menuSpacing));
            index++;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the custom theme changes the dialog's look.
        setStyle(STYLE_NORMAL, R.style.policyDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.main_policy_dialog, viewGroup, true);
        Log.d("PrivacyPolicy", "DatpolicyItems.size=" + DataManager.getInstance().getPolicyItems().size());
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        LinearLayout linearLayout = view.findViewById(R.id.menuLayout);
        // Removes any buttons from the layout XML so the menu holds only generated ones. menuItems
        // itself is not cleared, so a second onCreateView appends new buttons after the old ones.
        linearLayout.removeAllViews();
        for (int i = 0; i < DataManager.getInstance().getPolicyItems().size(); i++) {
            Button button = new Button(getContext());
            button.setText(DataManager.getInstance().getPolicyItems().get(i).type);
            button.setBackgroundResource(R.drawable.normal_background);
            // Copied to a final local so each listener keeps its own position rather than the
            // changing loop variable.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainPolicyDialog.this.updateMenu(index);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PrivacyActivity.m_Size.getMenuItemWidth(), PrivacyActivity.m_Size.getMenuItemHeight());
            // Margins are fractions of menuSpacing. For example, a spacing of 10 px gives left 10,
            // top 12, right 12 and bottom 2, each truncated to int.
            layoutParams.setMargins((int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 1.0d), (int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 1.2d), (int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 1.2d), (int) (getResources().getDimensionPixelSize(R.dimen.menuSpacing) * 0.2d));
            linearLayout.addView(button, layoutParams);
            this.menuItems.add(button);
        }
        ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
        scrollParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The menu scroll area takes the page height, while its width follows its content.
        scrollParams.height = PrivacyActivity.m_Size.getWebPageHeight();
        scrollView.requestLayout();
        this.viewPager = view.findViewById(R.id.viewPager);
        ViewGroup.LayoutParams pagerParams = this.viewPager.getLayoutParams();
        pagerParams.width = PrivacyActivity.m_Size.getWebPageWidth();
        pagerParams.height = PrivacyActivity.m_Size.getWebPageHeight();
        this.viewPager.requestLayout();
        Button disagreeButton = view.findViewById(R.id.disagreeButton);
        ViewGroup.LayoutParams disagreeParams = disagreeButton.getLayoutParams();
        disagreeParams.width = PrivacyActivity.m_Size.getButtonWidth();
        disagreeParams.height = PrivacyActivity.m_Size.getButtonHeight();
        disagreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
        disagreeButton.setTextColor(getResources().getColor(R.color.buttonTextColor));
        disagreeButton.requestLayout();
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither button dismisses the dialog itself. DataManager's AgreementResult must
                // be set before a click, and that callback decides what happens next.
                DataManager.getInstance().getAgreementResult().onResult(false);
            }
        });
        final Button agreeButton = view.findViewById(R.id.agreeButton);
        ViewGroup.LayoutParams agreeParams = agreeButton.getLayoutParams();
        agreeParams.width = PrivacyActivity.m_Size.getButtonWidth();
        agreeParams.height = PrivacyActivity.m_Size.getButtonHeight();
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
        agreeButton.setTextColor(getResources().getColor(R.color.buttonTextColor));
        // Starts disabled, and only the checkbox listener below changes that.
        agreeButton.setEnabled(false);
        agreeButton.requestLayout();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataManager.getInstance().getAgreementResult().onResult(true);
            }
        });
        ((AppCompatCheckBox) view.findViewById(R.id.agreeCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    agreeButton.setEnabled(true);
                    agreeButton.setBackgroundResource(R.drawable.active_background);
                    return;
                }
                agreeButton.setEnabled(false);
                agreeButton.setBackgroundResource(R.drawable.inactive_background);
            }
        });
        return view;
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
        // Swiping is turned off, so pages change only through menu clicks.
        this.viewPager.setUserInputEnabled(false);
        // onCreateView assigned viewPager, so it must run before this. The adapter reads the item
        // count live from DataManager.
        this.viewPager.setAdapter(new PolicyPageAdapter(this));
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MainPolicyDialog.this.updateMenu(position);
            }
        });
    }
}
