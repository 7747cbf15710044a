package teldenex.appstore.util;

/**
 * Plain data holder with public fields and no checks; the strings may be null.
 */
public class GiftInfo{
	public String number;
	public String real_price;
	public String ext_price;
	public String imgUrl;
	public String name;
	public String virtual;
	public String kami;
	public String tid;
	public int applyed;
	public String virtualcode;
}
