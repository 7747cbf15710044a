package unnamed;

/**
 * A streamed response of the embedded HTTP server (an SMB file).
 */
public class HttpResult extends yg {
}
