package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * Colour resource ids of the policy dialog.
 */
public class ColorRes {
    public static final int selectedMenuTextColor = R.color.selectedMenuTextColor;
    public static final int normalMenuTextColor = R.color.normalMenuTextColor;
    public static final int buttonTextColor = R.color.buttonTextColor;
}
