/*
 * Shows placeholder text in a TextView, loads a replacement string off the UI thread through
 * EpgListJson using the shared Back cache, then shows it. It removes itself from the caller's task
 * list when done.
 */
package teldenex.appstore.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.api.EpgListJson;
import teldenex.appstore.bean.Back;

public class TextAsyn extends AsyncTask<String, Void, String>{

	private TextView textView;
	private Context mContext;
	private HashMap<String, SoftReference<Back>> hashBack;
	private ArrayList<TextAsyn> asynList;
	
	public TextAsyn(TextView t,String s,Context con,HashMap<String, SoftReference<Back>>has,ArrayList<TextAsyn> asyn){
		textView = t;
		// Set in the constructor, so it must run on the UI thread.
		textView.setText(s);
		mContext = con;
		hashBack =has;
		asynList = asyn;
	}
	
	@Override
	protected String doInBackground(String... params) { 
		// Requires at least two params.
		EpgListJson ep = new EpgListJson(params[0],mContext,params[1]);
		return ep.getPlaying(hashBack);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty result falls back to R.string.actual.
		if(result.equals("")){
			textView.setText(mContext.getString(R.string.actual));
		}else{
			textView.setText(result);
		}
		// Lets the caller's list track only tasks that have not finished.
		asynList.remove(this);
	}

}
