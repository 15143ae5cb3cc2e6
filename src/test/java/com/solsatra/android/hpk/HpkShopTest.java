/*
 * Covers HpkProxy and the YSDK-backed shop end to end: login on resume, logout on pause, role data
 * from activity results, payment through handleScheme, and the YSDKCallback notifications for
 * wakeup, anti-addiction, login and pay results, plus the exit and OK dialogs and settings
 * loading. Rec implements every callback the proxy takes and logs each call as a short string, so
 * a test asserts the order of events by comparing rec.log. ShadowYsdk records what recharge was
 * asked for before running the real method, and ShadowShop captures the configuration handed to
 * ShopManager.
 */
package com.solsatra.android.hpk;

import android.app.*;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.dialog.DialogAction;
import com.solsatra.android.hpk.dispatcher.HpkDispatcher;
import com.solsatra.android.hpk.shop.*;
import com.solsatra.android.hpk.shop.SDKUtils.*;
import com.solsatra.android.hpk.utilities.Utils;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.*;
import com.tencent.ysdk.module.user.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.reflector.*;

import java.lang.reflect.Field;
import java.util.*;

import v0.AgreementListener;
import w0.*;
import x0.*;
import z0.*;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shadows apply only to instrumented classes, so the YSDK api and shop packages are listed in the
 * config for the two shadows to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HpkShopTest.ShadowYsdk.class, HpkShopTest.ShadowShop.class},
        instrumentedPackages = {"com.tencent.ysdk.api", "com.solsatra.android.hpk.shop"})
public class HpkShopTest {
    // Rec's log entry, "failed " plus the message, that the tests expect for an expired session.
    static final String EXPIRED = "failed 您尚未登录或者之前的登录已过期，请重试";
    Rec rec = new Rec();
    YSDKCallback cb;

    @Before
    public void setUp() throws Exception { TestSupport.reset(); }

    HpkProxy p() {
        return HpkProxy.getInstance();
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Registering rec and then resuming is what triggers the login, so rec.log starts with
    // "login".
    MainActivity login() {
        MainActivity a = start();
        p().setUserInfoListener(rec);
        p().onActivityResume(a);
        return a;
    }

    RoleData role() throws Exception {
        // The current role lives in ShopLogin's private gameData field, read by reflection; null
        // means no role is held.
        Field f = ShopLogin.class.getDeclaredField("gameData");
        f.setAccessible(true);
        return (RoleData) f.get(ShopLogin.getInstance());
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String j(Object... o) {
        return Arrays.toString(o);
    }

    @Test
    public void loginOnceYsdkIsReady() {
        MainActivity a = start();
        p().onActivityResume(a);
        assertEquals("Login callback cannot be empty", toast());
        p().setUserInfoListener(rec);
        // With YSDK not initialized the resume logs nobody in; setting the flag and resuming again
        // completes the login.
        YSDKGameApi.getInstance().initialized = false;
        p().onActivityResume(a);
        assertNull(p().getUserInfo());
        YSDKGameApi.getInstance().initialized = true;
        p().onActivityResume(a);
        assertEquals(List.of("login"), rec.log);
        assertEquals(Utils.getHpkUserId(a), rec.account.getUserId());
        // The account from this login reports age 18 and a verified real name, the values userInfo
        // reads back as "18" and true.
        assertEquals(18, rec.account.getAge());
        assertTrue(rec.account.isRealNameVerified());
    }

    @Test
    public void logoutClearsAccountAndRole() throws Exception {
        MainActivity a = start();
        p().onActivityPause(a);
        assertEquals("Logout callback cannot be empty", toast());
        login();
        // Request code 1001 stores a role first, so the pause has both an account and a role to
        // clear.
        p().dispatchActivityResult(a, null, 1001, new Intent().putExtra("roleId", "r"));
        p().onActivityPause(a);
        assertEquals("logout", rec.last());
        assertNull(p().getUserInfo());
        assertNull(role());
        // switchUser(false) answering false is how the test sees that YSDK itself was logged out,
        // not only the proxy.
        assertFalse("YSDK logged out", YSDKApi.switchUser(false));
    }

    @Test
    public void userInfo() {
        login();
        assertSame(rec.account, p().getUserInfo());
        assertEquals("18", HpkProxy.getUserAge());
        assertTrue(HpkProxy.getUserRealNameStatus());
        assertEquals("18", HpkDispatcher.getUserAge());
        assertTrue(HpkDispatcher.getUserRealNameStatus());
    }

    @Test
    public void roleDataOnlyWhileLoggedIn() throws Exception {
        MainActivity a = start();
        p().dispatchActivityResult(a, null, 1001, new Intent().putExtra("roleId", "r"));
        assertEquals("You need to login first", toast());
        assertNull(role());
        login();
        // Each of these codes replaces the stored role with the one in the intent.
        for (int code : new int[]{1001, 1002, 1003, 1004, 1008}) {
            p().dispatchActivityResult(a, null, code, new Intent().putExtra("roleId", "r" + code));
            assertEquals("r" + code, role().getRoleId());
        }
        // A null intent is rejected with a toast and keeps the previous role, r1008.
        p().dispatchActivityResult(a, null, 1002, null);
        assertEquals("User game data cannot be empty", toast());
        assertEquals("r1008", role().getRoleId());
    }

    @Test
    public void paySucceeds() {
        login();
        YSDKApi.setStandInPaid(true);
        p().setListeners(rec, rec);
        // The price "6.99" reaches recharge as fee "6", the fraction dropped; ext joins account
        // uid, item name, quantity and the order id parsed from Rec's order JSON, giving
        // "uid7|gems_60|3|o-1".
        assertTrue(p().handleScheme("order1"));
        assertEquals("6", ShadowYsdk.fee);
        assertEquals("uid7|gems_60|3|o-1", ShadowYsdk.ext);
        assertEquals(List.of("login", "start", "order order1", "paid"), rec.log);
        // The success result carries the order id as bill number, region "china", the account's
        // user id, an empty user name and the item name as transaction.
        PayError r = rec.pay;
        assertEquals(j("o-1", "china", rec.account.getUserId(), "", "gems_60"),
                j(r.getBillNo(), r.getRegion(), r.getUserId(), r.getUserName(), r.getTransaction()));
    }

    @Test
    public void wakeup() {
        MainActivity a = login();
        cb = new YSDKCallback(a);
        // Flag 3302 shows no dialog; 3303 opens a dialog, and its positive button keeps the
        // current user signed in.
        wakeup(3302);
        assertNull(ShadowDialog.getLatestDialog());
        wakeup(3303);
        assertEquals("异账号提示", click(BUTTON_POSITIVE));
        assertNotNull(p().getUserInfo());
        YSDKApi.logout();
        wakeup(3303);
        // After YSDK logged out, the neutral button's switch fails and the proxy logs out too.
        click(BUTTON_NEUTRAL);
        assertEquals("failed switch logs out", "logout", rec.last());
        p().onActivityResume(a);
        // Flag 3301 logs out the user that the resume above logged in again.
        wakeup(3301);
        assertEquals("logout", rec.last());
        assertNull(p().getUserInfo());
    }

    @Test
    public void antiAddictionAndRegisterWindow() {
        cb = new YSDKCallback(login());
        AntiAddictRet ret = new AntiAddictRet();
        // A ret of 1 shows nothing; with 0 each notify opens an alert titled with ret.title.
        ret.ret = 1;
        cb.onLoginLimitNotify(ret);
        cb.onTimeLimitNotify(ret);
        assertNull(ShadowDialog.getLatestDialog());
        ret.ret = 0;
        ret.title = "L";
        cb.onLoginLimitNotify(ret);
        assertEquals("L", title());
        ret.title = "T";
        cb.onTimeLimitNotify(ret);
        assertEquals("T", title());
        // Closing the register window toasts and reports a failed login rather than a logout.
        cb.onWindowClose();
        assertEquals("请重新登录游戏", toast());
        assertEquals("failed Login failed", rec.last());
    }

    @Test
    public void exitDialog() {
        MainActivity a = start();
        p().showAgreement(a, rec);
        // Positive reports onResult(true) and negative onResult(false).
        assertEquals("退出游戏", click(BUTTON_POSITIVE));
        p().showAgreement(a, rec);
        click(BUTTON_NEGATIVE);
        assertEquals(List.of("exit true", "exit false"), rec.log);
    }

    @Test
    public void okDialog() {
        MainActivity a = start();
        p().showOkDialog(a, "T", "D", rec);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("T D", ((TextView) d.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) d.findViewById(R.id.tv_desc)).getText());
        // doAction logs whether the dialog is still showing; "false" proves it is dismissed before
        // the action runs.
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(List.of("action, dialog showing false"), rec.log);
        a.finish();
        // Once the activity is finishing no new dialog is shown, so the latest is still d.
        p().showOkDialog(a, "x", "y", rec);
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void activityRouting() {
        var c = Robolectric.buildActivity(MainActivity.class);
        Intent result = new Intent().putExtra("requestCode", 4242);
        int before = YSDKApi.getLastRequestCode();
        // On an activity not yet set up the result is not forwarded; after setup the intent's
        // requestCode extra, 4242, reaches YSDK.
        p().dispatchActivityResult(c.get(), null, 14, result);
        assertEquals(before, YSDKApi.getLastRequestCode());
        MainActivity a = c.setup().get();
        p().dispatchActivityResult(a, null, 14, result);
        assertEquals(4242, YSDKApi.getLastRequestCode());
        YSDKGameApi.getInstance().loginEnabled = false;
        p().setUserInfoListener(rec);
        // Request code 1 does not re-enable login after loginEnabled was cleared; 1295 does, and
        // the next resume signs in.
        a.onRequestPermissionsResult(1, null, null);
        p().onActivityResume(a);
        assertNull(p().getUserInfo());
        a.onRequestPermissionsResult(1295, null, null);
        p().onActivityResume(a);
        assertNotNull(p().getUserInfo());
        Configuration config = new Configuration();
        // Only code 5 passes the configuration on to ShopManager.onConfigurationChanged; 6 does
        // not.
        p().dispatchActivityCreate(a, null, 6, null, config);
        assertNull(ShadowShop.config);
        p().dispatchActivityCreate(a, null, 5, null, config);
        assertSame(config, ShadowShop.config);
    }

    @Test
    public void settings() throws Exception {
        for (String n : new String[]{"gameInfo", "shopInfo"}) {
            // ShopConfigs keeps gameInfo and shopInfo in statics that TestSupport does not clear,
            // so they are replaced with new no-arg instances before start().
            Field f = ShopConfigs.class.getDeclaredField(n);
            f.setAccessible(true);
            f.set(null, f.getType().getConstructor().newInstance());
        }
        start();
        GameInfo g = p().getSettings();
        assertEquals("[1000000001, dev_app_key, dev_app_secret, ysdk, 10001, GloftDLCN, 1.0.0, http://127.0.0.1:18080/pay, "
                        + "http://127.0.0.1:18080/notify, 1000000001, dev_pay_key, 3380, true, false, true]",
                j(g.getAppId(), g.getAppKey(), g.getAppSecret(), g.getChannelName(), g.getChannelId(), g.getGameName(),
                        g.getGameVersion(), g.getPayUrl(), g.getNotifyUrl(), g.getOfferId(), g.getPayKey(),
                        g.getGameId(), g.isSandbox(), g.isDebug(), g.isLandscape()));
        AccountInfo s = p().getAccount();
        assertEquals("[CNY, ¥, http://127.0.0.1:18080/shop, ysdk, dev_shop_key, hpk_ysdk_client, [com.solsatra.gloftdlcn"
                        + ".gems_60, com.solsatra.gloftdlcn.gems_300, com.solsatra.gloftdlcn.monthly_card]]",
                j(s.getCurrency(), s.getCurrencySymbol(), s.getShopUrl(), s.getShopName(), s.getShopKey(),
                        s.getClientId(), List.of(s.getProductIds())));
    }

    // Rules: a signed-in player, a fresh log.
    YSDKCallback ready() {
        // A new callback bound to the freshly logged-in activity; clearing the log drops that
        // login's entry.
        cb = new YSDKCallback(login());
        rec.log.clear();
        return cb;
    }

    void loginRet(int flag, String msg) {
        UserLoginRet r = new UserLoginRet();
        r.flag = flag;
        r.msg = msg;
        cb.OnLoginNotify(r);
    }

    void pay(int ret, int flagOrState) {
        PayRet r = new PayRet();
        r.ret = ret;
        // Both flag and payState get the value, so one helper drives the ret 0 and ret 1 paths
        // whichever field each reads.
        r.flag = r.payState = flagOrState;
        cb.OnPayNotify(r);
    }

    @Test
    public void loginFailureFlags() {
        ready();
        for (int flag : new int[]{1001, 1002, 1003, 1004, 1005, 2000, 2001, 2002, 2003, 2004, 9999})
            loginRet(flag, null);
        // Eleven flags give one identical failure each; the toast count of ten shows that not
        // every flag toasts.
        assertEquals(Collections.nCopies(11, "failed Login failed"), rec.log);
        assertEquals(10, ShadowToast.shownToastCount());
        // These three messages are ignored: the log keeps its 11 entries, while 3100 with any
        // other message reports the expired text.
        loginRet(1002, "check AuthPaytoken failed, paytoken invalid");
        loginRet(3100, "qq local token invalid");
        loginRet(3100, "loginWithLocalRecord use bad login platform");
        assertEquals(11, rec.log.size());
        loginRet(3100, "expired");
        assertEquals(EXPIRED, rec.last());
        for (int flag : new int[]{3101, 3103}) {
            // ready() inside the loop gives each flag a fresh login; 3101 and 3103 toast about
            // real-name verification, call no callback and log YSDK out.
            ready();
            loginRet(flag, null);
            assertTrue(toast().contains("实名认证"));
            assertEquals(List.of(), rec.log);
            assertFalse("YSDK logged out", YSDKApi.switchUser(false));
        }
    }

    @Test
    public void payStatesAndFlags() {
        ready();
        p().setListeners(rec, rec);
        // Pairs are ret and state: with ret 0, state 1 cancels and the others fail; with ret 1,
        // 4001 cancels, 3100 reports expiry and the others fail.
        for (int[] r : new int[][]{{0, 1}, {0, -1}, {0, 2}, {0, 7}, {1, 4001}, {1, 4002}, {1, 9}})
            pay(r[0], r[1]);
        assertEquals(List.of("cancel 1", "failure -1", "failure 2", "failure 7", "cancel 4001", "failure 4002",
                "failure 9"), rec.log);
        pay(1, 3100);
        assertEquals(EXPIRED, rec.last());
    }

    @Test
    public void orderRules() {
        ready();
        // Without pay listeners handleScheme declines the order and returns false.
        assertFalse("no listener", p().handleScheme("o"));
        p().setListeners(rec, rec);
        rec.bundle = "b";
        p().handleScheme("o");
        // A non-null bundle attribute sends quantity 1 in place of the item's 3.
        assertEquals("a bundle is one item", "uid7|gems_60|1|o-1", ShadowYsdk.ext);
        assertEquals("unpaid", "failure -1", rec.last());
        // None of these yields an order_id, so each ends in payFailed while handleScheme still
        // returns true.
        for (String order : new String[]{null, "", "{}", "not json"}) {
            rec.order = order;
            assertTrue(p().handleScheme("o"));
            assertEquals("payFailed Order ID is empty", rec.last());
        }
        YSDKApi.logout();
        rec.order = "{\"order_id\":\"o-2\"}";
        rec.log.clear();
        p().handleScheme("o");
        // Logged out, the order still starts and is announced, then ends in the expired-login
        // failure.
        assertEquals(List.of("start", "order o", EXPIRED), rec.log);
    }

    @Test
    public void roleDataExtrasDefaults() {
        HpkDispatcher d = HpkDispatcher.getInstance();
        // An intent with no extras gives no role at all.
        assertNull(d.parseRoleData(new Intent()));
        // A roleLevel sent as text, "5", is read back as "0", and every absent number is 0 too; a
        // missing name stays null.
        RoleData r = d.parseRoleData(new Intent().putExtra("roleLevel", "5"));
        assertEquals("missing or text numbers are 0", "[0, 0, 0, 0, 0, 0, null]", j(r.getRoleLevel(), r.getBalance(),
                r.getVipLevel(), r.getServerId(), r.getRoleCreateTime(), r.getRoleLevelUpTime(), r.getRoleName()));
    }

    void wakeup(int flag) {
        WakeupRet r = new WakeupRet();
        r.flag = flag;
        cb.OnWakeupNotify(r);
    }

    String title() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    String click(int button) {
        // The title is read before clicking, since the click dismisses the dialog; idling the
        // looper runs the button's posted work.
        String title = title();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    // Records the payment asked for; the stand-in answers.
    @Implements(YSDKApi.class)
    public static class ShadowYsdk {
        /**
         * Static, so they keep the last recharge's values until the next one; no reset clears
         * them.
         */
        static String fee, ext;

        @Implementation
        protected static void recharge(String z, String f, boolean c, byte[] d, String e, PayListener l) {
            fee = f;
            ext = e;
            // The reflector call with @Direct runs YSDKApi's real recharge, bypassing this shadow,
            // so the SDK still answers the payment.
            Reflector.reflector(Real.class).recharge(z, f, c, d, e, l);
        }

        @ForType(YSDKApi.class)
        interface Real {
            @Static @Direct
            void recharge(String z, String f, boolean c, byte[] d, String e, PayListener l);
        }
    }

    @Implements(ShopManager.class)
    public static class ShadowShop {
        static Configuration config;

        @Implementation
        protected void onConfigurationChanged(Activity a, Configuration c) {
            config = c;
        }
    }

    static class Rec implements LoginCallback, PayCallback, LoginListener, AgreementListener, DialogAction {
        final List<String> log = new ArrayList<>();
        LoginAccount account;
        PayError pay;
        /**
         * order is the JSON getOrderResult returns, read for order_id; bundle, when set, is
         * returned as the item's bundle attribute.
         */
        String order = "{\"order_id\":\"o-1\"}", bundle;

        String last() { return log.get(log.size() - 1); }
        public void onLoginSuccess(LoginAccount a) { account = a; log.add("login"); }
        public void onLoginFailed(String m) { log.add("failed " + m); }
        public void onLogout() { log.add("logout"); }
        public void onSuccess(PayError e) { pay = e; log.add("paid"); }
        public void onFailure(PayError e) { log.add("failure " + e.getCode()); }
        public void onCancel(PayError e) { log.add("cancel " + e.getCode()); }
        public void onPayFailed(PayError e) { log.add("payFailed " + e.getMessage()); }
        public String getAccountUid() { return "uid7"; }
        /**
         * Only "price" has a value, "6.99", which recharge receives as fee "6".
         */
        public String getContentAttribute(String o, String n) { return n.equals("price") ? "6.99" : null; }
        public String getItemAttribute(String o, String n) {
            return n.equals("name") ? "gems_60" : n.equals("quantity") ? "3" : n.equals("bundle") ? bundle : null;
        }
        public String getOrderResult() { return order; }
        public void onPayStart() { log.add("start"); }
        public void setOrderInfo(String o) { log.add("order " + o); }
        public void onResult(boolean b) { log.add("exit " + b); }
        public void doAction() { log.add("action, dialog showing " + ShadowDialog.getLatestDialog().isShowing()); }
    }
}
