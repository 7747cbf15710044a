package unnamed;

/**
 * Plain data holder with public fields and no checks; the strings may be null.
 */
public class PrizeItem{
	public String number;
	public String realPrice;
	public String extPrice;
	public String imageUrl;
	public String name;
	public String virtual;
	public String code;
	public String tid;
	public int applied;
	public String virtualCode;
}
