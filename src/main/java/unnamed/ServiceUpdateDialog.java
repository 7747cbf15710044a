/*
 * Shows a dialog announcing how many app updates are available, with one update button. The
 * constructor stores the count. onCreate sizes the icon, button and number text through ScreenUtil
 * and builds the coloured count label. The click listener is attached only if it was set before
 * the dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class ServiceUpdateDialog extends Dialog {

	private Context context;
	private View.OnClickListener updateClick;
	private ImageView serviceIcon;
	private TextView updateButton;
	private TextView numberText;
	private int amount;

	public ServiceUpdateDialog(Context context, int theme, int amount) {
		super(context, theme);
		this.context = context;
		this.amount = amount;
	}

	/**
	 * Read once in onCreate; setting it after the dialog has been created does not reach the
	 * button.
	 */
	public void setUpdateClick(View.OnClickListener updateClick) {
		this.updateClick = updateClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_service);
		((RelativeLayout) findViewById(R.id.dialog_update_service_bg))
				.setBackgroundResource(R.drawable.dialog_update_service_bg);

		serviceIcon = (ImageView) findViewById(R.id.dialog_update_service_icon);
		updateButton = (TextView) findViewById(R.id.dialog_update_service_button);
		numberText = (TextView) findViewById(R.id.dialog_update_service_number);

		ScreenUtil.setTextSizeScaled(updateButton, 25);
		ScreenUtil.setTextSizeScaled(numberText, 30);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) serviceIcon.getLayoutParams();
		lp.height = (int) ScreenUtil.scaleHeight(120);
		lp.width = (int) ScreenUtil.scaleWidth(120);
		lp.leftMargin = (int) ScreenUtil.scaleWidth(42);
		serviceIcon.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) updateButton.getLayoutParams();
		lp.width = (int) ScreenUtil.scaleWidth(216);
		lp.height = (int) ScreenUtil.scaleHeight(130);
		lp.rightMargin = (int) ScreenUtil.scaleWidth(33);
		updateButton.setLayoutParams(lp);

		RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) numberText
				.getLayoutParams();
		rll.leftMargin = (int) ScreenUtil.scaleWidth(50);
		numberText.setLayoutParams(rll);

		// highlight only the number in front of the five-character suffix
		SpannableString ss = new SpannableString(amount + "款应用更新");
		// The span runs from 0 to the length minus the five suffix characters. For example, amount
		// 12 gives "12" plus five characters, length 7, so the opaque green covers indices 0 to 2,
		// the digits only. A negative count keeps its minus sign inside the span.
		ss.setSpan(new ForegroundColorSpan(0xff00ff00), 0, ss.length() - 5,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		numberText.setText(ss);

		if (updateClick != null) {
			updateButton.setOnClickListener(updateClick);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
