package res;

import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

/**
 * String resource ids read by ShopConfigs and DeletionAccountDialog.
 */
public class StringIds {
    public static final int app_id = R.string.app_id;
    public static final int app_key = R.string.app_key;
    public static final int app_secret = R.string.app_secret;
    public static final int channel_name = R.string.channel_name;
    public static final int channel_id = R.string.channel_id;
    public static final int game_name = R.string.game_name;
    public static final int game_version = R.string.game_version;
    public static final int pay_url = R.string.pay_url;
    public static final int notify_url = R.string.notify_url;
    public static final int offer_id = R.string.offer_id;
    public static final int pay_key = R.string.pay_key;
    public static final int game_id = R.string.game_id;
    public static final int sandbox = R.string.sandbox;
    public static final int debug_mode = R.string.debug_mode;
    public static final int landscape = R.string.landscape;
    public static final int currency = R.string.currency;
    public static final int currency_symbol = R.string.currency_symbol;
    public static final int shop_url = R.string.shop_url;
    public static final int shop_name = R.string.shop_name;
    public static final int shop_key = R.string.shop_key;
    public static final int shop_id = R.string.shop_id;
    public static final int errorInput = R.string.errorInput;
    public static final int errorLimit = R.string.errorLimit;
    public static final int messageOk = R.string.messageOk;
}
