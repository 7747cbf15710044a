package unnamed;

/**
 * Focus hand-over between the main screen's tabs and the My apps page (was nested in
 * AppPageFragment; the application holds one for the page).
 */
public interface PageListener {
    void onFocusRestore();

    void onFocusSuspend();
}
