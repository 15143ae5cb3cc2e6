package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * Drawable resource ids of the dialogs' buttons.
 */
public class DrawableRes {
    public static final int activeBackground = R.drawable.active_background;
    public static final int normalBackground = R.drawable.normal_background;
    public static final int inactiveBackground = R.drawable.inactive_background;
    public static final int sendButtonActive = R.drawable.send_button_active;
    public static final int sendButtonDisabled = R.drawable.send_button_disabled;
}
