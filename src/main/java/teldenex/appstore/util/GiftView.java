/*
 * Holds public view references for one gift item: two layouts, an image, a marquee name text, gold
 * price and gift price texts, and a button.
 */
package teldenex.appstore.util;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.view.AlwaysMarqueeTextView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;

public class GiftView{
	public LoadRelativeLayout head_re;
	public RelativeLayout item_re;
	public ImageView gift_img;
	public AlwaysMarqueeTextView gift_name_text;
	public LoadTextView gold_price_text;
	public Button duihuan;
	public LoadTextView gift_price_text;
}
