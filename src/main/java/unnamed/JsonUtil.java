/*
 * Reads int and string fields from a JSONObject and returns 0 or an empty string instead of
 * throwing.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static int getInt(String tag, JSONObject json){
        int num = 0;
        if(tag == null || json == null || tag.equals("")){
            return num;
        }
        // A missing key or a JSON null keeps the default. A value that cannot be converted, such
        // as "abc" for getInt, is logged and also yields the default.
        if(!json.isNull(tag) && json.has(tag))
            try {
                num = json.getInt(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return num;
    }

    public static String getString(String tag, JSONObject json){
        String s = "";
        if(tag == null || json == null || tag.equals("")){
            return s;
        }
        if(!json.isNull(tag) && json.has(tag))
            try {
                s = json.getString(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            s = "";
        return s;
    }
}
