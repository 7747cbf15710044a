/*
 * A dialog that shows a won prize: an image, the prize name, the reward code and a share button.
 * setResult and setCheckClickListener must both be called before the dialog is first created,
 * because onCreate reads both. The result map must hold non-null values for "img", "praisename"
 * and "rewardcode", since each value is converted with toString. Sizes come from MeasureUtil.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.HashMap;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_GameWin extends Dialog{
	
	private Context context;
	/**
	 * Prize data, read only in onCreate.
	 */
	private HashMap<String,Object> result;
	/**
	 * Attached to the share image in onCreate, so a listener set later is not used.
	 */
	private View.OnClickListener checkClickListener;
	
	public void setCheckClickListener(View.OnClickListener listener){
		checkClickListener=listener;
		
	}
	
	public MyAlertDialog_GameWin(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	public void setResult(HashMap<String,Object> re){
		result=re;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_game_win);	
		LinearLayout re=(LinearLayout) findViewById(R.id.dialog_game_win_lay);
		re.setBackgroundResource(R.drawable.choujiang_win_bg);
		
		TextView titleText=(TextView) findViewById(R.id.dialog_title_txt);
		MeasureUtil.setTextSize(titleText, 27);
		LinearLayout.LayoutParams titlePa=(LinearLayout.LayoutParams)titleText.getLayoutParams();
		titlePa.topMargin=(int)MeasureUtil.getWidthSize(250);	
		titlePa.leftMargin=(int)MeasureUtil.getHeightSize(100);
		titleText.setLayoutParams(titlePa);
		
		RelativeLayout valueLay=(RelativeLayout) findViewById(R.id.dialog_value_lay);
		LinearLayout.LayoutParams valuePa=(LinearLayout.LayoutParams)valueLay.getLayoutParams();
		valuePa.topMargin=(int)MeasureUtil.getWidthSize(40);
		valuePa.leftMargin=(int)MeasureUtil.getHeightSize(100);
		valueLay.setLayoutParams(valuePa);
		
		ImageView iconImage=(ImageView)findViewById(R.id.dialog_win_icon_img);
		// CENTER shows the loaded bitmap at its own size, centred in the 214x214 view, without
		// scaling.
		iconImage.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams iconImagePa=(RelativeLayout.LayoutParams)iconImage.getLayoutParams();
		iconImagePa.width=(int)MeasureUtil.getWidthSize(214);
		iconImagePa.height=(int)MeasureUtil.getHeightSize(214);
		iconImage.setLayoutParams(iconImagePa);		
		// The "img" value is used as the address of the image to load.
		BitmapManager.getInstance().loadBitmapNew(result.get("img").toString(),iconImage,
				(int)MeasureUtil.getWidthSize(214), (int)MeasureUtil.getHeightSize(214));
		
		TextView nameText=(TextView) findViewById(R.id.dialog_win_name_txt);
		MeasureUtil.setTextSize(nameText, 25);
		// Fake bold makes the text look bold without changing its typeface.
		nameText.getPaint().setFakeBoldText(true);
		nameText.setText(result.get("praisename").toString());
		
		TextView codeNameText=(TextView) findViewById(R.id.dialog_win_code_name_txt);
		MeasureUtil.setTextSize(codeNameText, 25);
		
		TextView codeText=(TextView) findViewById(R.id.dialog_win_code_txt);
		MeasureUtil.setTextSize(codeText, 25);
		RelativeLayout.LayoutParams codePa=(RelativeLayout.LayoutParams)codeText.getLayoutParams();
		codePa.topMargin=(int)MeasureUtil.getWidthSize(20);		
		codeText.setLayoutParams(codePa);
		// The reward code appears under the code label, pushed down by the top margin above.
		codeText.setText(result.get("rewardcode").toString());
		
		TextView infoText=(TextView) findViewById(R.id.dialog_info_txt);
		MeasureUtil.setTextSize(infoText, 25);
		infoText.getPaint().setFakeBoldText(true);
		LinearLayout.LayoutParams infoPa=(LinearLayout.LayoutParams)infoText.getLayoutParams();
		infoPa.topMargin=(int)MeasureUtil.getWidthSize(40);
		infoPa.leftMargin=(int)MeasureUtil.getHeightSize(100);
		infoText.setLayoutParams(infoPa);
		
		ImageView shareImg=(ImageView)findViewById(R.id.dialog_win_share_img);
		LinearLayout.LayoutParams sharePa=(LinearLayout.LayoutParams)shareImg.getLayoutParams();
		sharePa.width=(int)MeasureUtil.getWidthSize(544);
		sharePa.height=(int)MeasureUtil.getHeightSize(125);
		sharePa.topMargin=(int)MeasureUtil.getHeightSize(20);
		shareImg.setLayoutParams(sharePa);
		// Tapping the share image calls the caller's listener.
		shareImg.setOnClickListener(checkClickListener);	
		
		// Focus starts on the container, and the share image is made focusable so key navigation
		// can reach it.
		re.requestFocus();
		shareImg.setFocusable(true);
	}
}
