/*
 * Application subclass that reports its attach and create steps to HpkProxy. It keeps the
 * application context in a static field so other code can fetch it without holding a reference.
 */
package com.solsatra.android.hpk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solsatra.android.hpk.HpkProxy;

public class HpkApplication extends Application {
    protected static Context context;

    static class ContextMissingException extends RuntimeException {
        public ContextMissingException(String message) {
            super(message);
        }
    }

    /**
     * Throws ContextMissingException if onCreate has not yet stored the context.
     */
    public static Context getContext() {
        if (context != null) {
            return context;
        }
        throw new ContextMissingException("getContext() FrameworkApplication.context == null");
    }

    public static Context getContext(Activity activity) {
        // Fills the static context from the activity when onCreate has not yet done so, and keeps
        // it for later calls.
        if (context == null) {
            context = activity.getApplicationContext();
            if (context == null) {
                throw new ContextMissingException("getContext(Activity) FrameworkApplication.context == null");
            }
        }
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passes this application rather than base. The call comes after super, so the base
        // context is already attached.
        HpkProxy.getInstance().attachBase(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HpkProxy.getInstance().createApplication(this);
    }
}
