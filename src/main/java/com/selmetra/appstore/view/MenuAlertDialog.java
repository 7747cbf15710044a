/*
 * Shows a home menu of four fixed entries in a MirrorView and turns a click into action. The first
 * two entries send message codes through a Handler, the third calls the dialog's click listener,
 * and the fourth opens an update dialog whose button starts a background version check. The
 * Builder constructor stores the Handler and sizes in static fields that every MenuAlertDialog
 * reads, so a Builder must be created before any item is clicked. CheckThread fetches and parses
 * update information off the calling thread and reports progress and result only as Handler
 * messages carrying the update dialog's builder.
 */
package com.selmetra.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.AppInfo;
import com.selmetra.appstore.help.PostXmlParser;
import com.selmetra.appstore.util.ActivityUtils;
import com.selmetra.appstore.util.HttpUtil;
import com.selmetra.appstore.util.Logo;

/**
 *         首页情景对话框
 * 
 */
public class MenuAlertDialog extends Dialog implements AdapterView.OnItemClickListener {

	// 定义常量
	private static int mheight, mwidth;
	/**
	 * Set by the Builder constructor and shared by every instance; each later Builder replaces it.
	 */
	private static Handler handler;
	private Context mcontext;
	private DialogInterface.OnClickListener onClickListener = null;
	/**
	 * Message codes for the handler. MESSAGE carries an array of the update info and the builder;
	 * SHOW, CANCEL, TEXT and TEXTSHOW carry the builder alone; SHOW_ACCOUNT and SHOW_MY_BOUGHT
	 * carry no object.
	 */
	public final static int MESSAGE = 1111;
	public final static int SHOW = 2222;
	public final static int CANCEL = 3333;
	public final static int TEXT = 4444;
	public final static int TEXTSHOW = 5555;
	public final static int SHOW_ACCOUNT = 6666;
	public final static int SHOW_MY_BOUGHT = 7777;

	public MenuAlertDialog(Context context, int theme) {
		super(context, theme);
		mcontext = context;
	}

	public MenuAlertDialog(Context context) {
		super(context);
		mcontext = context;
	}

	public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	// 事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the Builder's item array, 0 to 3; any other position is
		// ignored.
		switch (position) {
		case 0:// 我的账户
			handler.obtainMessage(SHOW_ACCOUNT).sendToTarget();
			Logo.i("Dust", "pressed my account, send message***");
			break;
		case 1:// 我的购买
			handler.obtainMessage(SHOW_MY_BOUGHT).sendToTarget();
			Logo.i("Dust", "pressed my bought, send message***");
			break;
		case 2:// 我的推送
			// The listener receives this dialog and 2 as its which value.
			if (onClickListener != null) {
				onClickListener.onClick(this, position);
			}
			break;
		case 3:// 软件升级
			/**
			 * 启动子线程去检查更新，通过handler发送消息让dialog显示正在查询；
			 */
			String versionName = null;
			// versionName stays null if the package lookup fails, and the title then ends in
			// "null".
			try {
				PackageManager manager = mcontext.getPackageManager();
				PackageInfo info = manager.getPackageInfo(mcontext.getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 等待对话框
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mcontext);
			builder.setTitle("当前版本：" + versionName)
					.setPositiveButton(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Each press of the update button starts a new check thread with the
							// same builder.
							CheckThread checkTh = new CheckThread(builder);
							checkTh.start();
						}
					});
			MyAlertDialog dialog = builder.create();
			dialog.show();
			Logo.v("lipan!!!!!!!!!!", mwidth+"|||");
			// The window is sized after show(), to the stored width and 1.5 times the stored
			// height, e.g. 400 px high gives 600 px.
			dialog.getWindow().setLayout(mwidth, (mheight*3)/2);
			
			break;
		default:
			break;
		}
	}

	/*
	 * 检查更新线程
	 */
	private class CheckThread extends Thread {
		MyAlertDialog.Builder mbuilder;

		public CheckThread(MyAlertDialog.Builder builder) {
			mbuilder = builder;
		}

		@Override
		public void run() {
			// SHOW goes out before the request and CANCEL after parsing, so the result message
			// always follows CANCEL.
			handler.sendMessage(handler.obtainMessage(SHOW, mbuilder));
			// A blocking network call that runs on this thread, not on the thread that started it.
			java.io.InputStream xml = HttpUtil.doPost("http://update.example/api/androidxml.php?", null);
			// 解析xml文件
			AppInfo info = PostXmlParser.getVersionUpdate(xml);
			handler.sendMessage(handler.obtainMessage(CANCEL, mbuilder));
			// A null parse result sends TEXT; otherwise the parsed version code decides between
			// MESSAGE with the info and TEXTSHOW.
			if (info != null) {
				boolean hasUpdate = ActivityUtils.isUpdate(info.getAppVersionCode(), mcontext);
				if (hasUpdate) {
					Message mes = new Message();
					mes.what = MESSAGE;
					Object obj[] = { info, mbuilder };
					mes.obj = obj;
					handler.sendMessage(mes);
				} else {
					handler.sendMessage(handler.obtainMessage(TEXTSHOW, mbuilder));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(TEXT, mbuilder));
			}
		}
	}

	public static class Builder {

		// 成员变量
		Context context;
		int height;
		int width;
		/**
		 * This order fixes which position onItemClick maps to each action.
		 */
		private String myItem[] = { "我的账户", "我的购买", "我的推送", "软件升级" };

		public Builder(Context cont, int h, int w, Handler han) {
			height = h;
			width = w;
			context = cont;
			// These static assignments affect every MenuAlertDialog, including ones from other
			// builders.
			mheight = h;
			mwidth = w;
			handler = han;
		}

		// 构造对话框
		@SuppressWarnings("deprecation")
		public MenuAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			MenuAlertDialog dialog = new MenuAlertDialog(context, R.style.dialog);
			// Item size derives from the dialog size, e.g. height 400 and width 1000 give items
			// 450 wide and 240 high.
			AppsAdapter adapter = new AppsAdapter((height * 60 / 100), (width * 45 / 100), myItem, context);
			View layout = inflater.inflate(R.layout.home_menu, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			MirrorView menu = (MirrorView) layout.findViewById(R.id.menu_mirror);
			menu.setAdapter(adapter);
			menu.requestFocus();
			menu.setLongClickable(true);
			menu.setSelected(true);
			menu.setOnItemClickListener(dialog);
			// Spacing is a tenth of the width, and the second entry starts selected.
			menu.setSpacing(width * 10 / 100);
			menu.setSelection(1);
			dialog.setContentView(layout);
			return dialog;
		}

		/*
		 * Inner class
		 */
		private class AppsAdapter extends BaseAdapter {
			private int itemHeight, itemWidth;
			private String[] myItem;
			private Context mContext;

			public AppsAdapter(int height, int width, String[] items, Context context) {
				itemHeight = height;
				itemWidth = width;
				myItem = items;
				mContext = context;
			}

			public View getView(int position, View convertView, ViewGroup viewgroup) {
				GridItem gridView;
				if (convertView == null) {
					gridView = new GridItem(mContext);// 在里面使用一个textview控件来设计这个gridview
					// Each tile is half the item width and 70 percent of its height, e.g. 225 by
					// 168 for a 450 by 240 item.
					gridView.setLayoutParams(new Gallery.LayoutParams(itemWidth / 2, (itemHeight * 7) / 10));
					Logo.v("lipan w", (itemWidth / 2)+"|"+(itemHeight / 2));
				} else {
					gridView = (GridItem) convertView;
				}
				gridView.setBackgroundResource(R.drawable.menu_image_bg);

				TextView tv = gridView.getTextView();
				tv.setText(myItem[position]);

				// The text area is half the item width and 165/326 of its height with integer
				// division, e.g. 240 gives 121.
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
						itemWidth / 2, (itemHeight * 165) / 326);
				tv.setLayoutParams(textParams);
				tv.setGravity(Gravity.CENTER);
				return gridView;
			}

			public final int getCount() {
				return myItem.length;
			}

			public final Object getItem(int position) {
				return myItem[position];
			}

			public final long getItemId(int position) {
				return position;
			}
		}
	}

}
