/*
 * Declares a single no-argument callback, run through doAction.
 */
package com.solsatra.android.hpk.dialog;

public interface DialogAction {
    void doAction();
}
