/*
 * Holds public references to Android views (text views, images, a gallery, layouts and a scroll
 * view) so they travel as one object; it has no methods or logic.
 */
package teldenex.appstore.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import teldenex.appstore.view.MyVGallery;

/**
 * Every field starts null and stays so until outside code assigns it, since nothing here sets or
 * checks them.
 */
public class UserGameLogined {
    public TextView wNameTxt;
    public TextView wGuozibiTxt;
    public TextView wCishuTxt;
    public ImageView wIconImg;
    public MyVGallery wMyGallery;
    public ImageView wChoujiangImg;
    public ImageView wGuizeImg;
    public LinearLayout wBottomLay;
    public RelativeLayout wLoadBeforeLay;
    public RelativeLayout wLoadAfterLay;
    public ScrollView wScrollView;
}
