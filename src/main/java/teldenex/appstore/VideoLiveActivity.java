/*
 * Forwards to the chosen player and finishes at once. The default choice is a hard-coded external
 * package when it has a launch intent, otherwise an internal marker value. A "default_live" entry
 * in the "kantvstore" preferences overrides that default. The marker opens VideoPlayerActivity;
 * any other package is started through its launch intent, and nothing starts if that package is
 * not installed.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import teldenex.appstore.live.VideoPlayerActivity;

public class VideoLiveActivity extends Activity {
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String defaultLive = null;
        String packageName = "com.qipo";

        if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            defaultLive = "com.qipo";
        } else {
            defaultLive = "com.example.teldenex.store.shotcut";
        }
        SharedPreferences sp = context.getSharedPreferences("kantvstore", Context.MODE_PRIVATE);
        packageName = sp.getString("default_live", defaultLive);
        Intent intent = null;
        if (packageName.equals("com.example.teldenex.store.shotcut")) {
            intent = new Intent(context, VideoPlayerActivity.class);
        } else {
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
        }

        if (intent != null) {
            context.startActivity(intent);
        }
        ((VideoLiveActivity) context).finish();

    }
}
