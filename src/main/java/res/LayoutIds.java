package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * Layout resource ids of the dialogs.
 */
public class LayoutIds {
    public static final int dialog_ok = R.layout.dialog_ok;
    public static final int mainPolicyDialog = R.layout.main_policy_dialog;
    public static final int ageAppropriateDialog = R.layout.age_appropriate_dialog;
    public static final int deletionAccountDialog = R.layout.deletion_account_dialog;
}
