/*
 * Bundles a LoginResult with an ItemViewHolder as two public fields.
 */
package teldenex.appstore.util;

import unnamed.ItemViewHolder;
import unnamed.LoginResult;

public class NetImgInfo{
	public LoginResult logininfo;
	public ItemViewHolder loginViews;
}
