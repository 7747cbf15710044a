/*
 * Shows the result of a redemption in a dialog and chooses between two displays from the
 * constructor's erweimaUrl. onCreate inflates the layout, iniViews finds, sizes and places the
 * success banner, description, QR hint and secret-code text, and inidatas then sets which of them
 * are visible. With a non-empty erweimaUrl, a 200 by 200 QR image is drawn into erweima and shown
 * with the hint and the "卡密:" line. With an empty one, only the description is shown.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.view.LoadTextView;

public class MyAlertDialog_duihuan extends Dialog{

	private Context mContext;
	private LoadTextView text_succes;
	private LoadTextView text_detail;
	private ImageView erweima;
	private LoadTextView erweima_tishi;
	private LoadTextView kami_text;
	private RelativeLayout succes_re;
	private String erweimaUrl;
	private String kami;

	/**
	 * erweimaUrl must not be null, because inidatas calls equals on it, and an empty string
	 * selects the description-only display. kami is joined to the label by string concatenation,
	 * so a null kami appears as the text "null".
	 */
	public MyAlertDialog_duihuan(Context context, int theme,String erweimaUrl,String kami) {
		super(context, theme);
		this.mContext=context;
		this.erweimaUrl=erweimaUrl;
		this.kami=kami;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_dialog);
	    // Must come after setContentView: every findViewById in iniViews searches the inflated
	    // layout and would return null before it.
	    iniViews();
	}

	/**
	 * 初始化控件显示
	 */
	public void iniViews(){

		RelativeLayout bg=(RelativeLayout)findViewById(R.id.duihuan_bg);
		   /**
	     * 背景图片的设置
	     */
		bg.setBackgroundResource(R.drawable.duihuan_bg);
		
		
		succes_re=(RelativeLayout)findViewById(R.id.succes_re);
		   /**
	     * 兑奖成功+文字说明的layout大小位置的设置 按设计图的尺寸
	     */
		RelativeLayout.LayoutParams succes_rePa=(RelativeLayout.LayoutParams)succes_re.getLayoutParams();
		// Each MeasureUtil result is cast to int, so any fractional pixel is dropped; for example,
		// 338.9 becomes 338.
		succes_rePa.topMargin=(int) MeasureUtil.getHeightSize(338);
		succes_re.setLayoutParams(succes_rePa);
		
		text_succes=(LoadTextView)findViewById(R.id.text_succes);
	   /**
     * 兑奖成功+的文字比例设置
     */
		MeasureUtil.setTextSize(text_succes, 25);
		
		text_detail=(LoadTextView)findViewById(R.id.text_detail);
		   /**
	     * 兑奖说明的控件大小位置的设置 按设计图的尺寸
	     */
		RelativeLayout.LayoutParams text_detailPa=(RelativeLayout.LayoutParams)text_detail.getLayoutParams();
		text_detailPa.width=(int) MeasureUtil.getWidthSize(653);
		text_detailPa.height=(int) MeasureUtil.getHeightSize(284);
		text_detailPa.topMargin=(int) MeasureUtil.getHeightSize(120);
		text_detail.setLayoutParams(text_detailPa);
		 /**
	     * 兑奖说明的文字比例设置
	     */
		MeasureUtil.setTextSize(text_detail, 18);

		
		erweima=(ImageView)findViewById(R.id.erweima);
		erweima_tishi=(LoadTextView)findViewById(R.id.erweima_tishi);
		erweima_tishi.setTextColor(Color.RED);
		/**
	     * 兑奖说明二维码提示文字的控件大小位置的设置 按设计图的尺寸
	     */
		RelativeLayout.LayoutParams erweima_tishiPa=(RelativeLayout.LayoutParams)erweima_tishi.getLayoutParams();
	erweima_tishiPa.topMargin=(int) MeasureUtil.getHeightSize(10);	
	erweima_tishi.setLayoutParams(erweima_tishiPa);
	/**
     * 二维码提示文字的文字比例设置
     */
		MeasureUtil.setTextSize(erweima_tishi, 22);
		
       kami_text=(LoadTextView)findViewById(R.id.kami_text);
       /**
	     * 兑奖卡密的控件大小位置的设置 按设计图的尺寸
	     */
       RelativeLayout.LayoutParams kami_textPa=(RelativeLayout.LayoutParams)kami_text.getLayoutParams();
       kami_textPa.topMargin=(int) MeasureUtil.getHeightSize(40);	
       kami_text.setLayoutParams(kami_textPa);
       /**
	     * 卡密文字比例设置
	     */
		MeasureUtil.setTextSize(kami_text, 20);
		// Set here whether or not it ends up visible; inidatas hides this view when there is no QR
		// URL.
		kami_text.setText("卡密:"+kami);

		// Runs last because it changes the visibility of the views looked up above and draws into
		// erweima.
		inidatas();
	 	}

	public void inidatas(){
		if(!erweimaUrl.equals("")){
		   erweima.setVisibility(View.VISIBLE);
		   // INVISIBLE hides the description but keeps its space in the layout, while GONE in the
		   // other branch removes the secret and hint from the layout altogether.
		   text_detail.setVisibility(View.INVISIBLE);
		   erweima_tishi.setVisibility(View.VISIBLE);
		   kami_text.setVisibility(View.VISIBLE);
		   // Passes the URL, a 200 by 200 size and the target ImageView in a single call, so the
		   // image is drawn into erweima here rather than returned.
		   Tools.createQRImage(erweimaUrl,200,200,erweima);
		}
		else{
			  erweima.setVisibility(View.INVISIBLE);
			   kami_text.setVisibility(View.GONE);
			   erweima_tishi.setVisibility(View.GONE);
			   text_detail.setVisibility(View.VISIBLE);
		}
	}

}
