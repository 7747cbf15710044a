/*
 * Receives RewardTask's response body, tagged with its request type, on the main thread.
 */
package unnamed;

public interface ResultCallback {
    public void onSignResult(NetResponse response);
}
