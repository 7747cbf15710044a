package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.UninstallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start's 1920x1080 TV
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class UninstallActivityTest {

    static List<String> names(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1920, 1080);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.unistall_grid_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void launcherAppsListedUninstallSentRowGoesWhenRemoved() throws Exception {
        Packages.install("com.demo.chess", "Chess Master", 15, 1000);
        Packages.install("com.demo.weather", "Weather Now", 7, 2000);
        UninstallActivity activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.uninstall_app_rlv);
        // newest install first
        assertEquals(Arrays.asList("Weather Now", "Chess Master"), names(grid));
        // until edit mode the header shows 卸载 alone: no count, no 全选
        View count = activity.findViewById(R.id.uninstall_select_app_a);
        View all = activity.findViewById(R.id.uninstall_app);
        assertFalse(count.isShown() || all.isShown());
        // 卸载 stands clear of its focus ring's stroke, and the hint names OK (确认) on it, the key that starts edit mode
        TextView uninstall = activity.findViewById(R.id.uninstall_select_app_b);
        TextView hint = activity.findViewById(R.id.uninstall_app_top_right);
        assertTrue(uninstall.getLeft() > 6 && hint.getText().toString().contains("确认"));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.demo.chess", delete.getDataString());

        // the system removes it: the row goes
        shadowOf(activity.getPackageManager()).removePackage("com.demo.chess");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.chess")));
        Wait.until(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Weather Now"), names(grid));

        // OK on 卸载 starts edit mode: 全选 and the count show, the count whole on one line in the button
        activity.findViewById(R.id.uninstall_select_app).performClick();
        Wait.until(() -> count.isShown() && all.isShown());
        TextView number = activity.findViewById(R.id.uninstall_select_number);
        assertEquals("已选择 0 个", number.getText().toString());
        assertEquals(1, number.getLayout().getLineCount());
        assertEquals(0, number.getLayout().getEllipsisCount(0));
        assertTrue(number.getLeft() >= 0 && number.getRight() <= count.getWidth());
    }
}
