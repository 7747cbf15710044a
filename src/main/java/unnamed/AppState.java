package unnamed;

/**
 * App-wide state: MainActivity sets mainDestroyed false when it starts and true when it is
 * destroyed.
 */
public class AppState {
    public static boolean mainDestroyed = true;
}
