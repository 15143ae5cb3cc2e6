/*
 * Passes game requests, carried in Bundles, to a lazily built billing transaction object and to a
 * native library. processRequest reads the operation code and copies request fields into static
 * state such as productId and purchaseToken. For billing operations it starts a background thread
 * that runs handleOperation, then answers query operations at once through handleRequest on the
 * caller's thread. The Bundle keys and the names used for reflection come from native code at run
 * time through GET_STR_CONST, so every request depends on nativeSendData. Operation 13 calls the
 * package manager on SUtils.getActivity(), which init sets.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.hpk.utilities.StringEncrypter;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Used as a singleton through getInstance; most of its state is static, so every instance shares
 * it.
 */
public class InAppBilling {
    // Operation codes
    private static final int OP_IAB_IS_SUPPORTED = 1;
    private static final int OP_TRANSACTION = 2;
    private static final int OP_SEND_CONFIRMATION = 3;
    private static final int OP_RESTORE_TRANS = 7;
    /**
     * Operation codes 8, 9, 10, 11, 12 and 13 appear as bare literals in handleRequest,
     * handleOperation and processRequest.
     */
    private static final int OP_BILL_SELECTION = 14;

    // Indexes of native string constants
    private static final int IAB_RESULT = 3;
    /**
     * Each index is passed to GET_STR_CONST, which asks native code for the matching string at run
     * time.
     */
    private static final int CN_CONTEXT = 131;
    private static final int FN_PKGNAME = 138;
    private static final int FN_ACTIVITY_INFO = 139;
    private static final int FN_NAME = 140;
    private static final int IAB_I_PACKS_LIST = 141;
    private static final int MN_GET_PACKAGE_MANAGER = 142;
    private static final int MN_GET_INSTALLED_PACKAGES = 143;
    private static final int MN_QUERY_INTENT_ACTIVITIES = 144;

    /**
     * Set by processRequest for operations 2, 11 and 14, and read later on the worker thread by
     * handleOperation.
     */
    static String productId;
    public static InAppBilling instance;
    /**
     * Only records the first call; init updates the activity and context on every call anyway.
     */
    static boolean initialized = false;
    /**
     * Null until the first operation that builds it, so getTransaction callers and operations 10
     * to 12 must check for null.
     */
    private IABTransaction transaction;
    public ServerInfo serverInfo;
    /**
     * Set by processRequest for operation 10 and passed to the transaction by handleOperation.
     */
    static String pendingTransactionId;
    static String developerPayload;
    static String sessionToken;
    static String samsungSessionId;
    static String pendingProductId;
    static String pendingReceipt;
    static String purchaseToken;
    /**
     * Holds the code most recently passed to handleOperation.
     */
    static int lastOperation;

    /**
     * The returned bundle is the same object passed in, with any query result added under the
     * IAB_RESULT key.
     */
    public static Bundle getData(Bundle extras) {
        return getInstance().processRequest(extras);
    }

    /**
     * Builds the instance on first use; later calls return the same object.
     */
    public static InAppBilling getInstance() {
        if (instance == null) {
            instance = new InAppBilling();
        }

        return instance;
    }

    /**
     * Refreshes the shared activity and context before the initialized check, so a repeated call
     * still replaces them.
     */
    public static void init(Activity activity) {
        info("InAppBilling", "Init from PluginManager");
        SUtils.setActivity(activity);
        SUtils.setContext(activity);

        if (initialized) {
            return;
        } else {
            initialized = true;
        }
    }

    /**
     * Sends the operation under "O" and its argument under "I", and returns the native reply's "R"
     * string. It returns null when the native call fails or gives no bundle. For example,
     * GET_STR_CONST(3) sends O=0 and I=3.
     */
    public static String callNative(int value, int internalCalls) {
        String r;

        Bundle extras = new Bundle();
        extras.putInt("O", value);
        extras.putInt("I", internalCalls);

        Bundle bundle = nativeSendDataGuard(extras);
        if (bundle != null) {
            r = bundle.getString("R");
        } else {
            r = null;
        }
        return r;
    }

    /**
     * Rethrows the checked InvalidKeySpecException as an unchecked IllegalArgumentException,
     * keeping the cause.
     */
    public static PublicKey generatePublicKey(KeyFactory keyFactory, X509EncodedKeySpec x509EncodedKeySpec) {

        try {
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (InvalidKeySpecException e) {
            err("InAppBilling", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * name is optional, but a null order returns "" before any native call. That keeps it apart
     * from a native failure, which gives null. Strings are sent as bytes in the platform default
     * charset, which is UTF-8 on Android.
     */
    public static String callWithPayload(int value, String name, int internalCalls, String order) {
        String r;

        Bundle extras = new Bundle();
        extras.putInt("O", value);
        extras.putInt("I", internalCalls);
        if (name != null) {
            extras.putByteArray(InAppBilling.GET_STR_CONST(0x18), name.getBytes());
        }
        if (order == null) {
            return "";
        }
        extras.putByteArray(InAppBilling.GET_STR_CONST(7), order.getBytes());

        Bundle bundle = nativeSendDataGuard(extras);
        if (bundle != null) {
            r = bundle.getString("R");

        } else {
            r = null;
        }
        return r;
    }

    /**
     * Unlike callWithPayload, no "I" value is sent. url and order are both required, and either
     * being null returns "" without calling native code, while name stays optional.
     */
    public static String callWithExtras(int value, String name, String url, String order) {
        String r;

        Bundle extras = new Bundle();
        extras.putInt("O", value);
        if (name != null) {
            extras.putByteArray(InAppBilling.GET_STR_CONST(0x18), name.getBytes());
        }
        if (url == null) {
            return "";
        }
        extras.putByteArray(InAppBilling.GET_STR_CONST(0x17), url.getBytes());
        if (order == null) {
            return "";
        }
        extras.putByteArray(InAppBilling.GET_STR_CONST(7), order.getBytes());

        Bundle bundle = nativeSendDataGuard(extras);
        if (bundle != null) {
            r = bundle.getString("R");

        } else {
            r = null;
        }
        return r;
    }

    /**
     * order is optional here and goes under the index 0x17 key, the same key callWithExtras uses
     * for its url. The limits go under "L" and "S".
     */
    public static String callWithLimits(int value, int limit, int limitSub, String order) {
        String r;

        Bundle extras = new Bundle();
        extras.putInt("O", value);
        extras.putInt("L", limit);
        extras.putInt("S", limitSub);
        if (order != null) {
            extras.putByteArray(InAppBilling.GET_STR_CONST(0x17), order.getBytes());
        }

        Bundle bundle = nativeSendDataGuard(extras);
        if (bundle != null) {
            r = bundle.getString("R");

        } else {
            r = null;
        }
        return r;
    }

    /**
     * Implemented in the native library. Within this class, only nativeSendDataGuard catches the
     * UnsatisfiedLinkError thrown when that library is not loaded.
     */
    public static native void nativeInit(Context activity);

    public static native boolean in(long pointer);

    public static native void rn(long pointer);

    public static native PublicKey gk(String key);

    public static native long gn();

    /**
     * Answers query operations 8, 9 and 13 by writing into extras under the IAB_RESULT key. Any
     * other operation gets extras back unchanged.
     */
    private Bundle handleRequest(int op, Bundle extras) {
        // Operation 8 returns the transaction's last result as bytes, or an empty byte array when
        // there is no transaction or no result.
        if (op == 8) {
            byte lastResponse[] = new byte[0];
            if (transaction != null) {
                String tran = transaction.getLastResult();
                if (tran != null) {
                    extras.putByteArray(GET_STR_CONST(IAB_RESULT), tran.getBytes());
                    return extras;
                }
            }
            extras.putByteArray(GET_STR_CONST(IAB_RESULT), lastResponse);
        } else if (op == 9) {
            byte lastResponse[] = new byte[0];
            String tran = null;

            String str = Locale.getDefault().toString();
            // Yields the default locale followed by an empty currency value, for example
            // "en_US@currency=".
            tran = str + "@" + "currency=" + "";
            if (tran != null) {
                extras.putByteArray(GET_STR_CONST(IAB_RESULT), tran.getBytes());
            } else {
                extras.putByteArray(GET_STR_CONST(IAB_RESULT), lastResponse);
            }
        } else if (op == 13) {
            // Result is 1 when a launcher activity or an installed package matches the packs list,
            // when either list is empty, or when the lookup fails.
            try {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                //ADB debug
                err("InAppBilling", "GET_STR_CONST(IAB_RESULT): " + GET_STR_CONST(IAB_RESULT));
                err("InAppBilling", "GET_STR_CONST(IAB_I_PACKS_LIST): " + GET_STR_CONST(IAB_I_PACKS_LIST));
                err("InAppBilling", "GET_STR_CONST(CN_CONTEXT): " + GET_STR_CONST(CN_CONTEXT));
                err("InAppBilling", "GET_STR_CONST(MN_GET_PACKAGE_MANAGER): " + GET_STR_CONST(MN_GET_PACKAGE_MANAGER));
                err("InAppBilling", "GET_STR_CONST(MN_GET_INSTALLED_PACKAGES): " + GET_STR_CONST(MN_GET_INSTALLED_PACKAGES));
                err("InAppBilling", "GET_STR_CONST(MN_QUERY_INTENT_ACTIVITIES): " + GET_STR_CONST(MN_QUERY_INTENT_ACTIVITIES));
                err("InAppBilling", "GET_STR_CONST(FN_ACTIVITY_INFO): " + GET_STR_CONST(FN_ACTIVITY_INFO));
                err("InAppBilling", "GET_STR_CONST(FN_NAME): " + GET_STR_CONST(FN_NAME));

                boolean result = false;
                // The 0 written first stays as the answer unless a match, an empty list or an
                // exception later overwrites it with 1.
                extras.putInt(GET_STR_CONST(IAB_RESULT), result ? 1 : 0);
                // A comma-separated list from native code. Each element is checked against
                // launcher activity names and installed package names.
                String _twl = GET_STR_CONST(IAB_I_PACKS_LIST);
                List<String> _ninLayouts = new ArrayList<>();

                Class<?> c = Class.forName(GET_STR_CONST(CN_CONTEXT));
                Method m = c.getMethod(GET_STR_CONST(MN_GET_PACKAGE_MANAGER));
                Object pm = m.invoke(SUtils.getActivity());
                c = pm.getClass();
                Method q = c.getMethod(GET_STR_CONST(MN_GET_INSTALLED_PACKAGES), new Class[]{int.class});
                // Calls getInstalledPackages(0) and queryIntentActivities(mainIntent, 0) by
                // reflection, using method names supplied by native code.
                List<Object> installedPkgs = (List<Object>) q.invoke(pm, 0);
                Method mContext = c.getMethod(GET_STR_CONST(MN_QUERY_INTENT_ACTIVITIES), new Class[]{Intent.class, int.class});
                List<Object> pkgAppsList = (List<Object>) mContext.invoke(pm, mainIntent, 0);

                if (pkgAppsList.size() == 0) {
                    result = true;
                    extras.putInt(GET_STR_CONST(IAB_RESULT), result ? 1 : 0);
                } else {
                    Class<?> aiClass = null;
                    Field riActivityInfo = null;
                    Field fName = null;
                    for (Object obj : pkgAppsList) {
                        // aiClass is null only on the first pass, because it is set just below. So
                        // each reflective field lookup happens once and is reused for later
                        // entries.
                        if (aiClass == null) {
                            riActivityInfo = obj.getClass().getField(GET_STR_CONST(FN_ACTIVITY_INFO));
                        }
                        Object ai = riActivityInfo.get(obj);
                        if (fName == null) {
                            aiClass = ai.getClass();
                            fName = aiClass.getField(GET_STR_CONST(FN_NAME));
                        }
                        String pName = (String) fName.get(ai);
                        // The list is split again for every activity. split drops trailing empty
                        // elements, but a leading comma leaves an empty element, and that matches
                        // every name.
                        String elems_[] = _twl.split(",");
                        for (String elem : elems_) {
                            // This is a substring test, so with a list element "b", an activity
                            // named "a.b.Main" matches.
                            if (pName.contains(elem)) {
                                result = true;
                                extras.putInt(GET_STR_CONST(IAB_RESULT), result ? 1 : 0);
                            }
                        }
                    }
                }

                Class<?> pkgClass = null;
                Field intFName = null;
                // Collects the name of every installed package through the FN_PKGNAME field, read
                // from the first entry's class.
                for (Object obj : installedPkgs) {
                    if (pkgClass == null) {
                        pkgClass = obj.getClass();
                        intFName = pkgClass.getField(GET_STR_CONST(FN_PKGNAME));
                    }
                    String pName = (String) intFName.get(obj);
                    _ninLayouts.add(pName);
                }

                if (_ninLayouts.isEmpty()) {
                    result = true;
                    extras.putInt(GET_STR_CONST(IAB_RESULT), result ? 1 : 0);
                }

                String _twl_elems[] = _twl.split(",");
                for (String elem : _twl_elems) {
                    // This test needs an exact package name, unlike the substring test on activity
                    // names above.
                    if (_ninLayouts.contains(elem)) {
                        result = true;
                        extras.putInt(GET_STR_CONST(IAB_RESULT), result ? 1 : 0);
                    }
                }

            } catch (Exception e) {
                extras.putInt(GET_STR_CONST(IAB_RESULT), 1);
                err("InAppBilling", "Something went wrong " + e.getMessage());
            }

        }
        return extras;
    }

    /**
     * Runs on a worker thread. synchronized means only one operation at a time runs on this
     * instance. It returns true for the handled operations except OP_BILL_SELECTION, which falls
     * through to false, and returns false for unknown codes. No caller here uses the result.
     */
    private synchronized boolean handleOperation(int operation) {
        lastOperation = operation;

        debugLog("InAppBilling", "handleOperations [msg] " + operation);
        if (operation == OP_TRANSACTION) {
            debugLog("InAppBilling", "msg.what == OP_TRANSACTION");

            debugLog("InAppBilling", "mServerInfo Value: " + serverInfo);
            try {
                ll_info(5, 4, "OP_TRANSACTION Start");
                // serverInfo must already exist, from operation 0 or a restore. Otherwise
                // searchForDefaultBillingMethod throws, and the catch below swallows it.
                if (transaction == null) {
                    this.transaction = new HPKHelper(serverInfo);
                }
                debugLog("InAppBilling", "searchForDefaultBillingMethod ( value: " + productId + " )");
                serverInfo.searchForDefaultBillingMethod(productId);
                boolean status = transaction.startTransaction(productId);
                if (status) {
                    debugLog("InAppBilling", "Buying callback enabled");
                    ll_info(5, 4, "Transaction started successfully");
                } else {
                    info("InAppBilling", "Sync Fail at buying");
                    ll_info(1, 3, "Cannot start transaction");

                    // Only on the Huawei store is a failed start passed on to the transaction with
                    // code 1 and the product id.
                    if (HpkUtils.isHuaweiStore()) {
                        transaction.n(1, productId);
                    }
                }
            } catch (Exception e) {
                dbg_exception(e);
            }

            debugLog("InAppBilling", "msg.what == OP_TRANSACTION end");
            ll_info(5, 4, "OP_TRANSACTION End");
            return true;
        } else if (operation == OP_IAB_IS_SUPPORTED) {
            try {
                info("InAppBilling", "OP_IAB_IS_SUPPORTED");
                if (transaction == null) {
                    this.transaction = new HPKHelper(serverInfo);
                }
                transaction.checkBillingSupported();
            } catch (Exception e) {
                dbg_exception(e);
            }
            return true;
        } else if (operation == OP_SEND_CONFIRMATION) {
            ll_info(5, 4, "OP_SEND_CONFIRMATION Start");
            // Nothing here creates the transaction. If it is still null on these stores, the call
            // throws into the worker thread's catch.
            if (HpkUtils.isHuaweiChinaStoreV5() || HpkUtils.isHuaweiChinaStoreV6() || HpkUtils.isHonorStore()) {
                transaction.sendConfirmation(purchaseToken);
            }
            ll_info(5, 4, "OP_SEND_CONFIRMATION End");
            return true;
        } else if (operation == OP_RESTORE_TRANS) {
            debugLog("InAppBilling", "msg == OP_RESTORE_TRANS");
            ll_info(5, 4, "OP_RESTORE_TRANS Start");
            // Restore is the only operation that creates serverInfo itself, because the delayed
            // init thread may run it first.
            if (serverInfo == null) {
                serverInfo = new ServerInfo();
            }
            if (transaction == null) {
                transaction = new HPKHelper(serverInfo);
            }
            // On the Samsung store the search uses samsungSessionId instead of productId.
            if (HpkUtils.isSamsungStore()) {
                serverInfo.searchForDefaultBillingMethod(samsungSessionId);
            }
            transaction.restoreTransactions();
            ll_info(5, 4, "OP_RESTORE_TRANS End");
            return true;
        } else if (operation == 10) {
            if (transaction != null) {
                transaction.h(pendingTransactionId);
            }
            return true;
        } else if (operation == 11) {
            if (transaction != null) {
                transaction.j(productId);
            }
            return true;
        } else if (operation == 12) {
            if (transaction != null) {
                transaction.i();
            }
            return true;
        } else if (operation == OP_BILL_SELECTION) {
            ll_info(5, 4, "OP_BILL_SELECTION Start");
            debugLog("InAppBilling", "OP_BILL_SELECTION Start");
            try {
                ll_info(5, 4, "OP_TRANSACTION Start");
                debugLog("InAppBilling", "searchForDefaultBillingMethod ( value: " + productId + " )");
                serverInfo.searchForDefaultBillingMethod(productId);
                if (transaction == null) {
                    transaction = new HPKHelper(serverInfo);
                }
                // Passes code 4 with the product id. This branch then falls through to the final
                // return false.
                transaction.n(4, productId);
            } catch (Exception e) {
                dbg_exception(e);
            }

        } else {
            return false;
        }

        return false;

    }

    /**
     * The operation code is read under the key for index 2. The request fields are stored in
     * static fields before the thread starts, and the worker reads those fields when it runs, so a
     * later request can replace them first.
     */
    public Bundle processRequest(Bundle extras) {
        final int operation = extras.getInt(GET_STR_CONST(2));
        if (operation == OP_TRANSACTION || operation == 11 || operation == OP_BILL_SELECTION) {
            productId = extras.getString(GET_STR_CONST(7));
            developerPayload = extras.getString(GET_STR_CONST(13));
        }
        if (operation == 10) {
            pendingTransactionId = extras.getString(GET_STR_CONST(15));
        }
        if (operation == OP_SEND_CONFIRMATION) {
            purchaseToken = extras.getString(GET_STR_CONST(17));
            sessionToken = extras.getString(GET_STR_CONST(7));
        }
        if (operation == 0) {
            // Operation 0 starts the delayed restore instead of being handled on its own thread.
            getInstance().startDelayedInit();
        }
        if (operation == OP_TRANSACTION || operation == OP_IAB_IS_SUPPORTED || operation == OP_RESTORE_TRANS
                || operation == OP_SEND_CONFIRMATION || operation == 10 || operation == 11 ||
                operation == 12 || operation == OP_BILL_SELECTION) {
            // Each billing request gets a new thread. The lock on handleOperation runs them one at
            // a time, but in no fixed order.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleOperation(operation);
                    } catch (Exception e) {
                        dbg_exception(e);
                    }
                }
            });
            thread.start();
        }
        // This runs on the caller's thread, so the bundle comes back before the background
        // operation has finished.
        return handleRequest(operation, extras);
    }

    /**
     * Creates serverInfo if needed, then runs a restore on a new thread after 20000 ms, that is 20
     * seconds. Each call starts another such thread, and any exception, including an interrupt, is
     * dropped.
     */
    public void startDelayedInit() {
        info("InAppBilling", "Init from IAP Lib");
        if (serverInfo == null) {
            info("InAppBilling", "Creating server info");
            serverInfo = new ServerInfo();
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20000);

                    handleOperation(OP_RESTORE_TRANS);
                } catch (Exception e) {
                }
            }
        });

        thread.start();
    }

    public IABTransaction getTransaction() {
        return transaction;
    }

    /**
     * Turns a missing native library or any exception into null, which the call helpers pass on as
     * a null result.
     */
    public static Bundle nativeSendDataGuard(Bundle extras) {
        try {
            return nativeSendData(extras);
        } catch (UnsatisfiedLinkError e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static native Bundle nativeSendData(Bundle extras);

    /**
     * The value is encrypted with a StringEncrypter built from the IAB_A and IAB_S resource
     * strings. It is stored through SUtils.setPreference with keys taken from IAB_O and IAB_B.
     */
    public static void saveLastBillUsed(String value) {
        debugLog("InAppBilling", "saveLastBillUsed()");
        StringEncrypter se = new StringEncrypter(getEncryptedString(R.string.IAB_A), getEncryptedString(R.string.IAB_S));
        SUtils.setPreference(getEncryptedString(R.string.IAB_O), se.encrypt(value), getEncryptedString(R.string.IAB_B));
    }

    /**
     * Uses the same encrypter settings and preference keys as saveLastBillUsed, and returns ""
     * when decryption gives null.
     */
    public static String getLastBillUsed() {
        debugLog("InAppBilling", "getLastBillUsed()");
        StringEncrypter se = new StringEncrypter(getEncryptedString(R.string.IAB_A), getEncryptedString(R.string.IAB_S));
        String input = se.decrypt(SUtils.getPreferenceString(getEncryptedString(R.string.IAB_O), getEncryptedString(R.string.IAB_B)));

        return (input != null) ? input : "";
    }

    private static String getEncryptedString(int id) {
        return StringEncrypter.getString(id);
    }

    private static String getResourceString(int id) {
        return SUtils.getContext().getString(id);
    }

    /**
     * Native operation 0 maps an internal index to a string. The helpers below use other operation
     * codes with fixed arguments.
     */
    private static String GET_STR_CONST(int internalId) {
        return callNative(0x0, internalId);
    }

    private static String GET_FQCN(int internalId) {
        return callNative(0x5, internalId);
    }

    private static String GET_NEW_NOUNCE() {
        return callNative(0x12, 0x1);
    }

    private static String GET_APP_HDER() {
        return callNative(0x13, 0x2);
    }

    private static String GET_VERSION_HDER() {
        return callNative(0x14, 0x3);
    }

    private static String GET_PRODUCT_ID_HDER() {
        return callNative(0x15, 0x4);
    }

    private static String GET_ECOMMERCE_URL() {
        return callNative(0x17, 0x2);
    }

    /**
     * The logging hooks here have empty bodies, so info, err, debugLog and ll_info log nothing.
     * Their arguments are still evaluated, including the GET_STR_CONST native calls in operation
     * 13.
     */
    private static void dbg_exception(Exception e) {
    }

    private static void ll_info(int level, int flow, String info) {
    }

    private static void jdump(String tag, String msg) {
    }

    private static void info(String tag, String msg) {
    }

    private static void err(String tag, String msg) {
    }

    private static void debugLog(String tag, String msg) {
    }

}
