/*
 * Background task that GETs one of several sign-in, auction and reward endpoints, with a cookie
 * when one is given, and returns the raw response body. When it finishes, dispatchResult works out
 * which endpoint was called by comparing the request URL with its known URL fields, then hands a
 * NetResponse with that type code and the body to a ResultCallback on the main thread. requestUrl
 * is written in the background step and read in the main-thread step, so the URL passed to execute
 * decides the type.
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

public class RewardTask extends AsyncTask<String, NetResponse, String> {

    private String signInUrl = "http://www.store.example/api/client/signin.php?ac=signin";
    private String signStateUrl = "http://www.store.example/api/client/signin.php?ac=signstate";
    private String auctionUrl = "http://www.store.example/api/client/signin.php?ac=auction&tid=";
    private String getAuctionUrl = "http://www.store.example/api/client/signin.php?ac=getauction";
    private String auctionListUrl = "http://www.store.example/api/client/auclist.php";
    private String rewardsUrl = "http://www.appshop.example/api/client/rewards.php?ac=urewards";
    private String rewardGoUrl = "http://www.appshop.example/api/client/rewards.php?ac=go";
    private String requestUrl;

    private String cookie = null;
    private LoginResult userInfo = null;
    private ResultCallback callback = null;

    @Override
    protected String doInBackground(String... params) {
        return fetchResponse(params);
    }

    @Override
    protected void onPostExecute(String result) {
        dispatchResult(result);
    }

    public RewardTask(String cookie){
        this.cookie = cookie;
    }

    /**
     * Returns the body with line breaks removed, or null when the request fails with an
     * IOException; params[0] must be present.
     */
    protected String fetchResponse(String... params){
        userInfo = new LoginResult();
        requestUrl = params[0];

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        HttpGet get = new HttpGet(requestUrl);
        if(cookie != null && !cookie.equals("")){
            get.setHeader("Cookie", cookie);
        }

        try {
            HttpResponse response = httpClient.execute(get);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String body = new String();
            if (reader != null) {
                String content = "";
                while ((content = reader.readLine()) != null) {
                    body += content;
                }
                return body;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // tags the response body with the kind of request that produced it
    protected void dispatchResult(String result){
        // Without a callback, no NetResponse is built or delivered.
        if(callback != null){
            NetResponse response = new NetResponse();
            // Every comparison is exact except type 3. Because the auction URL ends in tid=, it is
            // matched as a prefix, so a URL ending in tid=42 still gives indexOf 0 and type 3.
            if(requestUrl.equals(signInUrl)){
                response.type = 1;
                response.body = result;
            }else if(requestUrl.equals(signStateUrl)){
                response.type = 2;
                response.body = result;
            }else if((requestUrl.indexOf(auctionUrl)) == 0){
                response.type = 3;
                response.body = result;
            }else if(requestUrl.equals(getAuctionUrl)){
                response.type = 4;
                response.body = result;
            }else if(requestUrl.equals(auctionListUrl)){
                response.type = 5;
                response.body = result;
            }else if(requestUrl.equals(rewardsUrl)){
                response.type = 6;
                response.body = result;
            }else if(requestUrl.equals(rewardGoUrl)){
                response.type = 7;
                response.body = result;
            }
            // A URL that matches none of the fields still reaches the callback, with type 0 and a
            // null body. A failed fetch gives a null body with the matched type.
            callback.onSignResult(response);
        }
        super.onPostExecute(result);
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }
}
