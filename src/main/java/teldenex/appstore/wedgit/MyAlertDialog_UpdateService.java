/*
 * Shows a dialog that reports how many app updates are available and offers an update button. The
 * constructors store the count, and onCreate inflates the layout, sizes the views through
 * MeasureUtil, renders the count in green and wires the button listener. Call setUpdateClick
 * before the dialog is first created, because the listener is read only in onCreate.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_UpdateService extends Dialog{
	
	/**
	 * Listener for the update button. It is attached only in onCreate, so assigning it after the
	 * dialog has been created does not reach the button.
	 */
	private View.OnClickListener yesClick;
	
	private TextView numberText;
	
	private TextView updateText;
	
	private ImageView iconImage;
	
	private Context context;
	
	private int number;
	
	/**
	 * Keeps the count so that onCreate can build the message text.
	 */
	public MyAlertDialog_UpdateService(Context context,int theme,int number) {
		super(context,theme);
		this.context = context;
		this.number = number;
	}
	
	public void setUpdateClick(View.OnClickListener listener){
		this.yesClick = listener;
	}

	public MyAlertDialog_UpdateService(Context context,int number){
		// Delegates with R.style.dialog as the theme.
		this(context, R.style.dialog,number);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_service);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.dialog_update_service_bg);
		relativeLayout.setBackgroundResource(R.drawable.dialog_update_service_bg);
		iconImage = (ImageView) findViewById(R.id.dialog_update_service_icon);
		updateText = (TextView) findViewById(R.id.dialog_update_service_button);
		numberText = (TextView)findViewById(R.id.dialog_update_service_number);

		// The MeasureUtil results are floats and are truncated to whole pixels by the int casts
		// below.
		MeasureUtil.setTextSize(updateText, 25f);
		MeasureUtil.setTextSize(numberText, 30f);

		RelativeLayout.LayoutParams iconImagePa = (RelativeLayout.LayoutParams)iconImage.getLayoutParams();
		iconImagePa.height = (int)MeasureUtil.getHeightSize(120);
		iconImagePa.width = (int)MeasureUtil.getWidthSize(120);
		iconImagePa.leftMargin = (int)MeasureUtil.getWidthSize(42);
		iconImage.setLayoutParams(iconImagePa);
		
		RelativeLayout.LayoutParams updateTextPa = (RelativeLayout.LayoutParams)updateText.getLayoutParams();
		updateTextPa.width = (int)MeasureUtil.getWidthSize(216);
		updateTextPa.height = (int)MeasureUtil.getHeightSize(130);
		updateTextPa.rightMargin = (int)MeasureUtil.getWidthSize(33);
		updateText.setLayoutParams(updateTextPa);
		
		RelativeLayout.LayoutParams numberTextPa = (RelativeLayout.LayoutParams)numberText.getLayoutParams();
		numberTextPa.leftMargin = (int)MeasureUtil.getWidthSize(50);
		numberText.setLayoutParams(numberTextPa);

		// The fixed suffix is 5 characters long, so the span from 0 to length-5 covers exactly the
		// digits of the count. For example, a count of 3 gives a 6-character string, and only
		// index 0, the "3", turns green.
		SpannableString ss = new SpannableString(new StringBuilder().append(number).append("款应用更新").toString());
		ss.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ss.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		numberText.setText(ss);
		
		// With no listener set, the button is left without a click handler.
		if(yesClick!=null){
			updateText.setOnClickListener(yesClick);
		}
		
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
