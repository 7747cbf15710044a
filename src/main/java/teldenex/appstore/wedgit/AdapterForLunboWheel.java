/*
 * Feeds a carousel of numbered entries, where each item shows a zero-padded number and a title
 * that scrolls while focused. With fewer than seven entries the adapter reports seven slots,
 * places the entries in the middle and fills the rest with empty views. Clicks on a title or its
 * row become a DPAD_CENTER key-down event, which goes to the same key listener that handles remote
 * keys. Views are tagged with the data index so that listener can find the entry.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.LunBoItem;

public class AdapterForLunboWheel extends AdapterForLiveLinearLayout {
	
	private Context mContext;
	private  LayoutInflater mInflater;
	private List<LunBoItem> data = new ArrayList<LunBoItem>();
	private int itemWidth,itemHeight;
	private View.OnKeyListener mListener;
	private Typeface typeFace;
	
	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * do not reach the adapter.
	 */
	public AdapterForLunboWheel(Context context, List<LunBoItem> data, int width,int height,View.OnKeyListener l) {
			this.data.clear();
			this.data.addAll(data);
			mInflater = LayoutInflater.from(context);
			mContext = context;
			itemHeight = height;
			itemWidth = width;
			mListener = l;
			
			// Centres n entries on slot 3 of seven. For n = 3, start is 3 - 1 = 2 and end is 4,
			// leaving slots 0, 1, 5 and 6 empty; for n = 4, start is 2 and end is 5. For n = 0, (0
			// - 1) / 2 truncates to 0, so start is 3, end is 2 and every slot is empty.
			if(data.size() < 7) {
				emptyFlag = true;
				
				emptyStartPos = 3 -  (data.size() - 1)   / 2;
				emptyEndPos = emptyStartPos + (data.size() - 1) ;
			}
			// Any failure loading the asset font falls back to the default typeface.
			try {
				typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/number_typeface.jpg");
			} catch (Exception e) {
				typeFace = Typeface.DEFAULT;
			}
	}

	@Override
	public int getCount() {
		return emptyFlag ? 7: data.size();
	}

	@Override
	public Object getItem(int position) {
		// Padded slots map to data as in getView; blank slots hold no item.
		if(emptyFlag) {
			return position >= emptyStartPos && position <= emptyEndPos ? data.get(position - emptyStartPos) : null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(emptyFlag) {
			// Slots inside the range show data entry position - emptyStartPos; every other slot
			// gets a fresh empty RelativeLayout.
			if(position >= emptyStartPos && position <= emptyEndPos) {
				if (null == convertView) {
					convertView = mInflater.inflate(R.layout.lunbo_wheel_item, null);
				}
				LunBoItem item = data.get(position - emptyStartPos);
				TextView idText = (TextView) convertView.findViewById(R.id.lunbo_item_id);
				TextView nameText = (TextView) convertView.findViewById(R.id.lunbo_item_name);
				nameText.setFocusable(true);
				// Tags hold the data index rather than the slot, so the key listener can look up
				// the entry directly.
				nameText.setTag(position - emptyStartPos);
				
				nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The marquee runs only while the title has focus; losing focus removes
						// ellipsizing.
						if(hasFocus) {
							((TextView)v).setEllipsize(TextUtils.TruncateAt.MARQUEE);
						} else {
							((TextView)v).setEllipsize(null);
						}
					}
				});
				nameText.setOnKeyListener(mListener);
				RelativeLayout.LayoutParams idTextPa = (RelativeLayout.LayoutParams) idText.getLayoutParams();
				// Margins scale from a 1080-pixel-high design: on a 720-pixel screen, 720 / 1080 *
				// 35 is 23.3, which truncates to 23.
				idTextPa.bottomMargin = (int)(TeldenexStoreApplication.screenHeight /1080f * 35);
				idText.setLayoutParams(idTextPa);
				
				
				RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
				nameTextPa.bottomMargin = (int)(TeldenexStoreApplication.screenHeight /1080f * 33);
				nameText.setLayoutParams(nameTextPa);
				
				// item.id must be a decimal integer string, or parseInt throws.
				int num = Integer.parseInt(item.id);
				
				
				// Pads the number to three digits with a space on either side: 7 gives " 007 ", 42
				// gives " 042 ", and 123 gives " 123 ".
				if(0 <= num && num < 10) {
					idText.setText(" 00" + num + " ");
				} else if(num < 100) {
					idText.setText(" 0" + num + " ");
				} else {
					idText.setText(" "+ num + " ");
				}
				
				nameText.setText(item.title);
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25);
				nameText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click is replayed as a DPAD_CENTER key-down, so touch and remote
						// selection go through the same listener.
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_CENTER);
						mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_CENTER);
						mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
					}
				});
				idText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25);
				convertView.setTag(position - emptyStartPos);
				idText.setTypeface(typeFace);
			} else {
				convertView = new RelativeLayout(mContext);
			}
		} else {
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.lunbo_wheel_item, null);
			}
			// Without padding, the slot index and the data index are the same.
			LunBoItem item = data.get(position);
			TextView idText = (TextView) convertView.findViewById(R.id.lunbo_item_id);
			TextView nameText = (TextView) convertView.findViewById(R.id.lunbo_item_name);
			nameText.setFocusable(true);
			nameText.setTag(position);
			nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						((TextView)v).setEllipsize(TextUtils.TruncateAt.MARQUEE);
					} else {
						((TextView)v).setEllipsize(null);
					}
				}
			});
			nameText.setOnKeyListener(mListener);
			
			RelativeLayout.LayoutParams idTextPa = (RelativeLayout.LayoutParams) idText.getLayoutParams();
			idTextPa.bottomMargin = (int)(TeldenexStoreApplication.screenHeight / 1080f * 35);
			idText.setLayoutParams(idTextPa);
			
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.bottomMargin = (int)(TeldenexStoreApplication.screenHeight /1080f * 33);
			nameText.setLayoutParams(nameTextPa);
			
			int num = Integer.parseInt(item.id);
			if(0 <= num && num < 10) {
				idText.setText(" 00" + num + " ");
			} else if(num < 100) {
				idText.setText(" 0" + num + " ");
			} else {
				idText.setText(" "+ num + " ");
			}
			
			idText.setTypeface(typeFace);
			nameText.setText(item.title);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25);
			idText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TeldenexStoreApplication.frontSize * 25);

			nameText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_CENTER);
					mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DPAD_CENTER);
					mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
				}
			});
			convertView.setTag(position);
		}
		// Every slot, empty or not, gets the fixed item size passed to the constructor.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				(int) itemWidth,
				(int) itemHeight);
		convertView.setLayoutParams(pa);
		return convertView;
	}
	
	@Override
	public void clear() {
		data.clear();
	}

}
