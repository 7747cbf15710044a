/*
 * A dialog that shows a share image loaded from a fixed address, with a close image below it. The
 * close listener must be set through setCheckClickListener before the dialog is first created,
 * since onCreate attaches it. Sizes come from MeasureUtil.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_GameShare extends Dialog{
	
	private Context context;
	private String imgUrl="http://www.appstore.example/static/image/share.png";
	/**
	 * Attached to the close image only in onCreate, so a listener set after creation is not used.
	 */
	private View.OnClickListener checkClickListener;
	
	public void setCheckClickListener(View.OnClickListener listener){
		checkClickListener=listener;
		
	}
	
	public MyAlertDialog_GameShare(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_game_share);
		LinearLayout re=(LinearLayout) findViewById(R.id.dialog_game_share_lay);
		re.setBackgroundResource(R.drawable.choujiang_share_bg);
		
		MeasureUtil.setTextSize((TextView)findViewById(R.id.dialog_game_share_title_txt), 25);
		
		ImageView weixinImage=(ImageView)findViewById(R.id.dialog_game_weixin);
		LinearLayout.LayoutParams weixinImagePa=(LinearLayout.LayoutParams)weixinImage.getLayoutParams();
		weixinImagePa.width=(int)MeasureUtil.getWidthSize(379);
		weixinImagePa.height=(int)MeasureUtil.getHeightSize(379);
		weixinImage.setLayoutParams(weixinImagePa);		
		// The image is loaded at the same 379x379 scaled size as the view.
		BitmapManager.getInstance().loadBitmapNew(imgUrl,weixinImage,
				(int)MeasureUtil.getWidthSize(379), (int)MeasureUtil.getHeightSize(379));
		
		ImageView closeImg=(ImageView)findViewById(R.id.dialog_game_close);
		LinearLayout.LayoutParams closePa=(LinearLayout.LayoutParams)closeImg.getLayoutParams();
		closePa.width=(int)MeasureUtil.getWidthSize(418);
		closePa.height=(int)MeasureUtil.getHeightSize(115);
		closeImg.setLayoutParams(closePa);
		closeImg.setOnClickListener(checkClickListener);
		
		// Focus starts on the container, and the close image is made focusable so key navigation
		// can reach it.
		re.requestFocus();
		closeImg.setFocusable(true);
		
	}

}
