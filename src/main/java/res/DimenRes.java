package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * Dimension resource ids of the policy dialog.
 */
public class DimenRes {
    public static final int menuSpacing = R.dimen.menuSpacing;
}
