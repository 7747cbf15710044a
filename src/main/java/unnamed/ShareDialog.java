/*
 * Shows a share dialog with a title, a square image fetched asynchronously by ImageLoader, and a
 * close button. The close listener is handed to the button once in onCreate, so
 * setCheckClickListener must be called before the dialog is first shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog {
	/** 所在的activity */
	private Context context;
	/** 关闭按钮的监听 */
	private View.OnClickListener clickListener;

	/**
	 * 关闭按钮监听事件添加的方法
	 * 
	 * @param checkClick
	 */
	public void setCheckClickListener(View.OnClickListener checkClick) {
		this.clickListener = checkClick;
	}

	/**
	 * @param context
	 *            所在的activity
	 * @param theme
	 *            主题
	 */
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_share);

		LinearLayout lay = (LinearLayout) findViewById(R.id.dialog_game_share_lay);
		lay.setBackgroundResource(R.drawable.choujiang_share_bg);

		TextView text = (TextView) findViewById(R.id.dialog_game_share_title_txt);
		ScreenUtil.setTextSizeScaled(text, 25);

		// The image view and the requested bitmap share the same scaled 379 by 379 size, so the
		// loader is asked for the size the image is shown at.
		ImageView iv = (ImageView) findViewById(R.id.dialog_game_weixin);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		params.width = (int) ScreenUtil.scaleWidth(379);
		params.height = (int) ScreenUtil.scaleHeight(379);
		iv.setLayoutParams(params);
		ImageLoader.getInstance().loadBitmapAsync("http://images.example/static/image/share.png", iv, (int)ScreenUtil.scaleWidth(379),(int)ScreenUtil.scaleHeight(379));

		// 关闭按钮
		ImageView btn_close = (ImageView) findViewById(R.id.dialog_game_close);
		// The close button's parent is also a LinearLayout, so the params variable is reused with
		// the same cast.
		params = (LinearLayout.LayoutParams) btn_close.getLayoutParams();
		params.width = (int) ScreenUtil.scaleWidth(418);
		params.height = (int) ScreenUtil.scaleHeight(115);
		btn_close.setLayoutParams(params);
		btn_close.setOnClickListener(clickListener);

		// 获取焦点
		lay.requestFocus();
		// The root layout takes focus first, and the close button is only then made focusable.
		btn_close.setFocusable(true);

	}

}
