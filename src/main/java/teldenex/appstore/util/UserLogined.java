/*
 * Holds the views and data of the logged-in user screen as public fields with no behavior:
 * layouts, avatar, text views, gallery with its focus image, progress bar, a string list and the
 * gift adapter. One object can then carry all these references between callers.
 */
package teldenex.appstore.util;

import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import teldenex.appstore.UserManagerActivity;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MyGallery;

public class UserLogined {
	public LoadRelativeLayout logined_re;
	public LoadRelativeLayout login_re;
	public SimpleDraweeView picture_img;
	public LoadTextView user_name_text;
	public LoadTextView selmetra_num_text;
	public LoadTextView tishi_text;
	public LoadTextView shenming_btn;
	public LoadTextView qiandao_btn;
	public LoadTextView exit_btn;
	public MyGallery myGallery;
	public FocusImageView hoverImage;
	public ProgressBar progress;
	public ArrayList<String> lists;
	public UserManagerActivity.MyAdapter giftAdapter;
}
