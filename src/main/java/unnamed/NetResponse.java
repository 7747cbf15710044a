package unnamed;

/**
 * Pairs a raw body with the kind of request. type stays 0 when nothing matched.
 */
public class NetResponse {
    public String body;
    public int type; // 1: sign in  2: sign state  3: auction  4: get auction  5: auction list  6: rewards  7: reward go
}
