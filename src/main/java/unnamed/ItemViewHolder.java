/*
 * Holds public references to an item's text views, two layouts, an image, a gallery, a focus image
 * and a progress bar, plus one adapter, so they can be reached without further lookups.
 */
package unnamed;

import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.UserManagerActivity;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MyGallery;

public class ItemViewHolder
{
	/**
	 * Each field starts null and is only set from outside this class.
	 */
	public LoadRelativeLayout topLayout;
	public LoadTextView nameText;
	public LoadTextView sizeText;
	public LoadTextView versionText;
	public LoadTextView descText;

	public LoadRelativeLayout bottomLayout;
	public LoadTextView statusText;
	public LoadTextView actionText;

	/**
	 * This is the only field that is not a view: an adapter type nested in UserManagerActivity.
	 */
	public UserManagerActivity.GiftAdapter giftAdapter;
	public ProgressBar loadProgress;

	public SimpleDraweeView avatarImage;
	public MyGallery bannerGallery;
	public FocusImageView focusImage;
}
