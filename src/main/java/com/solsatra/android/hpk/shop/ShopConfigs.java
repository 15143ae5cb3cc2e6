/*
 * Holds the game and shop settings as two static objects filled from Android resources. Init must
 * run, through initShop, before readers need real values. The getters hand out the same instances
 * before and after Init, which fills them in place, so references taken earlier see the loaded
 * values.
 */
package com.solsatra.android.hpk.shop;

import android.content.Context;

import com.solsatra.android.hpk.utilities.Utils;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import w0.AccountInfo;
import w0.GameInfo;

public class ShopConfigs {

    /**
     * Created at class load, so getGameInfo and getShopInfo never return null.
     */
    private static GameInfo gameInfo = new GameInfo();
    private static AccountInfo shopInfo = new AccountInfo();

    public static void Init(Context context) {
        // Calling Init again overwrites each of these fields with the current resource values.
        gameInfo.setAppId(Utils.getString(context, R.string.app_id));
        gameInfo.setAppKey(Utils.getString(context, R.string.app_key));
        gameInfo.setAppSecret(Utils.getString(context, R.string.app_secret));

        gameInfo.setChannelName(Utils.getString(context, R.string.channel_name));
        gameInfo.setChannelId(Utils.getString(context, R.string.channel_id));
        gameInfo.setGameName(Utils.getString(context, R.string.game_name));
        gameInfo.setGameVersion(Utils.getString(context, R.string.game_version));
        gameInfo.setPayUrl(Utils.getString(context, R.string.pay_url));
        gameInfo.setNotifyUrl(Utils.getString(context, R.string.notify_url));
        gameInfo.setOfferId(Utils.getString(context, R.string.offer_id));
        gameInfo.setPayKey(Utils.getString(context, R.string.pay_key));

        gameInfo.setGameId(Utils.getString(context, R.string.game_id));
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text, or
        // null, gives false.
        gameInfo.setSandbox(Boolean.parseBoolean(Utils.getString(context, R.string.sandbox)));

        gameInfo.setDebug(Boolean.parseBoolean(Utils.getString(context, R.string.debug_mode)));
        gameInfo.setLandscape(Boolean.parseBoolean(Utils.getString(context, R.string.landscape)));


        shopInfo.setCurrency(Utils.getString(context, R.string.currency));
        shopInfo.setCurrencySymbol(Utils.getString(context, R.string.currency_symbol));
        shopInfo.setShopUrl(Utils.getString(context, R.string.shop_url));

        shopInfo.setShopName(Utils.getString(context, R.string.shop_name));
        shopInfo.setShopKey(Utils.getString(context, R.string.shop_key));
        shopInfo.setShopId(Utils.getString(context, R.string.shop_id));
        // Unlike the other reads, the product id array is fetched without the Context passed in.
        shopInfo.setProductIds(Utils.getStringArray(R.array.product_ids));
    }

    public static GameInfo getGameInfo() {
        return gameInfo;
    }

    public static AccountInfo getShopInfo() {
        return shopInfo;
    }
}
