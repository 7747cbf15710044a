package unnamed;

public final class GlobalConfig {

    /**
     * Mutable global settings; any change has to happen before ApiUrls is first loaded to reach
     * its URLs.
     */
    public static int pageMode = 2;
    public static String channel = "";
    /** Tab index of the home page, the start page when none is chosen: 2 with the aggregation tab, else 1. */
    public static int defaultPage = 1;
}
