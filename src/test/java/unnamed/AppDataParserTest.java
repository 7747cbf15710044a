package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppUpdateDataItem;
import com.selmetra.appstore.bean.GameDataItem;
import com.selmetra.appstore.bean.HomePageDataItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataParserTest {

    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onHome(HomePageDataItem item) {
        posted.add(item);
    }

    @Subscribe
    public void onGame(GameDataItem item) {
        posted.add(item);
    }

    @Subscribe
    public void onUpdate(AppUpdateDataItem item) {
        posted.add(item);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static String tile(int cate, String name) {
        return "{\"cate\":" + cate + ",\"url\":\"http://store.sitehost.example/api/v5/interface?mod=itemdetail&id=" + name
                + "\",\"img\":\"http://images.example/" + name + ".png\",\"package\":\"com.example." + name
                + "\",\"app_name\":\"" + name + "\",\"bg\":\"http://images.example/bg.png\",\"name\":{\"zh\":\"" + name + "\"}}";
    }

    @Test
    public void allPageInfoBecomesPageItemsWithUpdates() {
        String page = "{\"b\":[[" + tile(5, "chess") + "," + tile(3, "topic") + "," + tile(5, "music") + "]],"
                + "\"d\":[" + tile(5, "player") + "],\"c\":[" + tile(3, "kids") + "]}";
        String json = "{\"main_menu\":["
                + "{\"slug\":\"tuijian\",\"text\":{\"zh\":\"Home\"},\"data\":" + page + "},"
                + "{\"slug\":\"games\",\"text\":{\"zh\":\"Game\"},\"data\":" + page + "},"
                + "{\"slug\":\"myapps\",\"text\":{\"zh\":\"My apps\"}}],"
                + "\"updated_info\":{\"packages\":[{\"app_name\":\"Player\",\"package_name\":\"com.example.player\","
                + "\"apk_url\":\"http://store.sitehost.example/apk/player.apk\",\"version_name\":\"2.0\",\"app_size\":\"2500000\"}]}}";

        AppDataParser.parseMainMenu(json, true);

        assertEquals(3, posted.size());
        HomePageDataItem home = (HomePageDataItem) posted.get(0);
        assertEquals("Home", home.getName());
        assertEquals(1, home.getBigInfoList().size());
        assertEquals(2, home.getSmallInfoList().size());
        assertEquals("com.example.chess", ((MiniApkInfoItem) home.getBigInfoList().get(0)).getPackageName());
        assertEquals("com.example.player", home.getBigApkInfo().getPackageName());
        assertEquals("kids", ((MiniApkInfoItem) home.getCollectInfoList().get(0)).name);

        // game category urls carry the channel the application read from the manifest
        GameDataItem game = (GameDataItem) posted.get(1);
        assertEquals(7, game.getAllUrls().size());
        assertTrue(game.getAllUrls().get(0).endsWith("slug=qipaiyouxi&page=1&limit=20&channel=selmetra"));

        ApkInfoItem update = (ApkInfoItem) ((AppUpdateDataItem) posted.get(2)).getInfoList().get(0);
        assertEquals("com.example.player", update.getPackageName());
        assertEquals("2.0", update.getVersionName());
    }

    @Test
    public void emptyOrBrokenMenuPostsNothing() {
        AppDataParser.parseMainMenu("", true);
        AppDataParser.parseMainMenu("{\"no_menu\":[]}", true);
        assertTrue(posted.isEmpty());
    }
}
