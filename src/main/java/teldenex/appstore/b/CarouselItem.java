package teldenex.appstore.b;

/** One entry of a carousel list. */
public class CarouselItem {
	public String title = "";
	public String url = "";
}
