/*
 * Dialog with one retry button whose click and key listeners are stored by the setters and
 * attached in onCreate, so both must be set before the dialog is first shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

public class NetErrorDialog extends Dialog {
    private Context context = null;

    private Button tryButton = null;
    public NetErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setYesClick(View.OnClickListener listener) {
        yesClickListener = listener;
    }

    public void setButtonKeyListener(View.OnKeyListener listener) {
        buttonKeyListener = listener;
    }

    private android.view.View.OnClickListener yesClickListener = null;
    private android.view.View.OnKeyListener buttonKeyListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_net_error_layout);
        setupButton();
    }

    /**
     * The button is 266 wide before scaling and as tall as its content; a listener that is still
     * null at this point is never attached, even if it is set later.
     */
    private void setupButton() {
        tryButton = (Button) findViewById(R.id.try_btn);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tryButton.getLayoutParams();
        lp.width = (int) ScreenUtil.scaleWidth(266);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tryButton.setLayoutParams(lp);

        if (yesClickListener != null) {
            tryButton.setOnClickListener(yesClickListener);
        }

        if(buttonKeyListener != null) {
            tryButton.setOnKeyListener(buttonKeyListener);
        }
    }
}
