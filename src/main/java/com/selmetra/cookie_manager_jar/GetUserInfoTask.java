/*
 * Fetches the user's profile on a background thread and passes it to a listener when done.
 * doInBackground sends a GET to the first parameter's URL, adding the constructor's cookie string
 * as a Cookie header, joins the body lines into one string and parses it as a JSON object into a
 * LoginInfo. onPostExecute hands that result to the listener set through setLoginListener. The
 * result is null on any I/O or JSON failure or an empty object, so the listener must be set before
 * the task finishes.
 */
package com.selmetra.cookie_manager_jar;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoTask extends AsyncTask<String, Integer, LoginInfo> {

	private String apiUrl = "http://www.appshop.example/api/client/uinfo.php";
	
	private String cookies;
	private LoginInfo info;
	IsLoginInterface isLogin;
	private IsLoginInterface loginListener = null;
	
	public GetUserInfoTask(String cookie){
		this.cookies = cookie;
	}
	
	@Override
	protected LoginInfo doInBackground(String... paramss) {

		info = new LoginInfo();
		LoginInfo linfo = null ;
		String url = paramss[0];
		
		HttpClient hc = new DefaultHttpClient();
		hc.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,20000 );
		HttpGet hg = new HttpGet(url);
		// The header is added only for a non-null, non-empty cookie string.
		if(cookies != null && !cookies.equals("")) hg.setHeader("Cookie", cookies);
		HttpResponse hr = null;
		try {
			hr = hc.execute(hg);
    		BufferedReader br = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
			if(br != null){
				String buf = "";
				String line;
				while((line=br.readLine())!=null){
					// Lines are joined with no separator, which JSON parsing tolerates.
					buf += line;
				}
				// Malformed text throws here and falls to the JSONException catch, so the task
				// returns null.
				JSONObject jsonObject =  new JSONObject(buf);	
				// An empty object such as {} leaves linfo null, so the listener sees the same null
				// as on failure.
				if(jsonObject != null && jsonObject.length() > 0){
					info.uid = JarTools.getJsonInt("uid", jsonObject);
					info.username = JarTools.getJsonString("username", jsonObject);
					info.extcredits4 = JarTools.getJsonString("extcredits4", jsonObject);
					info.imgUrl = JarTools.getJsonString("himg", jsonObject);
					info.num = JarTools.getJsonInt("num", jsonObject);
					linfo = info ;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return linfo;
	}
	

	protected void onPostExecute(LoginInfo result) {
		// With no listener set, the result is simply dropped.
		if (loginListener != null) {
			loginListener.setReturn(result);
		}
		super.onPostExecute(result);
	}
	
	public void setLoginListener(IsLoginInterface observer) {
		this.loginListener = observer;
	}
	
	/**
	 * 取得去除BOM的字符串
	 * @param data
	 * @return
	 */
	public static final String removeBOM(String data) {
	    // Only one leading U+FEFF character is stripped; null and empty input come back unchanged.
	    if (data != null && !data.equals("")) {
	        if (data.startsWith("\ufeff")) {
	            return data.substring(1);
	        }
	    }
	    return data;
	} 
}
