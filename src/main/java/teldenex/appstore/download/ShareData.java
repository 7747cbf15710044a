/*
 * Stores, reads and removes integer values in the private "GAMEID" preferences file, each keyed by
 * the given string. getGameId returns 0 when the key is absent, and the writes use commit(), which
 * saves synchronously before returning.
 */
package teldenex.appstore.download;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareData {
  
    public static void setGameId(Context mContext,String gameid,int id){
        SharedPreferences settings = mContext.getSharedPreferences("GAMEID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(gameid, id);
        editor.commit();
    }
    
    public static int getGameId(Context mContext,String gameid){
        SharedPreferences settings = mContext.getSharedPreferences("GAMEID", Context.MODE_PRIVATE);
        return settings.getInt(gameid, 0);
    }
    
    public static void removeGameId(Context mContext,String gameid){
        SharedPreferences settings = mContext.getSharedPreferences("GAMEID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(gameid);
        editor.commit();
    }
    
  
}
