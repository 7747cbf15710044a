/*
 * Builds a themed alert dialog with one or two text buttons, scaling margins and sizes from a
 * 1920x1080 design to the screen size held in TeldenexStoreApplication. Builder collects the
 * title, button texts and listeners, and create() inflates the layout, applies them and returns
 * the dialog. Only buttons that have a listener stay visible, and their count decides where the
 * hover highlight image sits. With two buttons, focus listeners slide that image between them and
 * record its offset in previousX. setPosButtonFocus() must be called after create(), because the
 * button views are only assigned there.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import com.selmetra.appstore.TeldenexStoreApplication;

/**
 * Dialog whose layout sizes are scaled from a 1920x1080 design to the current screen size held by
 * TeldenexStoreApplication.
 */
public class MyAlertDialog extends Dialog {
	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		private View contentView;
		private String title;
		private String negString;
		private String posString;
		/**
		 * Assigned by create(), so they stay null until it has run.
		 */
		TextView posBut;
		TextView negBut;
		ImageView hoverImage;
		/**
		 * Current horizontal pixel offset of the hover image from its laid-out position; 0 means
		 * it sits over posBut, and the focus listeners in create() update it.
		 */
		int previousX;
		private boolean flag;// use the custom button texts instead of the default yes/no buttons
		private Context context;
		DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
	
		/**
		 * When flag is true, setposTitle/setnegTitle texts go to posBut/negBut; when false, the
		 * string resources yes and no are used instead.
		 */
		public Builder(Context context,boolean flag) {
			this.context = context;
			this.flag = flag;
		}
		/**
		 * Set the Dialog title from a string resource
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		/**
		 * Set the Dialog negative button text
		 */
		public Builder setnegTitle(String title) {
			this.negString = title;
			return this;
		}
		
		/**
		 * Set the Dialog positive button text
		 * @param title
		 * @return
		 */
		public Builder setposTitle(String title) {
			this.posString = title;
			return this;
		}
		/**
		 * Set the Dialog title from String
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Set the content message from View
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button listener
		 * 
		 * @param listener
		 * @return
		 */
		
		public Builder setPositiveButton(DialogInterface.OnClickListener  listener) {
			positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button listener
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Each call inflates a new layout and creates a new dialog, but the button and hover
		 * fields are overwritten, so they refer only to the dialog built last.
		 */
		public MyAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MyAlertDialog dialog = new MyAlertDialog(context,R.style.dialog);
			// Counts the buttons that got a listener and so remain visible; 0, 1 or 2 chooses the
			// hover layout below.
			int num=0;
			View layout = inflater.inflate(R.layout.live_dialog, null);
			layout.setBackgroundResource(R.drawable.dialog_bg);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	
		
			TextView titleText=(TextView) layout.findViewById(R.id.tv_dialog_title);
			titleText.setText(title);
			posBut=((TextView) layout.findViewById(R.id.ibt_dialog_positive));
			negBut=((TextView) layout.findViewById(R.id.ibt_dialog_native));
			
			LinearLayout butLinear=(LinearLayout) layout.findViewById(R.id.dialog_button_linear);
			RelativeLayout.LayoutParams butLinearPa= (RelativeLayout.LayoutParams)butLinear.getLayoutParams();
			// Vertical sizes scale by screenHeight/1080, so on a 720-pixel-high screen the 60
			// design pixels become 720/1080*60 = 40.
			butLinearPa.bottomMargin=(int)(TeldenexStoreApplication.screenHeight/1080f*60);
			butLinear.setLayoutParams(butLinearPa);
			
			RelativeLayout.LayoutParams titleTextPa= (RelativeLayout.LayoutParams)titleText.getLayoutParams();
			titleTextPa.topMargin=(int)(TeldenexStoreApplication.screenHeight/1080f*60);
			titleText.setLayoutParams(titleTextPa);
			// Text sizes are in dip, multiplied by the application-wide scale factor.
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.scale*23);
			
			posBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.scale*25);
			negBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.scale*25);
			if(flag)
			{
				// A null or empty custom text leaves the label from the layout in place.
				if(posString!=null&&!posString.equals(""))
					posBut.setText(posString);
				if(negString!=null&&!negString.equals(""))
					negBut.setText(negString);
				// A button without a listener is hidden rather than left inert, and num is not
				// incremented for it.
				if (positiveButtonClickListener != null) {
					posBut.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						}
					});
					num++;
				}else
					posBut.setVisibility(View.GONE);
				//no button
				if (negativeButtonClickListener != null) {
					negBut.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						}
					});
					num++;
				}	
				else{
					negBut.setVisibility(View.GONE);
				}
			}else
			{
					
				// In default mode the labels are crossed: negBut shows yes and fires the positive
				// listener, while posBut shows no and fires the negative one.
				negBut.setText(context.getResources().getString(R.string.yes));
				posBut.setText(context.getResources().getString(R.string.no));
				if (positiveButtonClickListener != null) {
					negBut.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						}
					});
					num++;
				}else
					negBut.setVisibility(View.GONE);
				//no button
				if (negativeButtonClickListener != null) {
					posBut.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						}
					});
					num++;
				}else
					posBut.setVisibility(View.GONE);
			}
			
			hoverImage=(ImageView) layout.findViewById(R.id.dialog_hover);
			RelativeLayout.LayoutParams hoverImagePa= (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
			// With a single visible button the highlight gets a larger left margin, 195 design
			// pixels, instead of 45.
			if(num==1){
				hoverImagePa.width=(int)(TeldenexStoreApplication.screenWidth/1920f*210);
				hoverImagePa.height=(int)(TeldenexStoreApplication.screenHeight/1080f*107);	
				hoverImagePa.leftMargin=(int)(TeldenexStoreApplication.screenWidth/1920f*195);
				hoverImagePa.bottomMargin=(int)(TeldenexStoreApplication.screenHeight/1080f*35);
				hoverImage.setLayoutParams(hoverImagePa);
			}else if(num==2){
				hoverImagePa.width=(int)(TeldenexStoreApplication.screenWidth/1920f*210);
				hoverImagePa.height=(int)(TeldenexStoreApplication.screenHeight/1080f*107);
				hoverImagePa.leftMargin=(int)(TeldenexStoreApplication.screenWidth/1920f*45);
				hoverImagePa.bottomMargin=(int)(TeldenexStoreApplication.screenHeight/1080f*35);
				hoverImage.setLayoutParams(hoverImagePa);
				posBut.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					// Slides the image back to 0 only when it is elsewhere, so refocusing posBut
					// while the image is already at 0 starts no animation.
					if(hasFocus&&previousX!=0){
						// The animation moves only the drawing, not the view's layout, so
						// setFillAfter keeps the image shown at its end position.
						TranslateAnimation  ani = new TranslateAnimation(previousX,0,0,0);
						ani.setFillAfter(true);
						hoverImage.startAnimation(ani);
						previousX=0;
						}
						
					}
				});
				negBut.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							// The target is 300 design pixels scaled by width; on a 1280-wide
							// screen that is 1280/1920*300 = 200 pixels, which is then stored in
							// previousX as the start of the next slide.
							TranslateAnimation  ani = new TranslateAnimation(previousX,(int)(TeldenexStoreApplication.screenWidth/1920f*300),0,0);
							ani.setFillAfter(true);
							hoverImage.startAnimation(ani);
							previousX=(int)(TeldenexStoreApplication.screenWidth/1920f*300);
						}
						
					}
				});
			}
				
			// Installs the same layout that was already added with addContentView, making it the
			// dialog's sole content.
			dialog.setContentView(layout);
			return dialog;
		}
		
		/**
		 * Throws if create() has not run yet, since posBut is still null then.
		 */
		public void setPosButtonFocus(){
			posBut.requestFocus();
		}
	}
}
