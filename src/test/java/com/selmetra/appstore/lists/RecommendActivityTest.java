package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmetra.appstore.R;
import com.selmetra.appstore.RecommendActivity;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start's 1920x1080 TV
public class RecommendActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void topicListsItsAppsInTheTopicOrder() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)
                .putExtra("infourl", StandInServer.STORE + "api/interface?mod=heji&slug=familypicks")
                .putExtra("bgurl", StandInServer.STORE + "images/heji/familypicks1.png")
                .putExtra("name", "Family Picks");
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        final ViewGroup gallery = activity.findViewById(R.id.activity_recommend_mygallery);
        Wait.until(() -> gallery.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // GameAppItemView gives its name view the id 2
            View item = gallery.getChildAt(i).findViewById(R.id.recommend_item_appview);
            TextView name = item.findViewById(2);
            names.add(name.getText().toString());
            // the name shows under its icon, inside its item view
            assertTrue(name.isShown() && name.getHeight() > 0 && name.getBottom() <= item.getHeight());
        }
        assertEquals(Arrays.asList("Kid Songs", "Weather Now", "Chess Master"), names);
        // the row stands 30 px above the screen's bottom edge, as its bottom margin implies
        assertEquals(1080 - 30, activity.findViewById(R.id.activity_recommend_scollview).getBottom());
        // the focused first app: its frame shows, behind the row (texts on top), over the whole item
        ImageView hover = activity.findViewById(R.id.activity_recommend_hover);
        Wait.until(hover::isShown);
        View first = gallery.getChildAt(0);
        ViewGroup screen = (ViewGroup) hover.getParent();
        Rect item = new Rect(0, 0, first.getWidth(), first.getHeight());
        screen.offsetDescendantRectToMyCoords(first, item);
        assertTrue(first.isFocused() && hover.getDrawable() != null
                && screen.indexOfChild(hover) < screen.indexOfChild(activity.findViewById(R.id.activity_recommend_scollview)));
        assertEquals(item, new Rect((int) hover.getX(), (int) hover.getY(),
                (int) hover.getX() + hover.getWidth(), (int) hover.getY() + hover.getHeight()));
    }
}
