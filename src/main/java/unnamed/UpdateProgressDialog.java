/*
 * Dialog showing a title bar, a SeekBar used as a progress bar, and two buttons. The positive
 * button forwards to the callback stored by setPositive with BUTTON_POSITIVE, while the other
 * button only dismisses the dialog. All views are found and sized in onCreate, so setPositive must
 * be called before the dialog is first shown and setProgress only works after it has been created.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class UpdateProgressDialog extends Dialog {

    public Context context;
    private SeekBar progressBar;// 进度条

    private DialogInterface.OnClickListener positiveListener;

    private TextView titleText;
    private String title = "";// 标题
    private LinearLayout titleBar;
    private ImageView titleImage;

    /**
     * Takes an explicit theme; the one-argument form below uses R.style.dialog.
     */
    public UpdateProgressDialog(Context context, int theme) {// 带样式的构造
        super(context, theme);
        this.context = context;
    }

    public UpdateProgressDialog(Context context) {// 不带样式的构造
        this(context, R.style.dialog);
    }

    /**
     * Needs onCreate to have run, since progressBar is only assigned there; SeekBar clamps the
     * value to its own range.
     */
    public void setProgress(int i) {
        progressBar.setProgress(i);
    }

    public void setPositive(DialogInterface.OnClickListener lis) {
        positiveListener = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {// 重写对话框的创建事件
        // Inflates with the stored context and no parent, then puts the dialog background on the
        // inflated root.
        LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutinflater.inflate(R.layout.dialog_update_progress, null);
        setContentView(layout);
        layout.setBackgroundResource(R.drawable.new_dialog_bg);
        titleBar = (LinearLayout) findViewById(R.id.dialog_update_titlebar_linear);
        titleImage = (ImageView) findViewById(R.id.dialog_update_titlebar_image);
        // Title bar 109 high with an 18 top margin; icon 45 square with 20 to its right; all
        // before scaling.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        lp.height = (int) ScreenUtil.scaleHeight(109);
        lp.topMargin = (int) ScreenUtil.scaleHeight(18);
        titleBar.setLayoutParams(lp);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
        lp1.width = (int) ScreenUtil.scaleWidth(45);
        lp1.height = (int) ScreenUtil.scaleHeight(45);
        lp1.rightMargin = (int) ScreenUtil.scaleWidth(20);
        titleImage.setLayoutParams(lp1);

        titleText = (TextView) layout.findViewById(R.id.dialog_progress_title);
        progressBar = (SeekBar) layout.findViewById(R.id.dialog_progress_bar);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParam.width = (int) ScreenUtil.scaleWidth(565);
        layoutParam.height = (int) ScreenUtil.scaleHeight(106);
        layoutParam.topMargin = (int) ScreenUtil.scaleHeight(10);
        progressBar.setLayoutParams(layoutParam);

        // A null or empty title leaves whatever text the layout defines.
        if (title == null || title.equals(""))
        {
        } else {
            titleText.setText(title);// 设置对话框标题
        }

        TextView positiveText = (TextView) layout.findViewById(R.id.update_dialog_positive);
        // Without a callback the positive button gets no click handler at all.
        if (positiveListener != null) {
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(UpdateProgressDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        TextView temp = (TextView) layout.findViewById(R.id.update_dialog_bg_download);
        // This button only closes the dialog and reports nothing to positiveListener.
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The two buttons share a 220 by 73 size and a 57 top margin. Left margins of 155 and 452
        // put them side by side with 452 - (155 + 220) = 77 units between them.
        RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) temp.getLayoutParams();
        lp0.width = (int) ScreenUtil.scaleWidth(220);
        lp0.height = (int) ScreenUtil.scaleHeight(73);
        lp0.topMargin = (int) ScreenUtil.scaleHeight(57);
        lp0.leftMargin = (int) ScreenUtil.scaleWidth(155);
        temp.setLayoutParams(lp0);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) positiveText.getLayoutParams();
        lp2.width = (int) ScreenUtil.scaleWidth(220);
        lp2.height = (int) ScreenUtil.scaleHeight(73);
        lp2.topMargin = (int) ScreenUtil.scaleHeight(57);
        lp2.leftMargin = (int) ScreenUtil.scaleWidth(452);
        positiveText.setLayoutParams(lp2);

        // Button labels use 23 and the title 26, scaled like the layout values above.
        ScreenUtil.setTextSizeScaled(positiveText, 23);
        ScreenUtil.setTextSizeScaled(temp, 23);
        ScreenUtil.setTextSizeScaled(titleText, 26);
    }

}
