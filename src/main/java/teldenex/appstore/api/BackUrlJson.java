/*
 * Fetches a JSON document from one URL and extracts the playback segment URLs from video.chapters.
 * The response is read fully into memory, decoded as ISO-8859-1 and parsed. Any network or parse
 * error is printed, and null is returned.
 */
package teldenex.appstore.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackUrlJson {

	private String src;

	public BackUrlJson(String src){
		this.src = src;
	}
	public String[] getUrl(){
		String[] backUrl=null;
		String line= null;
		try {
			URL uri=new URL(src);
			URLConnection connection = uri.openConnection();

			connection.connect();
			InputStream inputStream= connection.getInputStream();
			ByteArrayOutputStream outStream=new ByteArrayOutputStream();
			byte[] data=new byte[4096];
			int count=-1;
			
			while ((count = inputStream.read(data, 0, 4096)) != -1) {
				
				outStream.write(data, 0, count);

			}
			// ISO-8859-1 maps each byte to one char, so multi-byte characters in the reply are not
			// decoded as UTF-8.
			line = new String(outStream.toByteArray(),"ISO-8859-1");
			JSONObject jsonObj = new JSONObject(line);
			jsonObj = jsonObj.getJSONObject("video");
			JSONArray dataArray = jsonObj.getJSONArray("chapters");
			int len = dataArray.length();
			
			backUrl=new String [len];
			
			// Slots follow chapter order, so backUrl[i] holds the url of chapters[i].
			for(int i=0;i<len;i++){
				jsonObj = (JSONObject) dataArray.opt(i);
				backUrl[i] = jsonObj.getString("url");
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backUrl;
	}
}
