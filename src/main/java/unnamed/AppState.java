package unnamed;

/**
 * App-wide state shared between screens and background work: MainActivity sets mainDestroyed
 * false when it starts and true when it is destroyed.
 */
public class AppState {
    public static boolean mainDestroyed = true;
}
