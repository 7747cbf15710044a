/*
 * Shows a centered, long toast with a different background, using the same toast_game layout as
 * MyToast_Game. It keeps its own static instance, Toast and first Context, which the MyToast_Game
 * toast does not share. Each call inflates the layout, indents the message text and sizes it, then
 * shows it on the shared Toast.
 */
package teldenex.appstore.wedgit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

public class MyToast_Game_NoMoney {
	
	private static MyToast_Game_NoMoney toastCommom;
	private static   Toast toast;
	private static Context mContext;
    private MyToast_Game_NoMoney()
    {
    	
    }
    public static  MyToast_Game_NoMoney getToastInstance(Context context) 
    {
        // The first caller's context is kept for all later calls, and any other context passed in
        // is ignored.
        if (toastCommom == null)
        {
        	mContext=context;
        	toastCommom = new MyToast_Game_NoMoney();
        	toast = new Toast(context);
        }
        return toastCommom;
    }
    
    
    @SuppressLint("InflateParams")
    public void ToastNoMoneyShow(String tvString)
    {
    	View layout = LayoutInflater.from(mContext).inflate(R.layout.toast_game, null);
    	layout.setBackgroundResource(R.drawable.choujiang_toast_money);
    	
    	TextView text = (TextView) layout.findViewById(R.id.toast_value_txt);
		/**
		 * 文字位置和大小的设置 按设计图的尺寸
		 */
    	LinearLayout.LayoutParams txtPa=(LinearLayout.LayoutParams)text.getLayoutParams();
    	
    	txtPa.leftMargin=(int) MeasureUtil.getWidthSize(80);
    	text.setLayoutParams(txtPa);
		
		MeasureUtil.setTextSize(text, 18);
		text.setTextColor(0xff5d0008);
		text.setText(tvString);
		
    	// Gravity is set on the shared Toast each time, so every display is centered with no
    	// offset.
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.setView(layout);
    	toast.show();
    }
    
    
}
