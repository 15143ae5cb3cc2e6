package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * Dialog theme ids.
 */
public class StyleIds {
    public static final int ok_dialog = R.style.ok_dialog;
    public static final int policyDialogStyle = R.style.policyDialogStyle;
    public static final int ageDialogStyle = R.style.ageDialogStyle;
    public static final int deletionAccountDialogTheme = R.style.deletionAccountDialogTheme;
}
