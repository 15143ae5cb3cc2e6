package com.solsatra.android.hpk.shop;

import android.content.Context;

import com.solsatra.android.hpk.utilities.Utils;

import res.ArrayIds;
import res.StringIds;

import w0.AccountInfo;
import w0.GameInfo;

/**
 * Static holder for game and shop settings read from resources. The objects exist from class load,
 * so the getters never return null, but their fields stay unfilled until Init runs. Init can run
 * again to overwrite them.
 */
public class ShopConfigs {

    private static GameInfo gameInfo = new GameInfo();
    private static AccountInfo shopInfo = new AccountInfo();

    public static void Init(Context context) {
        gameInfo.setAppId(Utils.getString(context, StringIds.app_id));
        gameInfo.setAppKey(Utils.getString(context, StringIds.app_key));
        gameInfo.setAppSecret(Utils.getString(context, StringIds.app_secret));

        gameInfo.setChannelName(Utils.getString(context, StringIds.channel_name));
        gameInfo.setChannelId(Utils.getString(context, StringIds.channel_id));
        gameInfo.setGameName(Utils.getString(context, StringIds.game_name));
        gameInfo.setGameVersion(Utils.getString(context, StringIds.game_version));
        gameInfo.setPayUrl(Utils.getString(context, StringIds.pay_url));
        gameInfo.setNotifyUrl(Utils.getString(context, StringIds.notify_url));
        gameInfo.setOfferId(Utils.getString(context, StringIds.offer_id));
        gameInfo.setPayKey(Utils.getString(context, StringIds.pay_key));

        gameInfo.setGameId(Utils.getString(context, StringIds.game_id));
        // parseBoolean yields true only for "true" in any case. Every other text, including empty
        // or null, yields false.
        gameInfo.setSandbox(Boolean.parseBoolean(Utils.getString(context, StringIds.sandbox)));

        gameInfo.setDebug(Boolean.parseBoolean(Utils.getString(context, StringIds.debug_mode)));
        gameInfo.setLandscape(Boolean.parseBoolean(Utils.getString(context, StringIds.landscape)));


        shopInfo.setCurrency(Utils.getString(context, StringIds.currency));
        shopInfo.setCurrencySymbol(Utils.getString(context, StringIds.currency_symbol));
        shopInfo.setShopUrl(Utils.getString(context, StringIds.shop_url));

        shopInfo.setShopName(Utils.getString(context, StringIds.shop_name));
        shopInfo.setShopKey(Utils.getString(context, StringIds.shop_key));
        shopInfo.setShopId(Utils.getString(context, StringIds.shop_id));
        // Unlike the other fields, product ids are read without the context argument.
        shopInfo.setProductIds(Utils.getStringArray(ArrayIds.product_ids));
    }

    public static GameInfo getGameInfo() {
        return gameInfo;
    }

    public static AccountInfo getShopInfo() {
        return shopInfo;
    }
}
