/*
 * Builds the program-list views for a list of BackItem entries, giving every slot the same
 * itemWidth by itemHeight size. With fewer than seven items it pads to seven slots and centres the
 * items among blank views, or shows only the epg_no message when the list is empty. Otherwise it
 * adds one logo slot, placed first in subscribe mode and last otherwise. Each item view shows a
 * day label, a time and the title, and is tagged with its data index (-1 for the logo). Clicks are
 * turned into DPAD_CENTER key events for the shared key listener, so touch and remote presses
 * reach one handler.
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

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.BackItem;

/**
 * emptyFlag, emptyStartPos and emptyEndPos are inherited from AdapterForLiveLinearLayout; within
 * this class they are written only in the constructor.
 */
public class AdapterForProgramWheel extends AdapterForLiveLinearLayout {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The constructor replaces this initial list with the caller's list reference, so the adapter
	 * and the caller share one list and clear() empties both.
	 */
	private List<BackItem> data = new ArrayList<BackItem>();
	private int itemWidth;
	private int itemHeight;
	/**
	 * Its meaning depends on the mode: when padded or not subscribed, data indexes below it are
	 * the earlier group; in subscribe mode the last yesterdaySize items get the tomorrow label.
	 */
	private int yesterdaySize;
	private View.OnKeyListener mKeyListener;
	/**
	 * This is read on every getView call rather than cached, so it decides where the logo slot
	 * goes and which day labels are used.
	 */
	public boolean isSubcribe;

	public AdapterForProgramWheel(Context context, List<BackItem> getData,
			int gridItemWidth, int gridItemHeight, int mYesterdaySize,
			View.OnKeyListener keyl, boolean type) {
		data = getData;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.itemHeight = gridItemHeight;
		this.itemWidth = gridItemWidth;
		this.yesterdaySize = mYesterdaySize;
		// Fewer than seven items triggers padding: getCount reports seven slots and the items are
		// centred around slot 3.
		if (data.size() < 7) {
			emptyFlag = true;
			// For example, 3 items give start 3-(2/2)=2 and end 4, so slots 2..4 hold data. Six
			// items give start 1 and end 6, which shows that even counts sit one slot right of
			// centre. Zero items give start 3-((-1)/2)=3 (Java division truncates toward zero) and
			// end 2.
			emptyStartPos = 3 - ((data.size() - 1) / 2);
			emptyEndPos = emptyStartPos + (data.size() - 1);
		}
		mKeyListener = keyl;
		isSubcribe = type;
	}

	@Override
	public int getCount() {
		// When not padded, the +1 is the logo slot.
		return emptyFlag ? 7 : data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Padded slots map to data as in getView; blank slots hold no item. Unpadded, this indexes
		// data directly and ignores the logo offset that getView applies.
		if (emptyFlag) {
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

		if (emptyFlag) {

			// With zero items the range emptyStartPos..emptyEndPos is 3..2 and matches no
			// position, so this separate branch puts the message in the centre slot 3 and fills
			// the other six slots with blank views.
			if (data.size() == 0) {
				if (position == 3) {
					// A fresh view is inflated here rather than reusing convertView, because a
					// recycled view could be one of the blank RelativeLayouts that has no title
					// child.
					convertView = mInflater.inflate(
							R.layout.program_wheel_item, null);
					TextView nameText = (TextView) convertView
							.findViewById(R.id.program_item_title);
					ImageView funImage = (ImageView) convertView
							.findViewById(R.id.program_item_image);
					funImage.setVisibility(View.GONE);
					nameText.setText(mContext.getString(R.string.epg_no));
					nameText.setFocusable(true);

					// The title scrolls as a marquee only while it is focused and is reset when
					// focus leaves.
					nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								((TextView) v)
										.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							} else {
								((TextView) v).setEllipsize(null);
							}
						}
					});
					LinearLayout.LayoutParams nameTextPa = (LinearLayout.LayoutParams) nameText
							.getLayoutParams();
					// Sizes are designed for a 1920x1080 screen and scaled to the actual one: on a
					// 1280-wide screen this width is 1280/1920*380 ≈ 253 px.
					nameTextPa.width = (int) ((float) TeldenexStoreApplication.screenWidth
							/ 1920f * 380);
					nameTextPa.bottomMargin = (int) ((float) TeldenexStoreApplication.screenHeight / 1080f * 20);
					nameText.setLayoutParams(nameTextPa);

					nameText.setOnKeyListener(mKeyListener);
					View line = convertView
							.findViewById(R.id.program_item_line);
					nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							23 * TeldenexStoreApplication.frontSize);
					line.setVisibility(View.GONE);
				} else {
					// Filler slots are plain empty layouts that have no listeners or tags.
					convertView = new RelativeLayout(mContext);
				}
			} else {
				if (position >= emptyStartPos && position <= emptyEndPos) {
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.program_wheel_item, null);
					}
					// position - emptyStartPos converts a slot to a data index: with 3 items, slot
					// 2 maps to index 0 and slot 4 to index 2.
					final BackItem item = data.get(position - emptyStartPos);

					TextView timeText = (TextView) convertView
							.findViewById(R.id.program_item_time);
					TextView nameText = (TextView) convertView
							.findViewById(R.id.program_item_title);
					ImageView funImage = (ImageView) convertView
							.findViewById(R.id.program_item_image);
					RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) funImage
							.getLayoutParams();
					imagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth
							/ 1920f * 62);
					imagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight
							/ 1080f * 62);
					imagePa.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / 1920f * 20);
					funImage.setLayoutParams(imagePa);

					// This compares the data index, not the slot position, with yesterdaySize, so
					// the padding offset does not shift where the yesterday/today boundary falls.
					if (position - emptyStartPos < yesterdaySize) {
						timeText.setText(mContext
								.getString(R.string.yesterday)
								+ "  "
								+ getTime(item.startTime));
					} else {
						timeText.setText(mContext.getString(R.string.today)
								+ "  " + getTime(item.startTime));
					}

					nameText.setOnKeyListener(mKeyListener);
					nameText.setText(item.title);
					nameText.setFocusable(true);
					nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								((TextView) v)
										.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							} else {
								((TextView) v).setEllipsize(null);
							}
						}
					});
					LinearLayout.LayoutParams nameTextPa = (LinearLayout.LayoutParams) nameText
							.getLayoutParams();
					nameTextPa.width = (int) ((float) TeldenexStoreApplication.screenWidth
							/ 1920f * 300);
					nameText.setLayoutParams(nameTextPa);

					// Both the title and the row carry the data index, so the key listener can
					// find the item from whichever view it receives.
					nameText.setTag(position - emptyStartPos);
					nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25
							* TeldenexStoreApplication.frontSize);
					timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15
							* TeldenexStoreApplication.frontSize);
					convertView.setTag(position - emptyStartPos);
					// A touch click is turned into a synthetic DPAD_CENTER key-down and sent to
					// mKeyListener, so it follows the same path as a remote confirm press.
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

				} else {
					convertView = new RelativeLayout(mContext);
				}
			}
		} else {

			TextView nameText;
			// In subscribe mode slot 0 is the back logo. Its -1 tags keep it apart from data
			// indexes, which start at 0.
			if (isSubcribe && position == 0) {
				convertView = mInflater.inflate(
						R.layout.program_wheel_logo_item, null);
				nameText = (TextView) convertView
						.findViewById(R.id.program_logo_item_title);
				ImageView funImage = (ImageView) convertView
						.findViewById(R.id.program_logo_item_image);
				RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) funImage
						.getLayoutParams();
				imagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth
						/ 1920f * 83);
				imagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight
						/ 1080f * 83);
				funImage.setLayoutParams(imagePa);
				funImage.setImageResource(R.drawable.back_logo);

				nameText.setText(mContext.getString(R.string.back));
				nameText.setFocusable(true);
				nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							((TextView) v)
									.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						} else {
							((TextView) v).setEllipsize(null);
						}
					}
				});
				nameText.setOnKeyListener(mKeyListener);

				nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25
						* TeldenexStoreApplication.frontSize);
				nameText.setTag(-1);
				convertView.setTag(-1);
			} else if (!isSubcribe && position == data.size()) {
				// Without subscribe mode the logo comes after the last item, at position
				// data.size(), which is the extra slot that getCount adds.
				convertView = mInflater.inflate(
						R.layout.program_wheel_logo_item, null);
				nameText = (TextView) convertView
						.findViewById(R.id.program_logo_item_title);
				ImageView funImage = (ImageView) convertView
						.findViewById(R.id.program_logo_item_image);
				RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) funImage
						.getLayoutParams();
				imagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth
						/ 1920f * 83);
				imagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight
						/ 1080f * 83);
				funImage.setLayoutParams(imagePa);
				funImage.setImageResource(R.drawable.subcribe_logo);

				// This fixed label is set directly instead of being read from a string resource.
				nameText.setText("预告");
				nameText.setFocusable(true);
				nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							((TextView) v)
									.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						} else {
							((TextView) v).setEllipsize(null);
						}
					}
				});
				nameText.setOnKeyListener(mKeyListener);

				nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25
						* TeldenexStoreApplication.frontSize);
				nameText.setTag(-1);
				convertView.setTag(-1);

			} else {
				// Item views are always inflated fresh, because a recycled view might be a logo
				// view with a different layout.
				convertView = mInflater.inflate(R.layout.program_wheel_item,
						null);
				TextView timeText = (TextView) convertView
						.findViewById(R.id.program_item_time);
				nameText = (TextView) convertView
						.findViewById(R.id.program_item_title);
				ImageView funImage = (ImageView) convertView
						.findViewById(R.id.program_item_image);

				final BackItem item;
				if (isSubcribe) {
					// the first slot is the logo item, so shift to the data index
					position--;
					item = data.get(position);
					// With 5 items and yesterdaySize 2, indexes 0..2 (below 5-2=3) are labelled
					// today and indexes 3..4 tomorrow.
					if (position < data.size() - yesterdaySize) {
						// isSubcribe is always true in this branch, so the ternary shows startTime
						// as stored, without getTime formatting.
						timeText.setText(mContext.getString(R.string.today)
								+ "  "
								+ (isSubcribe ? item.startTime
										: getTime(item.startTime)));
					} else {
						timeText.setText(mContext
								.getString(R.string.tomorrow)
								+ "  "
								+ (isSubcribe ? item.startTime
										: getTime(item.startTime)));
					}
					// INVISIBLE hides the icon but keeps its space, so titles stay aligned with
					// the rows that do show an icon.
					funImage.setVisibility(View.INVISIBLE);
				} else {
					item = data.get(position);
					// With yesterdaySize 2, indexes 0 and 1 are labelled today and every later
					// index yesterday; startTime goes through getTime.
					if (position < yesterdaySize) {
						timeText.setText(mContext.getString(R.string.today)
								+ "  "
								+ (isSubcribe ? item.startTime
										: getTime(item.startTime)));
					} else {
						timeText.setText(mContext
								.getString(R.string.yesterday)
								+ "  "
								+ (isSubcribe ? item.startTime
										: getTime(item.startTime)));
					}
					funImage.setImageResource(R.drawable.back_icon);
				}
				RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) funImage
						.getLayoutParams();
				imagePa.width = (int) ((float) TeldenexStoreApplication.screenWidth
						/ 1920f * 62);
				imagePa.height = (int) ((float) TeldenexStoreApplication.screenHeight
						/ 1080f * 62);
				imagePa.rightMargin = (int) ((float) TeldenexStoreApplication.screenWidth / 1920f * 20);
				funImage.setLayoutParams(imagePa);

				nameText.setOnKeyListener(mKeyListener);
				nameText.setText(item.title);
				nameText.setFocusable(true);
				nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							((TextView) v)
									.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						} else {
							((TextView) v).setEllipsize(null);
						}
					}
				});
				LinearLayout.LayoutParams nameTextPa = (LinearLayout.LayoutParams) nameText
						.getLayoutParams();
				nameTextPa.width = (int) ((float) TeldenexStoreApplication.screenWidth
						/ 1920f * 300);
				nameText.setLayoutParams(nameTextPa);

				// position has already been shifted in subscribe mode, so both tags hold the data
				// index, not the slot.
				nameText.setTag(position);
				convertView.setTag(position);

				nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25
						* TeldenexStoreApplication.frontSize);
				timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15
						* TeldenexStoreApplication.frontSize);
			}

			// Every branch above leaves nameText and convertView assigned, so these click-to-key
			// forwards apply to logo and item views alike.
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
		// Whatever view a branch produced, including blank fillers, it gets the same fixed size,
		// so all slots line up evenly.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(itemWidth,
				itemHeight);
		convertView.setLayoutParams(pa);
		return convertView;
	}

	@Override
	public void clear() {
		// This removes the entries from the shared list in place; emptyFlag and the padding
		// positions are not recomputed here.
		data.clear();
	}

	/**
	 * Expects a 12-character timestamp and takes characters 8-9 as the hour and 10-11 as the
	 * minutes, so a value ending in "0930" gives "09:30". Null or any other length gives "".
	 */
	public String getTime(String t) {
		String s = "";
		if (t != null && t.length() == 12) {
			String hour = t.substring(8, 10);
			String min = t.substring(10, 12);
			s = hour + ":" + min;
		}
		return s;
	}
}
