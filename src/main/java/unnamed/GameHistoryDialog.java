/*
 * Shows a list of history entries in a dialog. setHistory stores the list, onCreate builds a
 * HistoryAdapter on it, and the adapter fills one item row per map from its "name" and "code"
 * entries. setHistory must run before the dialog is first shown, because onCreate passes the
 * current list to the adapter. A later call swaps in a new adapter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GameHistoryDialog extends Dialog{
	/**附着的context对象*/
	private Context context;
	/**我中的历史记录列表*/
	private ArrayList<HashMap<String, String>> history;
	/**显示历史记录的列表控件*/
	private ListView listView;
	
	/**
	 * @param context 附着的context对象
	 * @param theme 主题
	 */
	public GameHistoryDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_history);
		
		RelativeLayout top = (RelativeLayout) findViewById(R.id.dialog_game_history_lay);
		top.setBackgroundResource(R.drawable.choujiang_history_bg);
		
		TextView tv = (TextView) findViewById(R.id.history_head);
		ScreenUtil.setTextSizeScaled(tv, 35);
		
		TextView tv2 = (TextView) findViewById(R.id.history_foot);
		ScreenUtil.setTextSizeScaled(tv2, 26);
		
		ListView lv = (ListView) findViewById(R.id.dialog_history_listview);
		lv.setAdapter(new HistoryAdapter(history));
		listView = lv;
	}

	/**
	 * 设置需要显示的历史记录
	 * @param history 为null时使用空列表
	 */
	public void setHistory(ArrayList<HashMap<String, String>> history) {
		// A null list becomes an empty one, so the adapter's size and get calls have a list to
		// work on.
		if(history == null)
			this.history =  new ArrayList<HashMap<String,String>>();
		else
			this.history = history;
		// listView is set only once onCreate has run; before that the list is just kept for
		// onCreate to use.
		if(listView != null)
			listView.setAdapter(new HistoryAdapter(this.history));
	}
	
	/**
	 *	历史记录adapter
	 */
	public class HistoryAdapter extends BaseAdapter{

		/**显示的队列对象*/
		private ArrayList<HashMap<String, String>> history;
		
		/**
		 * Keeps the given list by reference, and each getView reads its rows from it.
		 */
		public HistoryAdapter(ArrayList<HashMap<String, String>> history) {
			this.history = history;
		}
		
		@Override
		public int getCount() {
			return history.size();
		}

		@Override
		public Object getItem(int position) {
			return history.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View temp = null;
			if (convertView == null) {
				temp = LayoutInflater.from(context).inflate(
						R.layout.item_game_history, null);
				// The view id records the position the row was filled for. For example, a recycled
				// row with id 2 asked for position 9 fails the check below, is refilled and gets
				// id 9. A row with id 2 asked again for position 2 is returned unchanged.
				temp.setId(position);
			} else {
				// 已为该位置填充过的视图直接返回
				if (convertView.getId() == position)
					return convertView;
				temp = convertView;
				temp.setId(position);
			}
			
			TextView name = (TextView) temp.findViewById(R.id.history_name_txt);
			ScreenUtil.setTextSizeScaled(name, 26);
			name.setText(history.get(position).get("name"));
			
			TextView num = (TextView) temp.findViewById(R.id.history_code_txt);
			ScreenUtil.setTextSizeScaled(num, 26);
			num.setText(history.get(position).get("code"));
			return temp;
		}
		
	}
}
