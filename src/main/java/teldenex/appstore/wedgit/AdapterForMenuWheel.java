/*
 * Builds the views of a menu wheel: one row per label in data, each with an icon from the parallel
 * res array and a focusable name that marquees while focused. Clicks are turned into DPAD_CENTER
 * key events for the supplied key listener. With fewer than seven labels, the constructor switches
 * on padding through the superclass fields, so getCount, getItem and getView all work on seven
 * slots, with the labels in a contiguous run and blank views around them. An empty array shows a
 * single placeholder text in slot 3, and every view gets itemWidth×itemHeight layout params.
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

public class AdapterForMenuWheel extends AdapterForLiveLinearLayout {
	private String[] data;
	private Context mContext;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Icon resource ids, indexed like data, so it needs at least as many entries as data.
	 */
	private int res[];
	private View.OnKeyListener mKeyListener;

	public AdapterForMenuWheel(Context context, String[] data, int width,
			int height, int res[], View.OnKeyListener keyListener) {

		this.data = data;
		this.mContext = context;
		this.itemHeight = height;
		this.itemWidth = width;
		this.res = res;
		// 不足7项时居中显示，两侧用空白项填充
		if (data.length < 7) {
			emptyFlag = true;
			// Start of the label run is 3 − ceil(n/2): 3 labels give start 1 and end 3, 6 labels
			// give start 0 and end 5, and 0 labels give start 3 and end 2, an empty run.
			emptyStartPos = 3 - ((data.length + 1) / 2);
			emptyEndPos = emptyStartPos + (data.length - 1);
		}
		this.mKeyListener = keyListener;

	}

	@Override
	public int getCount() {
		// With padding active there are always seven slots; getItem maps them as getView does.
		return emptyFlag ? 7 : data.length;
	}

	@Override
	public Object getItem(int position) {
		// Padded slots map to data as in getView; blank slots hold no item.
		if (emptyFlag) {
			return position >= emptyStartPos && position <= emptyEndPos ? data[position - emptyStartPos] : null;
		}
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (emptyFlag) {
			// With empty data only slot 3 gets content, a placeholder string with the icon and
			// divider hidden; the other six slots are bare layouts.
			if (data.length == 0) {
				if (position == 3) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.menu_wheel_item, null);
					TextView nameText = (TextView) convertView
							.findViewById(R.id.menu_item_text);
					ImageView funImage = (ImageView) convertView
							.findViewById(R.id.menu_item_image);
					funImage.setVisibility(View.GONE);
					nameText.setText(mContext.getString(R.string.actual));
					nameText.setFocusable(true);
					nameText
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										((TextView) v)
												.setEllipsize(TextUtils.TruncateAt.MARQUEE);
									} else {
										((TextView) v).setEllipsize(null);
									}
								}
							});
					android.widget.LinearLayout.LayoutParams nameTextPa = (android.widget.LinearLayout.LayoutParams) nameText
							.getLayoutParams();

					// The width is 380 on a 1920-wide reference screen, scaled linearly, so a
					// screen 1280 pixels wide gives 253.
					nameTextPa.width = (int) (TeldenexStoreApplication.screenWidth
							/ 1920.0F * 380);
					nameText.setLayoutParams(nameTextPa);
					nameText.setOnKeyListener(mKeyListener);
					convertView.findViewById(R.id.program_item_line)
							.setVisibility(View.GONE);
					// frontSize scales the 25 dip base text size.
					nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TeldenexStoreApplication.frontSize * 25);
					
				} else {
					// Blank slots are built fresh on each call rather than taken from convertView.
					convertView = new RelativeLayout(mContext);
				}

			} else {
				// Slots outside the label run stay blank.
				if (position < emptyStartPos || position > emptyEndPos) {
					convertView = new RelativeLayout(mContext);
				} else {
					if (convertView == null) {
						convertView = LayoutInflater.from(mContext).inflate(
								R.layout.menu_wheel_item, null);
					}
					// Slot index minus emptyStartPos gives the data index; with 3 labels, slot 2
					// shows data[1].
					String item = data[position - emptyStartPos];
					TextView nameText = (TextView) convertView
							.findViewById(R.id.menu_item_text);
					ImageView funImage = (ImageView) convertView
							.findViewById(R.id.menu_item_image);
					android.widget.RelativeLayout.LayoutParams imagePa = (android.widget.RelativeLayout.LayoutParams) funImage
							.getLayoutParams();
					// 82 units on the 1920×1080 reference, scaled per axis; on 1280×720 this gives
					// 54×54.
					imagePa.width = (int) (TeldenexStoreApplication.screenWidth
							/ 1920.0F * 82);
					imagePa.height = (int) (TeldenexStoreApplication.screenHeight
							/ 1080.0F * 82);
					funImage.setLayoutParams(imagePa);
					funImage.setImageResource(res[position - emptyStartPos]);
					nameText.setText(item);
					nameText.setFocusable(true);
					nameText
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										((TextView) v)
												.setEllipsize(TextUtils.TruncateAt.MARQUEE);
									} else {
										((TextView) v).setEllipsize(null);
									}

								}
							});
					// Tags carry the data index, not the slot, so the key listener sees the same
					// index whether padding is on or not.
					nameText.setTag(position - emptyStartPos);
					convertView.setTag(position - emptyStartPos);
					nameText.setOnKeyListener(mKeyListener);
					nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							TeldenexStoreApplication.frontSize * 25);
					// Touch clicks are replayed as a DPAD_CENTER key-down to mKeyListener, so
					// touch and remote selection take one path; mKeyListener must be non-null
					// here.
					nameText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DPAD_CENTER);
							mKeyListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER,
									event);

						}
					});
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_DPAD_CENTER);
							mKeyListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER,
									event);

						}
					});

				}

			}

		} else {
			// On the unpadded path the slot equals the data index, and convertView is reused when
			// given.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.menu_wheel_item, null);
			}
			String item = data[position];
			TextView nameText = (TextView) convertView
					.findViewById(R.id.menu_item_text);
			ImageView funImage = (ImageView) convertView
					.findViewById(R.id.menu_item_image);
			android.widget.RelativeLayout.LayoutParams imagePa = (android.widget.RelativeLayout.LayoutParams) funImage
					.getLayoutParams();
			imagePa.width = (int) (TeldenexStoreApplication.screenWidth
					/ 1920.0F * 82);
			imagePa.height = (int) (TeldenexStoreApplication.screenHeight
					/ 1080.0F * 82);
			funImage.setLayoutParams(imagePa);
			funImage.setImageResource(res[position]);
			nameText.setText(item);
			nameText.setFocusable(true);
			nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((TextView) v).setEllipsize(TextUtils.TruncateAt.MARQUEE);
					} else {
						((TextView) v).setEllipsize(null);
					}

				}
			});
			nameText.setTag(position);
			nameText.setOnKeyListener(mKeyListener);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					TeldenexStoreApplication.frontSize * 25);
			convertView.setTag(position);
			nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DPAD_CENTER);
					mKeyListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);

				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DPAD_CENTER);
					mKeyListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);

				}
			});

		}

		// Applied last, so every branch, blank slots included, takes the same item size.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(itemWidth,
				itemHeight);
		convertView.setLayoutParams(pa);
		return convertView;
	}

}
