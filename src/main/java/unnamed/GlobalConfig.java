package unnamed;

public final class GlobalConfig {

    /**
     * Mutable global settings; any change has to happen before ApiUrls is first loaded to reach
     * its URLs.
     */
    public static int pageMode = 2;
    public static String channel = "";
}
