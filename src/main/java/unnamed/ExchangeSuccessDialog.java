/*
 * Shows a dialog that reports a finished exchange, built from a layout resource. The constructor
 * stores a QR image URL and a card code. onCreate sets the content view, then bindViews finds each
 * view, sizes it through ScreenUtil and writes the card code. It ends with updateQrVisibility,
 * which picks between the QR image group and the detail text.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.LoadTextView;

public class ExchangeSuccessDialog extends Dialog {

	private RelativeLayout successLayout;
	private LoadTextView successText;
	private LoadTextView detailText;
	private ImageView qrImage;
	private LoadTextView qrHint;
	private LoadTextView cardText;
	private Context context;
	private String qrUrl;
	private String cardCode;

	/**
	 * qrUrl must be non-null, since updateQrVisibility calls equals on it; an empty string selects
	 * the layout without a QR image.
	 */
	public ExchangeSuccessDialog(Context context, int theme, String qrUrl, String cardCode) {
		super(context, theme);
		this.context = context;
		this.qrUrl = qrUrl;
		this.cardCode = cardCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_dialog);
		// Must follow setContentView, because bindViews looks up its views in that layout.
		bindViews();
	}

	public void bindViews() {
		((RelativeLayout) findViewById(R.id.duihuan_bg))
				.setBackgroundResource(R.drawable.duihuan_bg);

		successLayout = (RelativeLayout) findViewById(R.id.succes_re);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) successLayout
				.getLayoutParams();
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(338);
		successLayout.setLayoutParams(layoutParams);

		successText = (LoadTextView) findViewById(R.id.text_succes);
		ScreenUtil.setTextSizeScaled(successText, 25f);

		detailText = (LoadTextView) findViewById(R.id.text_detail);
		layoutParams = (RelativeLayout.LayoutParams) detailText
				.getLayoutParams();
		layoutParams.width = (int) ScreenUtil.scaleWidth(653);
		layoutParams.height = (int) ScreenUtil.scaleHeight(284);
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(120);
		detailText.setLayoutParams(layoutParams);
		ScreenUtil.setTextSizeScaled(detailText, 18f);

		qrImage = (ImageView) findViewById(R.id.erweima);

		qrHint = (LoadTextView) findViewById(R.id.erweima_tishi);
		qrHint.setTextColor(0xffff0000);
		layoutParams = (RelativeLayout.LayoutParams) qrHint.getLayoutParams();
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(10);
		qrHint.setLayoutParams(layoutParams);
		ScreenUtil.setTextSizeScaled(qrHint, 22f);

		cardText = (LoadTextView) findViewById(R.id.kami_text);
		layoutParams = (RelativeLayout.LayoutParams) cardText.getLayoutParams();
		layoutParams.topMargin = (int) ScreenUtil.scaleHeight(40);
		cardText.setLayoutParams(layoutParams);
		ScreenUtil.setTextSizeScaled(cardText, 20f);

		// The card code is concatenated as is, so a null code shows the fixed prefix followed by
		// "null".
		cardText.setText("卡密:" + cardCode);

		updateQrVisibility();
	}

	/**
	 * Reads the view fields set in bindViews, so it can only run after onCreate.
	 */
	public void updateQrVisibility() {
		if (!qrUrl.equals("")) {
			qrImage.setVisibility(View.VISIBLE);
			detailText.setVisibility(View.INVISIBLE);
			qrHint.setVisibility(View.VISIBLE);
			cardText.setVisibility(View.VISIBLE);
			
			// Hands qrUrl, the target view and a 200 by 200 size to ImageLoader, whose async load
			// fills qrImage later.
			ImageLoader.getInstance().loadBitmapAsync(qrUrl, qrImage, 200, 200);
		} else {
			qrImage.setVisibility(View.INVISIBLE);
			cardText.setVisibility(View.GONE);
			qrHint.setVisibility(View.GONE); 

			detailText.setVisibility(View.VISIBLE);
		}
	}

}
