/*
 * Four outcome callbacks, each handed a PayError, even on success, when it carries the bill
 * details.
 */
package x0;

/**
 * Receives the outcome of a payment.
 */
public interface PayCallback {
    void onSuccess(PayError result);

    void onFailure(PayError error);

    void onCancel(PayError error);

    /**
     * The order could not be submitted, before any payment started.
     */
    void onPayFailed(PayError error);
}
