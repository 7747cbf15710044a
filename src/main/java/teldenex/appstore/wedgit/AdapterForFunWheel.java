/*
 * Supplies the items of a selection wheel of text entries, with an optional marker image showing
 * which entry is selected. With fewer than seven entries it pads the wheel to seven slots. The
 * entries sit in the middle and the other slots get blank views, using the emptyFlag and slot
 * range fields of AdapterForLiveLinearLayout. Each entry's text view and row are tagged with the
 * entry's index in data. A click on either is passed to the constructor's key listener as a center
 * key press, so key and touch selection go through one handler.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.TeldenexStoreApplication;

public class AdapterForFunWheel extends AdapterForLiveLinearLayout {
	private String[] data;
	
	/**
	 * Index in data of the selected entry; it is compared against data indexes, not slot
	 * positions.
	 */
	private int select;
	private int itemHeight;
	private int itemWidth;
	private Context mContext;
	/**
	 * When true, a marker image is sized and shown before the text; when false, the image is
	 * hidden and the text is centered.
	 */
	private boolean pictrue;
	private View.OnKeyListener mListener;
	
	public AdapterForFunWheel(Context context,String[] data,int width,int height,int s,boolean pic,View.OnKeyListener ls) {
		super();
		this.data = data;
		this.mContext = context;
		itemHeight = height;
		itemWidth = width;
		// Centering example: 3 entries give start 3 - 2/2 = 2 and end 4, filling slots 2 to 4 out
		// of 0 to 6. 4 entries give start 2 and end 5. An empty array gives start 3 and end 2, so
		// every slot is blank.
		if(data.length<7){
			emptyFlag = true;
			emptyStartPos = 3 - (data.length-1)/2;
			emptyEndPos = emptyStartPos + (data.length-1);
		}
		select = s;
		pictrue = pic;
		mListener = ls;
	}
	
	public int getCount() {
		// A padded wheel always reports seven slots so its entries stay centered.
		return emptyFlag ? 7:data.length;
	}

	@Override
	public Object getItem(int position) {
		// Padded slots map to data as in getView; blank slots hold no item.
		if(emptyFlag){
			return position>=emptyStartPos && position<=emptyEndPos ? data[position-emptyStartPos] : null;
		}
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(emptyFlag){
			
			// Slot inside the padded range: position minus emptyStartPos gives the entry index,
			// e.g. slot 3 with start 2 is entry 1.
			if(position>=emptyStartPos && position<=emptyEndPos){
				
				if(convertView==null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.fun_wheel_item,null);
				}
				
				String item = data[position-emptyStartPos];
				
			    TextView nameText = (TextView) convertView.findViewById(R.id.fun_item_text);
			    ImageView funImage = (ImageView) convertView.findViewById(R.id.fun_item_image);
			    if(pictrue){
			    	
			    	RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) funImage.getLayoutParams();
			    	// Sizes are scaled from a 1920 by 1080 reference, so on a 1280-wide screen the
			    	// width is 36*1280/1920 = 24 pixels.
			    	imagePa.width = (int)(TeldenexStoreApplication.screenWidth/1920f*36);
			    	imagePa.height = (int)(TeldenexStoreApplication.screenHeight/1080f*37);
			    	imagePa.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f*26);
			    	imagePa.rightMargin = (int)(TeldenexStoreApplication.screenWidth/1920f*10);
			    	funImage.setLayoutParams(imagePa);
			    	
			    	if(position-emptyStartPos==select){
				    	funImage.setImageResource(R.drawable.fun_select);
			    	}else{
				    	funImage.setImageResource(R.drawable.fun_noselect);
			    	}

			    }else{
			    	
			    	funImage.setVisibility(View.GONE);
			    	RelativeLayout.LayoutParams textPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
			    	textPa.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			    	nameText.setLayoutParams(textPa);
			    	
			    }
			    nameText.setText(item);
			    // Tags hold the entry index rather than the slot, so the key listener sees the
			    // same numbers in padded and unpadded mode.
			    nameText.setTag(position-emptyStartPos);
				nameText.setOnKeyListener(mListener);
				nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	                 @Override  
	                 public void onFocusChange(View v, boolean hasFocus) {  
	                     if(hasFocus){  
	                    	 ((TextView)v).setEllipsize(TextUtils.TruncateAt.MARQUEE); //获得焦点滚动显示
	                     }else{  
	                    	 ((TextView)v).setEllipsize(null); //失去焦点停止滚动
	                     }
	                 }  
	             });
			    
			    convertView.setTag(position-emptyStartPos);
			    nameText.setFocusable(true);
			    
			    // Text size scales with the application's frontSize factor, 25 dip at a factor of
			    // 1.
			    nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*25);
			    
			    nameText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // Action 0 is ACTION_DOWN; this built center key lets a click reuse the
                        // key listener's selection handling.
                        KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER);
                        mListener.onKey(v,KeyEvent.KEYCODE_DPAD_CENTER, event);
					}
				});
			    
			    convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						
						 KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER);
	                     mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
	                     
					}
				});
				
			}else{
				
				// Blank slots get a new empty layout on each call rather than reusing convertView.
				convertView = new RelativeLayout(mContext);
				
			}
			
		}else{
			// An unpadded wheel maps position straight to data.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fun_wheel_item,null);
			}
			
			String item = data[position];
			
		    TextView nameText = (TextView) convertView.findViewById(R.id.fun_item_text);
		    ImageView funImage = (ImageView) convertView.findViewById(R.id.fun_item_image);
		    if(pictrue){
		    	
		    	RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) funImage.getLayoutParams();
		    	imagePa.width = (int)(TeldenexStoreApplication.screenWidth/1920f*36);
		    	imagePa.height = (int)(TeldenexStoreApplication.screenHeight/1080f*37);
		    	imagePa.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920f*26);
		    	imagePa.rightMargin = (int)(TeldenexStoreApplication.screenWidth/1920f*10);
		    	funImage.setLayoutParams(imagePa);
		    	
		    }else{
		    	
		    	RelativeLayout.LayoutParams textPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
		    	textPa.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		    	nameText.setLayoutParams(textPa);
		    	
		    	funImage.setVisibility(View.GONE);
		    	
		    }
		    nameText.setText(item);
		    
		    // Here position equals the entry index, so it is compared with select directly.
		    if(position==select){
		    	funImage.setImageResource(R.drawable.fun_select);
		    }else{
		    	funImage.setImageResource(R.drawable.fun_noselect);
		    }
		    
		    nameText.setFocusable(true);
			
			nameText.setTag(position);
			convertView.setTag(position);
			nameText.setOnKeyListener(mListener);
			nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                 @Override  
                 public void onFocusChange(View v, boolean hasFocus) {  
                     if(hasFocus){  
                    	 ((TextView)v).setEllipsize(TextUtils.TruncateAt.MARQUEE); //获得焦点滚动显示
                     }else{  
                    	 ((TextView)v).setEllipsize(null); //失去焦点停止滚动
                     }
                 }  
             });
			
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize*25);

		    nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

                    KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER);
                    mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
					
				}
			});
		    
		    convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					 KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DPAD_CENTER);
                     mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
				}
			});
		}
		
	    
	    // Every slot, blank ones included, gets the fixed item size, so the wheel keeps even
	    // spacing.
	    LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(itemWidth, itemHeight);
	    convertView.setLayoutParams(pa);

		return convertView;
	}

}
