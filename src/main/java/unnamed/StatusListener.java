/*
 * Single-method callback through which a caller reports an integer status.
 */
package unnamed;

public interface StatusListener {
    void onStatusChanged(int status);
}
