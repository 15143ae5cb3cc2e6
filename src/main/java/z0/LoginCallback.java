/*
 * Lets a login flow report a signed-in account, a failure message, or a logout.
 */
package z0;

/**
 * Told of each login and logout.
 */
public interface LoginCallback {
    void onLoginSuccess(LoginAccount account);

    void onLoginFailed(String message);

    void onLogout();
}
