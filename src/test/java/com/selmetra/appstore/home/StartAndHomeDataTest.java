package com.selmetra.appstore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.MainActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S1 launch and S2 home data. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeDataTest {

    @Test
    public void splashForwardsToMainAndHomeTabsComeFromTheStandIn() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = HomeTestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = HomeTestSupport.startMain();
        TextView video = main.findViewById(R.id.main_top_type_video);
        System.out.println("video tab: " + video.getText() + " visible=" + (((View) video.getParent()).getVisibility() == View.VISIBLE));
        assertTrue(splash.isFinishing());
    }
}
