/*
 * A dialog that shows a list of entries, each with a name and a code, taken from a list of string
 * maps. The list must be given through setListData before the dialog is first created, because
 * onCreate passes historyList to the adapter. Heading, footer and row text sizes are set through
 * MeasureUtil.
 */
package teldenex.appstore.wedgit;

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

import teldenex.appstore.util.MeasureUtil;

public class MyAlertDialog_GameHistory extends Dialog{

	private Context context;	
	/**
	 * Stays null until setListData is called.
	 */
	private ArrayList<HashMap<String,String>> historyList;
	
	public MyAlertDialog_GameHistory(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_game_history);	
		RelativeLayout re=(RelativeLayout) findViewById(R.id.dialog_game_history_lay);
		re.setBackgroundResource(R.drawable.choujiang_history_bg);		
		MeasureUtil.setTextSize((TextView)findViewById(R.id.history_head), 35);
		MeasureUtil.setTextSize((TextView)findViewById(R.id.history_foot), 26);
		ListView listview=(ListView)findViewById(R.id.dialog_history_listview);
		MyAdapter adapter=new MyAdapter(historyList);
		listview.setAdapter(adapter);
		
	}
	
	public void setListData(ArrayList<HashMap<String,String>> list){
		// A null argument becomes an empty list, so the adapter shows no rows.
		if(list==null){
			historyList=new ArrayList<HashMap<String,String>>();
		}else{
			historyList=list;
		}
		
	}

	
	public class MyAdapter extends BaseAdapter{

		private ArrayList<HashMap<String,String>> prizeList;
		
		public MyAdapter( ArrayList<HashMap<String,String>> list){
			// Keeps the caller's list reference, so the adapter reads that same list.
			prizeList=list;
		}
		
		@Override
		public int getCount() {
			return prizeList.size();
		}

		@Override
		public Object getItem(int position) {
			return prizeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_game_history,null);
				// The view id records which position the view was last filled for.
				convertView.setId(position);
			}else {
				
				// the view id holds the position it was last filled for
				int posTag=convertView.getId();
				// When a recycled view already shows this position, it is returned as it is and
				// its text is not set again.
				if(posTag==position){
					return convertView;
				}else{
					convertView.setId(position);
				}
			}
			TextView name=(TextView) convertView.findViewById(R.id.history_name_txt);			
			MeasureUtil.setTextSize(name, 26);
			// Each map is read under the keys "name" and "code".
			name.setText(prizeList.get(position).get("name"));
			
			TextView code=(TextView) convertView.findViewById(R.id.history_code_txt);
			MeasureUtil.setTextSize(code, 26);
			code.setText(prizeList.get(position).get("code"));
			return convertView;
		}
		
	}
}
