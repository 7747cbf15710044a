/*
 * Shows a custom long toast with the game background and the given text at a fixed text size and
 * color. Later calls reuse one static instance, one Toast and the first Context passed in. Each
 * call inflates a fresh layout and sets it on that shared Toast before showing it.
 */
package teldenex.appstore.wedgit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;

public class MyToast_Game {
	
	private static MyToast_Game toastCommom;
	private static   Toast toast;
	private static Context mContext;
    private MyToast_Game()
    {
    	
    }
    public static  MyToast_Game getToastInstance(Context context) 
    {
        // Only the first call stores its context; contexts passed in later calls are ignored.
        if (toastCommom == null)
        {
        	mContext=context;
        	toastCommom = new MyToast_Game();
        	toast = new Toast(context);
        }
        return toastCommom;
    }
    
    
    @SuppressLint("InflateParams")
    public void ToastShow(String tvString)
    {
    	// A new view is inflated on every call, so the text size and color are applied anew each
    	// time.
    	View layout = LayoutInflater.from(mContext).inflate(R.layout.toast_game, null);
    	layout.setBackgroundResource(R.drawable.choujiang_toast);
    	
    	TextView text = (TextView) layout.findViewById(R.id.toast_value_txt);
		/**
		 * 文字大小的设置 按设计图的尺寸
		 */
		MeasureUtil.setTextSize(text, 23);
		text.setTextColor(0xff5d0008);
		text.setText(tvString);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.setView(layout);
    	toast.show();
    }
    
    
}
