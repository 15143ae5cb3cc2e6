package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * View ids looked up by the dialogs.
 */
public class IdRes {
    public static final int tv_title = R.id.tv_title;
    public static final int tv_desc = R.id.tv_desc;
    public static final int btn_ok = R.id.btn_ok;
    public static final int dialog_root = R.id.dialog_root;
    public static final int scrollView = R.id.scrollView;
    public static final int menuLayout = R.id.menuLayout;
    public static final int viewPager = R.id.viewPager;
    public static final int disagreeButton = R.id.disagreeButton;
    public static final int agreeButton = R.id.agreeButton;
    public static final int agreeCheckBox = R.id.agreeCheckBox;
    public static final int ageLayout = R.id.ageLayout;
    public static final int ageCloseButton = R.id.ageCloseButton;
    public static final int ageAgreeButton = R.id.ageAgreeButton;
    public static final int ageTitle = R.id.ageTitle;
    public static final int ageInfo = R.id.ageInfo;
    public static final int closeButton = R.id.closeButton;
    public static final int sendButton = R.id.sendButton;
    public static final int phoneNumberInput = R.id.phoneNumberInput;
    public static final int reasonInput = R.id.reasonInput;
    public static final int errorMessage = R.id.errorMessage;
}
