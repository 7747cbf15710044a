package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selmetra.appstore.bean.HomePageDataItem;
import com.selmetra.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AllPageInfoRequestTest {

    private final List<HomePageDataItem> homes = new ArrayList<>();

    @Subscribe
    public void onHome(HomePageDataItem item) {
        homes.add(item);
    }

    @Test
    public void allPageInfoWithEtagThen304() {
        StandInServer.start();
        ApiService api = RequestManager.getInstance().getApiService();

        Response<Object> first = api.getUpdateIfChanged(null, "allpageinfo", GlobalConfig.channel, "503", "").blockingFirst();
        assertEquals(200, first.code());
        String etag = first.headers().get("Etag");
        assertNotNull(etag);

        EventBus.getDefault().register(this);
        AppDataParser.parseMainMenu(new Gson().toJson(first.body()), true);
        EventBus.getDefault().unregister(this);
        assertEquals(1, homes.size());
        assertFalse(homes.get(0).getBigInfoList().isEmpty());

        // unchanged catalogue: the same ETag gets a 304 and no body, so the app reads its cached copy
        Response<Object> second = api.getUpdateIfChanged(etag, "allpageinfo", GlobalConfig.channel, "503", "").blockingFirst();
        assertEquals(304, second.code());
        assertTrue(second.body() == null);
    }
}
