/*
 * Turns a server JSON response that describes the main menu into typed page objects and publishes
 * each one through the default EventBus instead of returning it. parseMainMenu walks the
 * "main_menu" array and passes each entry's "data" object to the page parser chosen by the entry's
 * slug. Each parser builds its own item, fills lists from that object and posts it, so subscribers
 * get one event per recognised entry, in menu order. parseUpdateInfo can run last on the same
 * response. The methods share no state. Each posting method catches JSONException itself and still
 * posts what it had built, so a subscriber may receive a partly filled item.
 */
package unnamed;

import android.text.TextUtils;

import com.selmetra.appstore.bean.AggregationDataItem;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppUpdateDataItem;
import com.selmetra.appstore.bean.EducationDataItem;
import com.selmetra.appstore.bean.GameDataItem;
import com.selmetra.appstore.bean.HomePageDataItem;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.bean.SourceInfoItem;
import com.selmetra.appstore.bean.SubjectInfoItem;
import com.selmetra.appstore.bean.ToolDataItem;
import com.selmetra.appstore.bean.VideoDataItem;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.bean.VideoSourceTypeItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the main menu JSON and posts one data item per menu page.
 */
public class AppDataParser {

    /**
     * Parses result once into a top-level object, then dispatches entries one at a time. Each page
     * parser posts its event before the next entry is read, so pages reach subscribers in the
     * order they appear in "main_menu". When isUpdate is true, the update info is read afterwards
     * from the same top-level object.
     */
    public static void parseMainMenu(String result, boolean isUpdate) {
        // A null or empty response returns at once and posts nothing, not even update info.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws if "main_menu" is absent or not an array; the catch below then
            // skips every page and the update info.
            JSONArray menu = jsonObject.getJSONArray("main_menu");
            String mSlug = null;
            String name = null;

            for (int i = 0; i < menu.length(); i++) {
                // Each element is cast to JSONObject, so every menu element must be an object; a
                // ClassCastException is not a JSONException and is not handled here. optString
                // gives a non-null default for a missing slug, so the equals chain below cannot
                // throw and such an entry matches no branch.
                mSlug = ((JSONObject) menu.get(i)).optString("slug");
                // "text" must be an object. If it is missing, getJSONObject throws and the loop
                // stops, so later entries are never parsed while pages already dispatched stay
                // posted.
                name = ((JSONObject) menu.get(i)).getJSONObject("text").optString("zh");
                // Slugs are compared exactly and case-sensitively, and an unknown slug is skipped
                // without error. For example, an entry with slug "2" goes to parseEducation and
                // one with slug "games" goes to parseGame.
                if (mSlug.equals("tuijian")) { // 首页
                    // "data" is looked up only for slugs that have a parser. A matched entry
                    // without a "data" object throws here, ends the whole loop and also prevents
                    // the update event.
                    parseHomePage(mSlug, name, ((JSONObject) menu.get(i)).getJSONObject("data"));
                } else if (mSlug.equals("1")) { // 视频
                    parseVideo(mSlug, name, ((JSONObject) menu.get(i)).getJSONObject("data"));
                } else if (mSlug.equals("2")) { // 教育
                    parseEducation(mSlug, name, ((JSONObject) menu.get(i)).getJSONObject("data"));
                } else if (mSlug.equals("3")) { // 工具
                    parseTool(mSlug, name, ((JSONObject) menu.get(i)).getJSONObject("data"));
                } else if (mSlug.equals("games")) { // 游戏
                    parseGame(mSlug, name, ((JSONObject) menu.get(i)).getJSONObject("data"));
                } else if (mSlug.equals("myapps")) { // 我的

                } else if (mSlug.equals("kuaibo")) { // 快播
                    parseAggregation(mSlug, name, ((JSONObject) menu.get(i)).getJSONObject("data"));
                }
            }

            // Runs only after the loop has finished, so the update event always follows every page
            // event. A JSON error in the loop skips it entirely.
            if (isUpdate) {
                parseUpdateInfo(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "updated_info.packages" and posts one AppUpdateDataItem holding an ApkInfoItem per
     * package. All six package fields are read with optString, so a package with missing fields
     * still produces an entry.
     */
    public static void parseUpdateInfo(JSONObject jsonObject) {
        AppUpdateDataItem appUpdateDataItem = new AppUpdateDataItem();
        ArrayList<ApkInfoItem> apkInfoItems = new ArrayList<>();
        try {
            // A missing "updated_info" or "packages" throws here. setInfoList is then never
            // called, and the posted item keeps whatever list it had when it was constructed.
            JSONObject updateJSONObj = jsonObject.getJSONObject("updated_info");
            JSONArray pksArray = updateJSONObj.getJSONArray("packages");

            for (int i = 0; i < pksArray.length(); i++) {
                JSONObject packageObj = pksArray.getJSONObject(i);
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setName(packageObj.optString("app_name"));
                apkInfoItem.setIconUrl(packageObj.optString("app_icon"));
                apkInfoItem.setPackageName(packageObj.optString("package_name"));
                apkInfoItem.setUrl(packageObj.optString("apk_url"));
                apkInfoItem.setVersionName(packageObj.optString("version_name"));
                apkInfoItem.setSize(packageObj.optString("app_size"));

                // Items collect in a local list that is attached only after the loop completes. If
                // any package element is not an object, the error discards the whole list rather
                // than posting part of it.
                apkInfoItems.add(apkInfoItem);
            }
            appUpdateDataItem.setInfoList(apkInfoItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sits outside the try, so subscribers receive an update event even when parsing failed.
        EventBus.getDefault().post(appUpdateDataItem);
    }

    /**
     * Builds the home page from three arrays in data: "b" fills the big and small lists, only the
     * first element of "d" becomes the single big app, and "c" fills the collect list. Unlike the
     * other page parsers, it reads "bg" for cate 5 entries in "b" and a localized name for cate 3
     * entries in "c".
     */
    public static void parseHomePage(String slug, String name, JSONObject data) {
        HomePageDataItem dataItem = new HomePageDataItem();
        ArrayList<MiniApkInfoItem> bigList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> smallList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> collectList = new ArrayList<>();
        // Created before the try, so a non-null big item is always attached, even when "d" is
        // missing or an earlier step fails.
        MiniApkInfoItem bigApkInfoItem = new MiniApkInfoItem();

        dataItem.setKey(slug);
        dataItem.setName(name);

        try {
            // "b" is an array of groups, each itself an array of entry objects; a group that is
            // not an array makes getJSONArray throw.
            JSONArray bArray = data.getJSONArray("b");
            JSONArray bArrayItem = null;
            JSONObject bJsonObject = null;
            MiniApkInfoItem smallApkInfoItem = null;
            for (int i = 0; i < bArray.length(); i++) {
                bArrayItem = bArray.getJSONArray(i);

                for (int j = 0; j < bArrayItem.length(); j++) {
                    bJsonObject = (JSONObject) bArrayItem.get(j);
                    smallApkInfoItem = new MiniApkInfoItem();
                    // getInt throws if "cate" is missing or cannot be read as an int, which ends
                    // all parsing for this page. The remaining fields use optString and cannot
                    // throw.
                    smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                    smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                    smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                    smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                    // The cate value decides which extra fields are read: 5 reads package,
                    // background and icon, 3 reads only the background, and any other value reads
                    // none of them.
                    if (smallApkInfoItem.getType() == 5) {
                        smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                        smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                        smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                    } else if (smallApkInfoItem.getType() == 3) {
                        smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                    }
                    smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));

                    // The first entry of each group goes to bigList and the rest go to smallList.
                    // For example, b = [[A,B,C],[D,E]] gives bigList [A,D] and smallList [B,C,E];
                    // an empty group adds nothing to either list.
                    if (j == 0) {
                        bigList.add(smallApkInfoItem);
                    } else {
                        smallList.add(smallApkInfoItem);
                    }
                }
            }

            // Only element 0 of "d" is used and any further elements are ignored. An empty "d"
            // throws, which leaves the big item blank and the collect list empty.
            JSONArray dArray = data.getJSONArray("d");
            JSONObject dJsonObject = (JSONObject) dArray.get(0);
            bigApkInfoItem.setType(dJsonObject.getInt("cate"));
            bigApkInfoItem.setUrl(dJsonObject.optString("url"));
            bigApkInfoItem.setImageUrl(dJsonObject.optString("img"));
            bigApkInfoItem.setSubTag(dJsonObject.optString("sub_tag"));
            // Unlike cate 5 entries in "b", the big item's background is not read for cate 5.
            if (bigApkInfoItem.getType() == 5) {
                bigApkInfoItem.setPackageName(dJsonObject.optString("package"));
                bigApkInfoItem.setAppIcon(dJsonObject.optString("app_icon"));
            } else if (bigApkInfoItem.getType() == 3) {
                bigApkInfoItem.setBgUrl(dJsonObject.optString("bg"));
            }
            bigApkInfoItem.setAppName(dJsonObject.optString("app_name"));

            // "c" is parsed only after "b" and "d" succeed, so an error in either of them leaves
            // the collect list empty.
            JSONArray cArray = data.getJSONArray("c");
            for (int k = 0; k < cArray.length(); k++) {
                bJsonObject = (JSONObject) cArray.get(k);
                smallApkInfoItem = new MiniApkInfoItem();
                smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                if (smallApkInfoItem.getType() == 5) {
                    smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                    // The icon and app name for collect entries are read from the current "c"
                    // entry.
                    smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                } else if (smallApkInfoItem.getType() == 3) {
                    smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                    // getJSONObject throws when a cate 3 entry has no "name" object. That stops
                    // the loop and drops this entry and every later "c" entry.
                    smallApkInfoItem.setName(bJsonObject.getJSONObject("name").optString("zh"));
                }
                smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));
                collectList.add(smallApkInfoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These setters run after the catch, so the lists are attached and posted holding whatever
        // entries were parsed before any error.
        dataItem.setBigApkInfo(bigApkInfoItem);
        dataItem.setBigInfoList(bigList);
        dataItem.setCollectInfoList(collectList);
        dataItem.setSmallInfoList(smallList);

        EventBus.getDefault().post(dataItem);

    }

    /**
     * Builds the education page from four fixed category labels with matching ApiUrls addresses,
     * plus big, small and collect lists read from "b" and "c". The lists are filled as on the home
     * page, but there is no "d" big item and no name is read for "c" entries.
     */
    public static void parseEducation(String slug, String name, JSONObject data) {
        EducationDataItem dataItem = new EducationDataItem();
        ArrayList<MiniApkInfoItem> bigList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> smallList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> collectList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();

        dataItem.setKey(slug);
        dataItem.setName(name);

        //儿歌动画、益智启蒙、儿童读物、课程学堂
        types.add("儿歌动画");
        types.add("益智启蒙");
        types.add("儿童读物");
        types.add("课程学堂");

        // The address at index i belongs to the label at index i, so the two lists must keep the
        // same order and length.
        urls.add(ApiUrls.myCateErgeUrl);
        urls.add(ApiUrls.myCateYizhiUrl);
        urls.add(ApiUrls.myCateErtongUrl);
        urls.add(ApiUrls.myCateKechengUrl);

        try {
            // Same grouping as the home page: the first entry of each inner array goes to bigList
            // and the others go to smallList.
            JSONArray bArray = data.getJSONArray("b");
            JSONArray bArrayItem = null;
            JSONObject bJsonObject = null;
            MiniApkInfoItem smallApkInfoItem = null;
            for (int i = 0; i < bArray.length(); i++) {
                bArrayItem = bArray.getJSONArray(i);

                for (int j = 0; j < bArrayItem.length(); j++) {
                    bJsonObject = (JSONObject) bArrayItem.get(j);
                    smallApkInfoItem = new MiniApkInfoItem();
                    smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                    smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                    smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                    smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                    // Here, cate 5 entries read no "bg", unlike "b" entries on the home page.
                    if (smallApkInfoItem.getType() == 5) {
                        smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                        smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                    } else if (smallApkInfoItem.getType() == 3) {
                        smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                    }
                    smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));

                    if (j == 0) {
                        bigList.add(smallApkInfoItem);
                    } else {
                        smallList.add(smallApkInfoItem);
                    }
                }
            }

            // No "name" object is read here, so a cate 3 entry cannot fail on a missing name the
            // way it can on the home page.
            JSONArray cArray = data.getJSONArray("c");
            for (int k = 0; k < cArray.length(); k++) {
                bJsonObject = (JSONObject) cArray.get(k);
                smallApkInfoItem = new MiniApkInfoItem();
                smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                if (smallApkInfoItem.getType() == 5) {
                    smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                    smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                } else if (smallApkInfoItem.getType() == 3) {
                    smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                }
                smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));
                collectList.add(smallApkInfoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Attached after the catch, so a partial parse is still posted; the label and URL lists
        // are always complete because they do not depend on data.
        dataItem.setSmallInfoList(smallList);
        dataItem.setBigInfoList(bigList);
        dataItem.setAllTypes(types);
        dataItem.setAllUrls(urls);
        dataItem.setCollectInfoList(collectList);

        EventBus.getDefault().post(dataItem);

    }

    /**
     * Builds the tool page with the same steps as parseEducation, using its own four labels and
     * the four matching ApiUrls addresses.
     */
    public static void parseTool(String slug, String name, JSONObject data) {
        ToolDataItem dataItem = new ToolDataItem();
        ArrayList<MiniApkInfoItem> bigList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> smallList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> collectList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();

        dataItem.setKey(slug);
        dataItem.setName(name);

        //系统工具、生活服务、资讯阅读、健康健美
        types.add("系统工具");
        types.add("生活服务");
        types.add("资讯阅读");
        types.add("健康健美");

        // The order matters: each URL serves the label at the same index in types.
        urls.add(ApiUrls.myCateXitongUrl);
        urls.add(ApiUrls.myCateShenghuoUrl);
        urls.add(ApiUrls.myCateZixunUrl);
        urls.add(ApiUrls.myCateJiankangUrl);

        try {
            // The "b" and "c" handling matches parseEducation exactly, including which fields each
            // cate value reads.
            JSONArray bArray = data.getJSONArray("b");
            JSONArray bArrayItem = null;
            JSONObject bJsonObject = null;
            MiniApkInfoItem smallApkInfoItem = null;
            for (int i = 0; i < bArray.length(); i++) {
                bArrayItem = bArray.getJSONArray(i);

                for (int j = 0; j < bArrayItem.length(); j++) {
                    bJsonObject = (JSONObject) bArrayItem.get(j);
                    smallApkInfoItem = new MiniApkInfoItem();
                    smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                    smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                    smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                    smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                    if (smallApkInfoItem.getType() == 5) {
                        smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                        smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                    } else if (smallApkInfoItem.getType() == 3) {
                        smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                    }
                    smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));

                    if (j == 0) {
                        bigList.add(smallApkInfoItem);
                    } else {
                        smallList.add(smallApkInfoItem);
                    }
                }
            }

            JSONArray cArray = data.getJSONArray("c");
            for (int k = 0; k < cArray.length(); k++) {
                bJsonObject = (JSONObject) cArray.get(k);
                smallApkInfoItem = new MiniApkInfoItem();
                smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                if (smallApkInfoItem.getType() == 5) {
                    smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                    smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                } else if (smallApkInfoItem.getType() == 3) {
                    smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                }
                smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));
                collectList.add(smallApkInfoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted even if parsing stopped early; only the fixed label and URL lists are sure to be
        // complete.
        dataItem.setBigInfoList(bigList);
        dataItem.setSmallInfoList(smallList);
        dataItem.setCollectInfoList(collectList);
        dataItem.setAllTypes(types);
        dataItem.setAllUrls(urls);

        EventBus.getDefault().post(dataItem);
    }

    /**
     * Builds the game page with seven fixed labels and URLs, and fills the big, small and collect
     * lists from "b" and "c" the same way as the other category pages.
     */
    public static void parseGame(String slug, String name, JSONObject data) {
        GameDataItem dataItem = new GameDataItem();
        ArrayList<MiniApkInfoItem> bigList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> smallList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> collectList = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();

        dataItem.setKey(slug);
        dataItem.setName(name);

        //-棋牌，竞速，动作，益智，遥控器，手柄，鼠标
        types.add("棋牌");
        types.add("竞速");
        types.add("动作");
        types.add("益智");
        types.add("遥控器");
        types.add("手柄");
        types.add("鼠标");

        // The URL order defines the pairing. The fifth to seventh labels map to
        // gameStyleCategory1Url, gameStyleCategory4Url and gameStyleCategory2Url in that order, so
        // the numeric suffixes do not follow the label order.
        urls.add(ApiUrls.myCateQipaiUrl);
        urls.add(ApiUrls.myCateJingsuUrl);
        urls.add(ApiUrls.myCateDongzuoUrl);
        urls.add(ApiUrls.myCateYizhiYouxiUrl);
        urls.add(ApiUrls.gameStyleCategory1Url);
        urls.add(ApiUrls.gameStyleCategory4Url);
        urls.add(ApiUrls.gameStyleCategory2Url);

        // Set before the try, so the categories are present even when "b" or "c" fails to parse.
        dataItem.setAllTypes(types);
        dataItem.setAllUrls(urls);

        try {
            JSONArray bArray = data.getJSONArray("b");
            JSONArray bArrayItem = null;
            JSONObject bJsonObject = null;
            MiniApkInfoItem smallApkInfoItem = null;
            for (int i = 0; i < bArray.length(); i++) {
                bArrayItem = bArray.getJSONArray(i);

                for (int j = 0; j < bArrayItem.length(); j++) {
                    bJsonObject = (JSONObject) bArrayItem.get(j);
                    smallApkInfoItem = new MiniApkInfoItem();
                    smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                    smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                    smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                    smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                    if (smallApkInfoItem.getType() == 5) {
                        smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                        smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                    } else if (smallApkInfoItem.getType() == 3) {
                        smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                    }
                    smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));

                    if (j == 0) {
                        bigList.add(smallApkInfoItem);
                    } else {
                        smallList.add(smallApkInfoItem);
                    }
                }
            }

            JSONArray cArray = data.getJSONArray("c");
            for (int k = 0; k < cArray.length(); k++) {
                bJsonObject = (JSONObject) cArray.get(k);
                smallApkInfoItem = new MiniApkInfoItem();
                smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                if (smallApkInfoItem.getType() == 5) {
                    smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                    smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                } else if (smallApkInfoItem.getType() == 3) {
                    smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                }
                smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));
                collectList.add(smallApkInfoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataItem.setSmallInfoList(smallList);
        dataItem.setBigInfoList(bigList);
        dataItem.setCollectInfoList(collectList);

        EventBus.getDefault().post(dataItem);
    }

    /**
     * Builds the video page with four fixed labels and matching ApiUrls addresses, and fills the
     * big, small and collect lists from "b" and "c" as on the other category pages. Its item
     * stores the categories through setallTypesList and setallUrlsList, not the setAllTypes and
     * setAllUrls used by the other page items.
     */
    public static void parseVideo(String slug, String name, JSONObject data) {
        VideoDataItem dataItem = new VideoDataItem();
        ArrayList<MiniApkInfoItem> bigList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> smallList = new ArrayList<>();
        ArrayList<MiniApkInfoItem> collectList = new ArrayList<>();
        ArrayList<String> typesList = new ArrayList<>();
        ArrayList<String> urlsList = new ArrayList<>();

        dataItem.setKey(slug);
        dataItem.setName(name);

        //直播、点播、音乐、特色
        typesList.add("直播");
        typesList.add("点播");
        typesList.add("音乐");
        typesList.add("特色");

        // The URL at each index serves the label at the same index in typesList.
        urlsList.add(ApiUrls.myCateZhiboUrl);
        urlsList.add(ApiUrls.myCateDianboUrl);
        urlsList.add(ApiUrls.myCateMusicUrl);
        urlsList.add(ApiUrls.myCateTeseUrl);

        try {
            // Same "b" grouping as the other pages: the first entry of each inner array is big,
            // and the others are small.
            JSONArray bArray = data.getJSONArray("b");
            JSONArray bArrayItem = null;
            JSONObject bJsonObject = null;
            MiniApkInfoItem smallApkInfoItem = null;
            for (int i = 0; i < bArray.length(); i++) {
                bArrayItem = bArray.getJSONArray(i);

                for (int j = 0; j < bArrayItem.length(); j++) {
                    bJsonObject = (JSONObject) bArrayItem.get(j);
                    smallApkInfoItem = new MiniApkInfoItem();
                    smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                    smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                    smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                    smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                    if (smallApkInfoItem.getType() == 5) {
                        smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                        smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                    } else if (smallApkInfoItem.getType() == 3) {
                        smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                    }
                    smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));

                    if (j == 0) {
                        bigList.add(smallApkInfoItem);
                    } else {
                        smallList.add(smallApkInfoItem);
                    }
                }
            }

            JSONArray cArray = data.getJSONArray("c");
            for (int k = 0; k < cArray.length(); k++) {
                bJsonObject = (JSONObject) cArray.get(k);
                smallApkInfoItem = new MiniApkInfoItem();
                smallApkInfoItem.setType(bJsonObject.getInt("cate"));
                smallApkInfoItem.setUrl(bJsonObject.optString("url"));
                smallApkInfoItem.setImageUrl(bJsonObject.optString("img"));
                smallApkInfoItem.setSubTag(bJsonObject.optString("sub_tag"));
                if (smallApkInfoItem.getType() == 5) {
                    smallApkInfoItem.setPackageName(bJsonObject.optString("package"));
                    smallApkInfoItem.setAppIcon(bJsonObject.optString("app_icon"));
                } else if (smallApkInfoItem.getType() == 3) {
                    smallApkInfoItem.setBgUrl(bJsonObject.optString("bg"));
                }
                smallApkInfoItem.setAppName(bJsonObject.optString("app_name"));
                collectList.add(smallApkInfoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataItem.setSmallInfoList(smallList);
        dataItem.setBigInfoList(bigList);
        // These lists do not depend on data, so they are complete even when the try block failed.
        dataItem.setallTypesList(typesList);
        dataItem.setallUrlsList(urlsList);
        dataItem.setCollectInfoList(collectList);

        EventBus.getDefault().post(dataItem);
    }

    /**
     * Builds the aggregation page in five sections: "main" gives recommendation items,
     * "videos.source" gives a map of source types, "videos.items" gives video entries with
     * per-source links, and "categories" and "vodTypes" give parallel name and URL lists. Each
     * section is set on the item as soon as it finishes. An error therefore leaves earlier
     * sections set and later ones unset, and the item is posted either way.
     */
    public static void parseAggregation(String slug, String name, JSONObject data) {
        AggregationDataItem dataItem = new AggregationDataItem();
        ArrayList<SubjectInfoItem> recommendInfoList = new ArrayList<>();
        HashMap<String, VideoSourceTypeItem> sourceType = new HashMap<>();
        ArrayList<VideoSearchItem> sourceItemList = new ArrayList<>();

        // Film names and URLs are appended together, so index i in both lists describes the same
        // on-demand type.
        ArrayList<String> filmTypesList = new ArrayList<>();
        ArrayList<String> filmUrlsList = new ArrayList<>();

        // Category names and URLs are likewise kept at matching indexes.
        ArrayList<String> allTypesList = new ArrayList<>();
        ArrayList<String> allUrlsList = new ArrayList<>();

        dataItem.setKey(slug);
        dataItem.setName(name);

        try {
            ArrayList<SubjectInfoItem> subjectInfoItemArrayList = new ArrayList<>();
            // "main" is required; if it is missing, the error is raised before any section is set.
            JSONArray recommendArr = data.getJSONArray("main");
            JSONObject jsonTmpObj = null;
            for (int i = 0; i < recommendArr.length(); i++) {
                jsonTmpObj = (JSONObject) recommendArr.get(i);
                SubjectInfoItem item = new SubjectInfoItem();
                item.setUrl(jsonTmpObj.optString("url"));
                item.setImage(jsonTmpObj.optString("img"));
                item.setImage2(jsonTmpObj.optString("img2"));
                item.setImage3(jsonTmpObj.optString("img3"));
                item.setName(jsonTmpObj.optString("name"));
                item.setBg(jsonTmpObj.optString("bg"));
                subjectInfoItemArrayList.add(item);
            }
            dataItem.setRecommendInfoList(subjectInfoItemArrayList);

            // "videos" must be an object holding a "source" array, or every later section is
            // skipped.
            JSONArray videoSourceTypeArray = data.getJSONObject("videos").getJSONArray("source");
            for (int i = 0; i < videoSourceTypeArray.length(); i++) {
                jsonTmpObj = (JSONObject) videoSourceTypeArray.get(i);
                VideoSourceTypeItem videoSourceTypeItem = new VideoSourceTypeItem();
                videoSourceTypeItem.setPackageName(jsonTmpObj.optString("package"));
                videoSourceTypeItem.setAppName(jsonTmpObj.optString("appname"));
                // The channel parameter is joined with '&', so "appinfourl" is expected to already
                // contain a query part. For example, "x?id=1" with channel c becomes
                // "x?id=1&channel=c".
                videoSourceTypeItem.setAppInfoUrl(jsonTmpObj.optString("appinfourl") + "&channel=" + GlobalConfig.channel);
                videoSourceTypeItem.setTagName(jsonTmpObj.optString("slug"));
                videoSourceTypeItem.setIcon(jsonTmpObj.optString("icon"));
                // Entries are keyed by their "slug". A repeated slug replaces the earlier entry,
                // so the map holds at most one source type per slug and does not keep the JSON
                // order.
                sourceType.put(videoSourceTypeItem.getTagName(), videoSourceTypeItem);
            }
            dataItem.setSourceType(sourceType);

            // 视频
            JSONArray videoSourceArr = data.getJSONObject("videos").getJSONArray("items");
            for (int i = 0; i < videoSourceArr.length(); i++) {
                jsonTmpObj = (JSONObject) videoSourceArr.get(i);

                VideoSearchItem videoSearchItem = new VideoSearchItem();
                videoSearchItem.setIcon(jsonTmpObj.optString("icon"));
                videoSearchItem.setTitle(jsonTmpObj.optString("title"));
                videoSearchItem.setImageUrl(jsonTmpObj.optString("img"));

                // Every video entry must have a "data" array. A missing one throws, which drops
                // this entry and all later ones and leaves the source item list unset.
                JSONArray linkDataArr = jsonTmpObj.getJSONArray("data");

                JSONObject linkDataItem = null;
                ArrayList<SourceInfoItem> sourceInfoItemArrayList = new ArrayList<>();
                for (int j = 0; j < linkDataArr.length(); j++) {
                    linkDataItem = (JSONObject) linkDataArr.get(j);
                    SourceInfoItem sourceInfoItem = new SourceInfoItem();
                    // Each link keeps its source slug and link data exactly as given, with missing
                    // values defaulted by optString.
                    sourceInfoItem.setSourceSlug(linkDataItem.optString("source_slug"));
                    sourceInfoItem.setLinkData(linkDataItem.optString("link_data"));

                    sourceInfoItemArrayList.add(sourceInfoItem);
                }
                videoSearchItem.setSourceList(sourceInfoItemArrayList);

                sourceItemList.add(videoSearchItem);
            }
            dataItem.setSourceItemList(sourceItemList);

            // 分类
            JSONArray videoNewTypeArr = data.getJSONArray("categories");
            // Names and URLs are appended in the same pass, so allTypesList.get(i) and
            // allUrlsList.get(i) always describe the same category.
            for (int i = 0; i < videoNewTypeArr.length(); i++) {
                jsonTmpObj = (JSONObject) videoNewTypeArr.get(i);
                allTypesList.add(jsonTmpObj.optString("name"));
                allUrlsList.add(jsonTmpObj.optString("url"));
            }

            dataItem.setAllTypesList(allTypesList);
            dataItem.setAllUrlsList(allUrlsList);

            // 点播分类
            JSONArray videoFilmTypeArr = data.getJSONArray("vodTypes");
            // Same pairing for on-demand types: the name and URL at each index come from one
            // "vodTypes" entry.
            for (int i = 0; i < videoFilmTypeArr.length(); i++) {
                jsonTmpObj = (JSONObject) videoFilmTypeArr.get(i);

                filmTypesList.add(jsonTmpObj.optString("name"));
                filmUrlsList.add(jsonTmpObj.optString("url"));
            }

            // Set last, so any earlier error in this method leaves both film lists unset.
            dataItem.setAllFilmTypesList(filmTypesList);
            dataItem.setAllFilmUrlsList(filmUrlsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Outside the try, so an aggregation event is posted even after a parsing error.
        EventBus.getDefault().post(dataItem);
    }
}
