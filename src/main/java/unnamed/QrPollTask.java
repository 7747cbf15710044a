/*
 * Background task that fetches a user's profile JSON from the URL passed to execute, sending a
 * cookie when one is given, and hands a filled LoginResult to a LoginCallback on the main thread.
 * doInBackground does the blocking GET through fetchUserInfo, and onPostExecute routes the result
 * through deliverResult to the callback. A network or parse failure, or an empty JSON object,
 * delivers null.
 */
package unnamed;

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

public class QrPollTask extends AsyncTask<String, LoginResult, LoginResult> {
    private String apiUrl = "http://www.sitehost.example/api/client/uinfo.php";
    private String cookie = null;
    private LoginResult userInfo = null;
    private LoginCallback callback = null;

    @Override
    protected LoginResult doInBackground(String... params) {
        return fetchUserInfo(params);
    }

    @Override
    protected void onPostExecute(LoginResult result) {
        deliverResult(result);
    }

    public QrPollTask(String cookie){
        this.cookie = cookie;
    }

    /**
     * Only params[0] is used, so calling execute with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    protected LoginResult fetchUserInfo(String... params){
        userInfo = new LoginResult();
        String url = params[0];

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        HttpGet get = new HttpGet(url);
        // The Cookie header is sent only when the constructor was given a non-empty cookie.
        if(cookie != null && !cookie.equals("")){
            get.setHeader("Cookie", cookie);
        }

        try {
            HttpResponse response = httpClient.execute(get);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String body = "";
            if (reader != null) {
                String content = "";
                // readLine drops line breaks, so a body split over several lines is joined
                // directly before JSON parsing.
                while ((content = reader.readLine()) != null) {
                    body += content;
                }
                JSONObject json = new JSONObject(body);
                // An empty object such as {} falls through to return null rather than a
                // LoginResult full of defaults.
                if(json != null && json.length() > 0){
                    userInfo.uid = JsonUtil.getInt("uid", json);
                    userInfo.username = JsonUtil.getString("username", json);
                    userInfo.credits = JsonUtil.getString("extcredits4", json);
                    userInfo.avatarUrl = JsonUtil.getString("himg", json);
                    userInfo.count = JsonUtil.getInt("num", json);
                    return userInfo;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The callback must be set before the task finishes, or the result is dropped.
     */
    protected void deliverResult(LoginResult result){
        if(callback != null){
            callback.onUserInfoLoaded(result);
        }
        super.onPostExecute(result);
    }
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
