/*
 * Shows a small themed dialog that displays a title and a message, both given to the constructor.
 * onCreate sizes the title bar, its icon and the message text through ScreenUtil. The message text
 * doubles as the focusable button, and it takes focus as soon as the dialog is built. A click
 * listener supplied through setNoClick is attached to that text at creation time.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class UpdateDialog extends Dialog {
	private Context context;
	private ImageView titleBarImage;
	private LinearLayout titleBarLayout;
	private ImageView buttonHoverImage;
	private TextView cancelText;
	private int state;
	private boolean clickable = true;
	private TextView titleText;
	private String titleContent;
	private String messageContent;
	private View.OnClickListener noClickListener;
	
	/**
	 * This must be called before the dialog is first shown, because onCreate is the only place the
	 * listener is attached to the view. A later call does not reach the view.
	 */
	public void setNoClick(View.OnClickListener listener){
		this.noClickListener = listener;
	}
	
	public UpdateDialog(Context context, int theme){
		super(context, theme);
		this.context = context;
	}
	
	public UpdateDialog(Context context, String titleContent, String messageContent){
		this(context, R.style . dialog);
		clickable = true;
		this.titleContent = titleContent;
		this.messageContent = messageContent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_genery_small);
		
		RelativeLayout.LayoutParams layoutParams;
		LinearLayout.LayoutParams linearLayoutParams;
		
		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.dialog_update_bg);
		bgLayout.setBackgroundResource(R.drawable.update_dialog_bg);
		
		titleBarLayout = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
		titleBarImage = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
		cancelText = (TextView) findViewById(R.id.dialog_update_text_cancel);
		buttonHoverImage = (ImageView) findViewById(R.id.dialog_update_button_hover);
		titleText = (TextView) findViewById(R.id.dialog_update_titlebar_text);
		// Text sizes are fixed dip values, while margins and sizes below are passed through
		// ScreenUtil scaling.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		layoutParams = (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
		layoutParams.height = (int) ScreenUtil.scaleHeight(69);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(100);
		layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(20);
		layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(50);
		titleBarLayout.setLayoutParams(layoutParams);
		
		linearLayoutParams = (LinearLayout.LayoutParams) titleBarImage.getLayoutParams();
		linearLayoutParams.width = (int) ScreenUtil.scaleWidth(69);
		linearLayoutParams.height = (int) ScreenUtil.scaleHeight(69);
		linearLayoutParams.rightMargin = (int) ScreenUtil.scaleWidth(20);
		titleBarImage.setLayoutParams(linearLayoutParams);
		
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
		titleText.setText(titleContent);
		// The message goes into cancelText, the same view that is sized like the button and
		// receives the click listener.
		cancelText.setText(messageContent);
		layoutParams = (RelativeLayout.LayoutParams) buttonHoverImage.getLayoutParams();
		layoutParams.width = (int)ScreenUtil.scaleWidth(236);
		layoutParams.height = (int) ScreenUtil.scaleHeight(125);
		layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(20);
		buttonHoverImage.setLayoutParams(layoutParams);
		
		layoutParams = (RelativeLayout.LayoutParams) cancelText.getLayoutParams();
		layoutParams.width = (int)ScreenUtil.scaleWidth(236);
	    layoutParams.height= (int) ScreenUtil.scaleHeight(125);
		layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(20);
		cancelText.setLayoutParams(layoutParams);
		
		cancelText.setFocusable(true);
		cancelText.setFocusableInTouchMode(true);
		// Focus is requested here so that a D-pad confirm key activates the message button right
		// away.
		cancelText.requestFocus();
		
		if(noClickListener != null){
			cancelText.setOnClickListener(noClickListener);
		}
		
	}
	
	@Override
	public void dismiss(){
		// This relies on onCreate having run, since cancelText is assigned there. Focus is handed
		// back to the text before the dialog closes.
		state = 0;
		cancelText.setFocusable(true);
		cancelText.setFocusableInTouchMode(true);
		cancelText.requestFocus();
		super.dismiss();
	}
}
