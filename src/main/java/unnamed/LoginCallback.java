/*
 * Receives QrPollTask's loaded user info on the main thread, or null on failure.
 */
package unnamed;

public interface LoginCallback {
    public void onUserInfoLoaded(LoginResult result);
}
