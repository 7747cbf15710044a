/*
 * Holds one user's loaded profile fields and offers static accessors for the login values kept in
 * PrefsHelper's preferences.
 */
package unnamed;

import android.content.Context;

public class LoginResult {
    public int uid = 0;
    public String username;
    public String credits;
    public String avatarUrl;
    public int status = 0;
    public int count;

    /**
     * Returns 0 when the stored value is missing or not all digits, as with "-5". A digit string
     * beyond int range makes parseInt throw NumberFormatException.
     */
    public static int getUid(Context context){
        String tuid = PrefsHelper.getString("uid_sp", "0", context);
        int uid = 0;
        if(PrefsHelper.isNumeric(tuid)){
            uid = Integer.parseInt(tuid);
        }
        return uid;
    }

    public static String getSelmetra(Context context){
        return PrefsHelper.getString("selmetra_sp", "0", context);
    }

    public static void setFlag(Context context, String flag){
        PrefsHelper.saveString("flag_sp", flag, context);
    }

    public static void setUid(Context context, String uid){
        PrefsHelper.saveString("uid_sp", uid, context);
    }

    public static void setUsername(Context context, String username){
        PrefsHelper.saveString("username_sp", username, context);
    }

    public static void setSelmetra(Context context, String selmetra){
        PrefsHelper.saveString("selmetra_sp", selmetra, context);
    }

    /**
     * Resets uid and selmetra to "0", matching the getters' defaults, and username to empty;
     * flag_sp keeps its value.
     */
    public static void clearUser(Context context){
        PrefsHelper.saveString("uid_sp", "0", context);
        PrefsHelper.saveString("username_sp", "", context);
        PrefsHelper.saveString("selmetra_sp", "0", context);
    }
}
