package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.RecommendActivity;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void topicListsItsAppsInTheTopicOrder() throws Exception {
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
            names.add(((TextView) gallery.getChildAt(i).findViewById(R.id.recommend_item_appview).findViewById(2))
                    .getText().toString());
        }
        assertEquals(Arrays.asList("Kid Songs", "Weather Now", "Chess Master"), names);
    }
}
