/*
 * Holds public references to a header, content and footer layout, text and image views, a gallery
 * and a scroll container, with no logic of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmetra.appstore.view.MyVGallery;

public class HomeViewHolder
{
	/**
	 * Fields have no setters or checks and stay null until a caller assigns them.
	 */
	public RelativeLayout headerLayout;
	public LinearLayout contentLayout;
	public RelativeLayout footerLayout;
	public ImageView iconImage;
	public TextView titleText;
	public TextView subtitleText;
	public TextView priceText;
	public MyVGallery gallery;
	public ImageView leftImage;
	public ImageView rightImage;
	public ScrollView scrollContainer;

}
