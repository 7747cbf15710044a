/*
 * Base URL that RequestManager reads when it builds its Retrofit service.
 */
package unnamed;

public abstract class ApiConfig {

    public static String baseUrl = "http://store.sitehost.example/";

}
