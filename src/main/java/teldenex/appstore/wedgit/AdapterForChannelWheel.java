/*
 * Builds the rows of a channel wheel. Each row shows a zero-padded channel number, the channel
 * name, and a programme line: either the programme on air now or, in lunbo mode, the channel's
 * newestContent. When there are fewer than seven channels, the wheel is padded to seven rows, with
 * blank fillers around a block of real rows centred on row 3. Programme text comes from schedules
 * in the caller's soft-reference map keyed by epg. On a miss, a TextAsyn task is built for the
 * row's programme view, added to the caller's task list and executed. Clicks are turned into a
 * DPAD_CENTER call on the caller's key listener, so touch and keys reach one handler, and every
 * size is scaled from a 1920 by 1080 reference to the application's screen size.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.util.TextAsyn;

public class AdapterForChannelWheel extends AdapterForLiveLinearLayout {

	/**
	 * The adapter keeps its own list, so adding to or removing from the caller's list after
	 * construction does not change the rows.
	 */
	private List<Channel> data = new ArrayList<Channel>();
	private LayoutInflater mInflater;
	/**
	 * Both item sizes are applied to every row, fillers included, at the end of getView.
	 */
	private int itemHeight;
	private int itemWidth;
	private Context mContext;
	/**
	 * Applied only to the number text; it is Typeface.DEFAULT when loading the asset throws.
	 */
	private Typeface typeFace;// 数字字体
	private View.OnKeyListener mListener;
	/**
	 * getView reads this on each call, so changing it affects only rows built afterwards.
	 */
	private boolean lunboFlag = false;
	/**
	 * The empty map created here is replaced in both constructors by the caller's map, so the
	 * cache is shared with the caller and with every TextAsyn task started here.
	 */
	private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();
	/**
	 * Stays null with the shorter constructor, and only rows in the unpadded case get it.
	 */
	private View.OnLongClickListener mLongClickListener;
	/**
	 * Caller-owned list; each TextAsyn task the adapter starts is appended to it before it
	 * executes.
	 */
	private ArrayList<TextAsyn> asynList;
	
	/**
	 * Switches rows between schedule mode and newest-content mode.
	 */
	public void setLunboFlag(boolean lunboFlag)
	{
		this.lunboFlag = lunboFlag;
	}
	
	/**
	 * Copies the channels and sets the padding positions used by getCount, getItem and getView.
	 */
	public AdapterForChannelWheel(Context context, List<Channel> data,
			int paramsWidth, int paramsHeight, View.OnKeyListener l,HashMap<String, SoftReference<Back>> has,View.OnLongClickListener lc,ArrayList<TextAsyn> asyn) {
		this.data.clear();
		this.data.addAll(data);
		mInflater = LayoutInflater.from(context);
		itemHeight = paramsHeight;
		itemWidth = paramsWidth;
		mContext = context;
		mListener = l;
		hashBack = has;
		mLongClickListener = lc;
		// The real rows are centred on row 3, so for 3 channels the start is 3 - 2/2 = 2 and the
		// end is 4. For 6 channels the rows are 1 to 6. For 0 channels, -1/2 truncates to 0, so
		// the start is 3 and the end is 2; getView handles that case on its own.
		if (data.size() < 7) {
			emptyFlag = true;
			emptyStartPos = 3 - (data.size() - 1) / 2;
			emptyEndPos = emptyStartPos + (data.size() - 1);
		}
		// If the asset cannot be loaded, the exception is caught and the default face is used
		// instead of failing construction.
		try {
			typeFace = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/number_typeface.jpg");// 设置自定义字体
		} catch (Exception e) {
			typeFace = Typeface.DEFAULT;
		}
		asynList = asyn;
	}

	/**
	 * Does the same as the constructor above, but installs no long-click listener.
	 */
	public AdapterForChannelWheel(Context context, List<Channel> data,
			int paramsWidth, int paramsHeight, View.OnKeyListener l,HashMap<String, SoftReference<Back>> has,ArrayList<TextAsyn> asyn) {
		this.data.clear();
		this.data.addAll(data);
		mInflater = LayoutInflater.from(context);
		itemHeight = paramsHeight;
		itemWidth = paramsWidth;
		mContext = context;
		mListener = l;
		hashBack = has;
		if (data.size() < 7) {
			emptyFlag = true;
			emptyStartPos = 3 - (data.size() - 1) / 2;
			emptyEndPos = emptyStartPos + (data.size() - 1);
		}
		try {
			typeFace = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/number_typeface.jpg");// 设置自定义字体
		} catch (Exception e) {
			typeFace = Typeface.DEFAULT;
		}
		asynList = asyn;
	}

	
	@Override
	public int getCount() {
		// In the padded case this is always 7, even though data holds fewer items; getItem maps
		// a row position as getView does.
		return emptyFlag ? 7 : data.size();
	}

	@Override
	public Object getItem(int i) {
		// Padded rows map to data as in getView; blank rows hold no item.
		if (emptyFlag) {
			return i >= emptyStartPos && i <= emptyEndPos ? data.get(i - emptyStartPos) : null;
		}
		return data.get(i);
	}

	/**
	 * The row position doubles as the id, blank filler rows included.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Takes one of three paths: padded with no channels, padded with channels, or unpadded. Each
	 * real row formats the number, sets the name, and fills the programme line from the cache, a
	 * new load or newestContent.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView nameText;
		if(emptyFlag)
		{
			if(data.size() == 0)
			{
				// only the middle row shows the "no channel" hint
				if (position == 3) {
					// Always inflates a new row, ignoring convertView. The hint text gets focus,
					// the key listener and tag 3, so the handler can act on it.
					convertView = mInflater.inflate(
							R.layout.channel_wheel_item, null);
					nameText = (TextView) convertView
							.findViewById(R.id.channel_item_name);
					nameText.setFocusable(true);
					nameText.setText(mContext.getString(R.string.no_channel));
					nameText.setTag(3);
					nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								((TextView) v)
									.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							} else
								((TextView) v).setEllipsize(null);
						}
					});
					RelativeLayout re1 = (RelativeLayout) convertView
							.findViewById(R.id.channel_item_relative1);
					LinearLayout.LayoutParams re1Pa = (LinearLayout.LayoutParams) re1
							.getLayoutParams();
					// Scaled from 1080 lines; at a screen height of 720 this gives (720 / 1080) *
					// 100 = 66 pixels.
					re1Pa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 100);
					re1.setLayoutParams(re1Pa);
					((ImageView) convertView
							.findViewById(R.id.channel_item_image)).setVisibility(View.GONE);
					nameText.setOnKeyListener(mListener);
					nameText.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM);
					nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							27 * TeldenexStoreApplication.frontSize);
				} else {
					// A new empty layout is created on every call for rows outside the data block.
					RelativeLayout re = new RelativeLayout(mContext);
					convertView = re;
				}
			}
			else
			{
				// Row positions map to data as position minus emptyStartPos; with 3 channels the
				// start is 2, so row 4 shows data item 2.
				if (position >= emptyStartPos && position <= emptyEndPos) {
					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.channel_wheel_item, null);
					}
					Channel cha = data.get(position - emptyStartPos);
					TextView idText = (TextView) convertView
							.findViewById(R.id.channel_item_id);
					nameText = (TextView) convertView
							.findViewById(R.id.channel_item_name);
					TextView programText = (TextView) convertView
							.findViewById(R.id.channel_item_program);
					ImageView image = (ImageView) convertView
							.findViewById(R.id.channel_item_image);
					RelativeLayout re1 = (RelativeLayout) convertView
							.findViewById(R.id.channel_item_relative1);
					RelativeLayout re2 = (RelativeLayout) convertView
							.findViewById(R.id.channel_item_relative2);

					LinearLayout.LayoutParams re1Pa = (LinearLayout.LayoutParams) re1
							.getLayoutParams();
					// At a screen height of 720 the two parts get 56 and 30 pixels (85 and 45
					// scaled, truncated).
					re1Pa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 85);
					re1.setLayoutParams(re1Pa);

					LinearLayout.LayoutParams re2Pa = (LinearLayout.LayoutParams) re2
							.getLayoutParams();
					re2Pa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 45);
					re2.setLayoutParams(re2Pa);

					RelativeLayout.LayoutParams idTextPa = (RelativeLayout.LayoutParams) idText
							.getLayoutParams();
					idTextPa.width = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 100);
					idTextPa.bottomMargin = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 3);
					idText.setLayoutParams(idTextPa);

					RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image
							.getLayoutParams();
					imagePa.width = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 19);
					imagePa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 25);
					imagePa.leftMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 35);
					imagePa.rightMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 46);
					image.setLayoutParams(imagePa);
					// A recycled row may still carry the lunbo-mode icon.
					image.setImageResource(R.drawable.channel_icon);
					nameText.setFocusable(true);
					// The tag is the data index, not the row position, so the key listener can
					// look up the channel directly.
					nameText.setTag(position - emptyStartPos);
					nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								((TextView) v)
									.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							} else
								((TextView) v).setEllipsize(null);
						}
					});
					
					nameText.setOnKeyListener(mListener);
					// A touch click builds an ENTER key-down event but passes the DPAD_CENTER key
					// code to the shared key listener.
					convertView.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							KeyEvent eventt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
							mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, eventt);
						}
					});
					nameText.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							KeyEvent eventt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
							mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, eventt);
						}
					});
					// Pads to three digits: numid 7 gives " 007 ", 42 gives " 042 ", 123 gives "
					// 123 ". A numid that is not an integer makes parseInt throw
					// NumberFormatException out of getView.
					int num = Integer.parseInt(cha.numid);
					if (num >= 0 && num < 10)
						idText.setText(" 00" + num + " ");
					else {
						if (num < 100)
							idText.setText(" 0" + num + " ");
						else
							idText.setText(" " + num + " ");
					}
					String nameTexts = cha.title;
					nameText.setText(nameTexts);
					// hashBack caches schedules per epg key through soft references, so an entry
					// can be present but already cleared by the GC; both cases fall through to a
					// fresh load. In lunbo mode no schedule is fetched; as in the unpadded case the
					// row shows the channel's newestContent with a different icon and image size.
					if (lunboFlag) {
						// Only the size, left margin and icon change for lunbo mode; the right
						// margin keeps the 46 scaled units set above.
						imagePa.width = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 27);
						imagePa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 26);
						imagePa.leftMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 30);
						image.setLayoutParams(imagePa);
						image.setImageResource(R.drawable.newest_icon);
						programText.setText(cha.newestContent);
					} else if (hashBack.containsKey(cha.epg)) {
						SoftReference<Back> sf = hashBack.get(cha.epg);
						if (sf != null && sf.get() != null) {
							Back back = sf.get();
							if (back.backList != null
									&& back.backList.size() != 0
									&& back.backList.get(0).size() != 0) {
								// The current time becomes minutes since midnight, so 14:30 gives
								// 14 * 60 + 30 = 870.
								Calendar CC = Calendar.getInstance();
								SimpleDateFormat HHmmDf = new SimpleDateFormat(
										"HH:mm");
								String formatDate = HHmmDf
										.format(CC.getTime());
								String[] formatDates = formatDate.split(":");
								int milli = Integer.parseInt(formatDates[0]) * 60
										+ Integer.parseInt(formatDates[1]);
								ArrayList<BackItem> item = back.backList.get(0);
								int size = item.size();
								// The last programme is the default, shown when no entry starts at
								// or after now.
								programText.setText(item.get(size - 1).title);
								// show the program that is on air now
								for (int i = 0; i < size; i++) {
									BackItem myItem = item.get(i);
									String startTime = myItem.startTime;
									String[] backTimes = startTime.split(":");
									if (backTimes != null && backTimes.length == 2) {
										// Start times that are not two groups of digits separated
										// by a colon are skipped instead of parsed.
										if(TextUtils.isDigitsOnly(backTimes[0])&&TextUtils.isDigitsOnly(backTimes[1]))
										{
											int backTimeMilli = Integer
													.parseInt(backTimes[0]) * 60
													+ Integer.parseInt(backTimes[1]);
											// The first entry starting at or after now ends the
											// search, and the entry before it is shown. With
											// starts 13:00, 14:00, 15:00 and now 870, the entry at
											// 900 matches, so the 14:00 entry is shown. If the
											// first entry already starts later, it is shown
											// itself.
											if (backTimeMilli >= milli) {
												if (i == 0) {
													programText.setText(myItem.title);
													break;
												} else {
													programText.setText(item
															.get(i - 1).title);
													break;
												}
											}
										}
									}
								}
							} else {
								// A cached schedule whose first list is missing or empty shows the
								// fixed R.string.actual text.
								programText.setText(mContext
										.getString(R.string.actual));
							}
						} else {

							// The entry exists but its schedule was cleared, so a new load starts
							// exactly as for an uncached epg.
							TextAsyn t = new TextAsyn(
									programText,
									mContext.getString(R.string.program_loading),
									mContext, hashBack, asynList);
							asynList.add(t);
							// A numeric type equal to 102 adds "&isrec=1" as the second argument.
							// The empty and digits-only checks keep parseInt from throwing on
							// other types, which pass "".
							if (!cha.type.equals("") && TextUtils.isDigitsOnly(cha.type) && Integer.parseInt(cha.type) == 102)
								t.execute(new String[] { cha.epg, "&isrec=1" });
							else
								t.execute(new String[] { cha.epg, "" });
						}
					} else {
						TextAsyn t = new TextAsyn(
								programText,
								mContext.getString(R.string.program_loading),
								mContext, hashBack, asynList);
						asynList.add(t);
						if (!cha.type.equals("") && TextUtils.isDigitsOnly(cha.type) && Integer.parseInt(cha.type) == 102)
							t.execute(new String[] { cha.epg, "&isrec=1" });
						else
						t.execute(new String[] { cha.epg, "" });
					}
					// The row's tag is the data index, matching the tag on its name text.
					int itemPosition = position - emptyStartPos;
					convertView.setTag(itemPosition);
					idText.setTypeface(typeFace);
					programText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							20 * TeldenexStoreApplication.frontSize);
					nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							27 * TeldenexStoreApplication.frontSize);
					idText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
							25 * TeldenexStoreApplication.frontSize);
				} else {
					// Rows outside the data block are blank fillers, as in the no-channel case.
					RelativeLayout re = new RelativeLayout(mContext);
					convertView = re;
				}
			}
		}
		else
		{
			// Positions here are data indexes directly, and recycled rows are reused.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.channel_wheel_item, null);
			}
			Channel cha = data.get(position);
			TextView idText = (TextView) convertView
					.findViewById(R.id.channel_item_id);
			nameText = (TextView) convertView
					.findViewById(R.id.channel_item_name);
			TextView programText = (TextView) convertView
					.findViewById(R.id.channel_item_program);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.channel_item_image);
			nameText.setFocusable(true);
			nameText.setTag(position);
			nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((TextView) v)
							.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					} else
						((TextView) v).setEllipsize(null);
				}
			});
			nameText.setOnKeyListener(mListener);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent eventt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
					mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, eventt);
				}
			});
			nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyEvent eventt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
					mListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, eventt);
				}
			});
			// Only attached when the long-click constructor supplied a listener.
			if(mLongClickListener != null)
				nameText.setOnLongClickListener(mLongClickListener);
			RelativeLayout.LayoutParams idTextPa = (RelativeLayout.LayoutParams) idText
					.getLayoutParams();
			idTextPa.width = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 100);
			idTextPa.bottomMargin = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 3);
			idText.setLayoutParams(idTextPa);
			int num = Integer.parseInt(cha.numid);
			if (num >= 0 && num < 10)
				idText.setText(" 00" + num + " ");
			else {
				if (num < 100)
					idText.setText(" 0" + num + " ");
				else
					idText.setText(" " + num + " ");
			}
			RelativeLayout re1 = (RelativeLayout) convertView
					.findViewById(R.id.channel_item_relative1);
			RelativeLayout re2 = (RelativeLayout) convertView
					.findViewById(R.id.channel_item_relative2);

			LinearLayout.LayoutParams re1Pa = (LinearLayout.LayoutParams) re1
					.getLayoutParams();
			re1Pa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 85);
			re1.setLayoutParams(re1Pa);

			LinearLayout.LayoutParams re2Pa = (LinearLayout.LayoutParams) re2
					.getLayoutParams();
			re2Pa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 45);
			re2.setLayoutParams(re2Pa);
			if(!lunboFlag)
			{
				// A present key whose soft reference is cleared falls through to a new load, the
				// same as an absent key.
				if (hashBack.containsKey(cha.epg)) {
					SoftReference<Back> sf = hashBack.get(cha.epg);
					if (sf != null && sf.get() != null) {
						Back back = sf.get();
						if (back.backList != null
								&& back.backList.size() != 0
								&& back.backList.get(0).size() != 0) {
							Calendar C = Calendar.getInstance();
							SimpleDateFormat HHmmDf = new SimpleDateFormat(
									"HH:mm");
							String formatDate = HHmmDf.format(C.getTime());
							String[] formatDates = formatDate.split(":");
							int milli = Integer
									.parseInt(formatDates[0])
									* 60
									+ Integer
											.parseInt(formatDates[1]);
							ArrayList<BackItem> item = back.backList.get(0);
							int size = item.size();
							programText.setText(item.get(size - 1).title);
							// show the program that is on air now
							for (int i = 0; i < size; i++) {
								BackItem myItem = item.get(i);
								String startTime = myItem.startTime;
								String[] backTimes = startTime.split(":");
								if( backTimes != null && backTimes.length == 2)
								{
									if(TextUtils.isDigitsOnly(backTimes[0])&&TextUtils.isDigitsOnly(backTimes[1]))
									{
										int backTimeMilli = Integer
												.parseInt(backTimes[0]) * 60
												+ Integer
														.parseInt(backTimes[1]);
										if (backTimeMilli >= milli) {
											if (i == 0) {
												programText
														.setText(myItem.title);
												break;
											} else {
												programText
														.setText(item.get(
																i - 1).title);
												break;
											}
										}
									}
								}
							}
						} else {
							programText.setText(mContext
									.getString(R.string.actual));
						}
					} else {
						TextAsyn t = new TextAsyn(programText,
								mContext.getString(R.string.program_loading),
								mContext, hashBack, asynList);
						asynList.add(t);
						// Type 102 adds "&isrec=1", as in the padded case.
						if (!cha.type.equals("") && TextUtils.isDigitsOnly(cha.type) && Integer.parseInt(cha.type) == 102)
							t.execute(new String[] { cha.epg, "&isrec=1" });
						else
						t.execute(new String[] { cha.epg, "" });
					}
				} else {
					TextAsyn t = new TextAsyn(programText,
							mContext.getString(R.string.program_loading),
							mContext, hashBack, asynList);
					asynList.add(t);
					if (!cha.type.equals("") && TextUtils.isDigitsOnly(cha.type) && Integer.parseInt(cha.type) == 102)
						t.execute(new String[] { cha.epg, "&isrec=1" });
					else
					t.execute(new String[] { cha.epg, "" });
				}
				// Resets the icon and its size because a recycled row may still carry the lunbo
				// layout.
				image.setImageResource(R.drawable.channel_icon);
				RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image
						.getLayoutParams();
				imagePa.width = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 19);
				imagePa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 25);
				imagePa.leftMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 35);
				imagePa.rightMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 46);
				image.setLayoutParams(imagePa);
			}
			else
			{
				// In lunbo mode no schedule is read or loaded; the row shows newestContent with
				// the larger icon.
				RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image
						.getLayoutParams();
				imagePa.width = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 27);
				imagePa.height = (int) ((TeldenexStoreApplication.screenHeight / 1080f) * 26);
				imagePa.leftMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 30);
				imagePa.rightMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920f) * 46);
				image.setLayoutParams(imagePa);
				image.setImageResource(R.drawable.newest_icon);
				programText.setText(cha.newestContent);
			}
			
			programText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					20 * TeldenexStoreApplication.frontSize);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					27 * TeldenexStoreApplication.frontSize);
			idText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					25 * TeldenexStoreApplication.frontSize);
			String nameTexts = cha.title;
			nameText.setText(nameTexts);
			idText.setTypeface(typeFace);
			convertView.setTag(position);
		}
		// Every returned view, fillers included, gets fresh params of itemWidth by itemHeight,
		// replacing whatever it had.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(itemWidth,
				itemHeight);
		convertView.setLayoutParams(pa);
		return convertView;
	}

	@Override
	public void clear() {
		// Only the data is emptied; the padding flag and positions stay. A padded adapter
		// therefore still reports 7 rows and shows the no-channel hint on row 3, while an unpadded
		// one reports 0.
		data.clear();
	}

}
