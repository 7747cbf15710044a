/*
 * Shows a win dialog for one prize. setData supplies a map, and onCreate lays out the title, prize
 * image, prize name, reward code, info text and a share button. It reads the "img", "praisename"
 * and "rewardcode" entries with toString. setData and setCheckClickListener must both be called
 * before the dialog is first shown, because onCreate reads the data and the listener only once.
 * The data must not be null and must hold all three keys.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.HashMap;

public class WinDialog extends Dialog{
	/*对应的activity*/
	private Context context;
	
	/**需要显示的信息*/
	private HashMap<String, Object> data;
	
	/**确认按钮的监听*/
	private View.OnClickListener clickListener;
	
	/**
	 * 确认按钮监听事件添加的方法
	 * @param checkClick
	 */
	public void setCheckClickListener(View.OnClickListener checkClick){
		 clickListener = checkClick;
	}
	
	/**
	 * @param context	附着的context
	 * @param theme	主题
	 */
	public WinDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 *设置我中的哪一款商品
	 * @param data
	 */
	public void setData(HashMap<String, Object> data) {
		// Stores the map by reference; it is read only in onCreate.
		this.data = data;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_win);
		
		//设置主要UI显示
		LinearLayout win_lay = (LinearLayout) findViewById(R.id.dialog_game_win_lay);
		win_lay.setBackgroundResource(R.drawable.choujiang_win_bg);
		
		//中奖的标题
		TextView tv = (TextView) findViewById(R.id.dialog_title_txt);
		ScreenUtil.setTextSizeScaled(tv, 27);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params.topMargin = (int) ScreenUtil.scaleWidth(250);
		params.leftMargin = (int) ScreenUtil.scaleHeight(100);
		tv.setLayoutParams(params);
		
		//展示奖品的部分
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.dialog_value_lay);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) lay.getLayoutParams();
		params2.topMargin = (int) ScreenUtil.scaleWidth(40);
		params2.leftMargin = (int) ScreenUtil.scaleHeight(100);
		lay.setLayoutParams(params2);
		/*名字*/
		ImageView img = (ImageView) findViewById(R.id.dialog_win_icon_img);
		// The CENTER scale type draws the loaded bitmap unscaled in the middle of the 214 by 214
		// view.
		img.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img.getLayoutParams();
		params3.width = (int) ScreenUtil.scaleWidth(214);
		params3.height = (int) ScreenUtil.scaleHeight(214);
		img.setLayoutParams(params3);
		// The bitmap is requested at the same scaled 214 by 214 size the view is given just above.
		ImageLoader.getInstance().loadBitmapAsync(data.get("img").toString(), img, (int)ScreenUtil.scaleWidth(214), (int)ScreenUtil.scaleHeight(214));
		tv = (TextView) findViewById(R.id.dialog_win_name_txt);
		ScreenUtil.setTextSizeScaled(tv, 25);
		// Fake bold is set on the TextView's Paint, so the prize name is drawn bold.
		Paint pt = tv.getPaint();
		pt.setFakeBoldText(true);
		tv.setText(data.get("praisename").toString());
		/*号码*/
		tv = (TextView) findViewById(R.id.dialog_win_code_name_txt);
		ScreenUtil.setTextSizeScaled(tv, 25);
		tv = (TextView) findViewById(R.id.dialog_win_code_txt);
		ScreenUtil.setTextSizeScaled(tv, 25);
		// The code text sits in a RelativeLayout, so its params are cast to that type to add the
		// top margin.
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		params4.topMargin = (int) ScreenUtil.scaleWidth(20);
		tv.setLayoutParams(params4);
		tv.setText(data.get("rewardcode").toString());
		
		tv = (TextView) findViewById(R.id.dialog_info_txt);
		ScreenUtil.setTextSizeScaled(tv, 25);
		pt = tv.getPaint();
		pt.setFakeBoldText(true);
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) tv.getLayoutParams();
		params5.topMargin = (int) ScreenUtil.scaleWidth(40);
		params5.leftMargin = (int) ScreenUtil.scaleHeight(100);
		tv.setLayoutParams(params5);
		
		ImageView share = (ImageView) findViewById(R.id.dialog_win_share_img);
		// params5 is reused for the share image, whose parent is also a LinearLayout, as the cast
		// shows.
		params5 = (LinearLayout.LayoutParams) share.getLayoutParams();
		params5.width = (int) ScreenUtil.scaleWidth(544);
		params5.height = (int) ScreenUtil.scaleHeight(125);
		params5.topMargin = (int) ScreenUtil.scaleHeight(20);
		share.setLayoutParams(params5);
		// If no listener was set before onCreate, this passes null and the share image has no
		// click handler.
		share.setOnClickListener(clickListener);
		
		// 获取焦点
		win_lay.requestFocus();
		share.setFocusable(true);
		
	}



}
