/*
 * Converts app-store server responses into the app's list and detail items, and builds one
 * outgoing JSON payload describing the apps installed on the device. Bean-based methods reshape
 * objects that were already deserialized; the ResponseBody parsers read the raw body with
 * org.json, and each of them catches any exception, logs it or ignores it, and returns whatever
 * was filled so far. ResponseBody.string() consumes the OkHttp body, so a given response can be
 * handed to only one parser, once. Several parsers write into objects the caller passes in: the
 * previous search bean, the per-tab video beans, the category labels and the subject lists. The
 * three rank builders share one slot layout: rank 1 goes to the video list, rank 2 to the game
 * list and rank 3 to the soft list of RankPageItem.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.bean.AppDetailInfoItem;
import com.selmetra.appstore.bean.ApkSearchInfoItem;
import com.selmetra.appstore.bean.AppUpDateBean;
import com.selmetra.appstore.bean.AppsBean;
import com.selmetra.appstore.bean.GameRankBean;
import com.selmetra.appstore.bean.HeAppsBean;
import com.selmetra.appstore.bean.LiveUrl;
import com.selmetra.appstore.bean.LocalAppInfo;
import com.selmetra.appstore.bean.MovieRankBean;
import com.selmetra.appstore.bean.MovieRankInfo;
import com.selmetra.appstore.bean.PageInfoItem;
import com.selmetra.appstore.bean.RankBean;
import com.selmetra.appstore.bean.RankPageItem;
import com.selmetra.appstore.bean.RecommendBean;
import com.selmetra.appstore.bean.RecommendVideoItem;
import com.selmetra.appstore.bean.SourceInfoItem;
import com.selmetra.appstore.bean.SubjectInfoItem;
import com.selmetra.appstore.bean.TVLiveBean;
import com.selmetra.appstore.bean.VedioSearchInfo;
import com.selmetra.appstore.bean.VideoAllInfo;
import com.selmetra.appstore.bean.VideoInfoItem;
import com.selmetra.appstore.bean.VideoSearchBean;
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.bean.VideoSourceType;
import com.selmetra.appstore.bean.VideoSourceTypeItem;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {


    /**
     * Returns at most 8 recommended apps that the device cannot launch yet, in server order; a
     * null or empty hejiapps list gives an empty list, never null.
     */
    public static List<ApkInfoItem> getRecommendApps(RecommendBean recommendBean) {
        List<ApkInfoItem> hejiApks = new ArrayList<>();

        if (recommendBean.hejiapps == null || recommendBean.hejiapps.size() == 0) {
            return hejiApks;
        }
        for (HeAppsBean hejiBean : recommendBean.hejiapps) {
            // getLaunchIntentForPackage returns null when the package has no launchable entry on
            // this device, so only apps that are not installed (or not launchable) are offered.
            Intent intent = TeldenexStoreApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(hejiBean.packageX);
            if (intent == null) {
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setName(hejiBean.appname);
                apkInfoItem.setUrl(hejiBean.appurl);
                apkInfoItem.setIconUrl(hejiBean.appicon);
                apkInfoItem.setPackageName(hejiBean.packageX);
                // The loop keeps scanning after the cap is reached but adds nothing more; with 10
                // uninstalled apps, the first 8 are kept and the last 2 are dropped.
                if (hejiApks.size() < 8) {
                    hejiApks.add(apkInfoItem);
                }
            }
        }
        return hejiApks;
    }


    /**
     * Builds the game rank page from at most the first three rank groups, taking up to six apps
     * from each group. Returns null for a null or empty input.
     */
    public static RankPageItem getGameRankPage(List<GameRankBean> gameRankBeans) {
        if (gameRankBeans == null || gameRankBeans.size() == 0)
            return null;
        RankPageItem rs = null;
        HashMap<String, String> ranktitles = new HashMap<String, String>();
        ArrayList<ApkInfoItem> rank1List = new ArrayList<>();
        ArrayList<ApkInfoItem> rank2List = new ArrayList<>();
        ArrayList<ApkInfoItem> rank3List = new ArrayList<>();

        // Stops early when fewer than three groups arrive; with two groups, rank3List stays empty
        // and no rank3_* keys are put into the title map.
        for (int i = 0; i < 3; i++) {
            if (i >= gameRankBeans.size()) {
                break;
            }
            GameRankBean gameRankBean = gameRankBeans.get(i);
            // Each group's apps list is read here and used by the inner loop below, which takes
            // only the first six entries.
            List<AppsBean> gameRankBeansList = gameRankBeans.get(i).apps;
            if (i == 0) {
                ranktitles.put("rank1_name", gameRankBean.name.zh);
                ranktitles.put("rank1_img", gameRankBean.icon);

                // Caps each rank at six apps; a group with 4 apps yields 4 items, and a group with
                // 9 apps yields its first 6.
                for (int j = 0; j < 6; j++) {
                    if (j >= gameRankBeansList.size()) {
                        break;
                    }
                    AppsBean appsBean = gameRankBeansList.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setUrl(appsBean.url);
                    apkInfoItem.setIconUrl(appsBean.icon);
                    apkInfoItem.setName(appsBean.name);
                    apkInfoItem.setScore(appsBean.score);
                    apkInfoItem.setPackageName(appsBean.packageX);
                    rank1List.add(apkInfoItem);
                }
            } else if (i == 1) {
                ranktitles.put("rank2_name", gameRankBean.name.zh);
                ranktitles.put("rank2_img", gameRankBean.icon);

                for (int j = 0; j < 6; j++) {
                    if (j >= gameRankBeansList.size()) {
                        break;
                    }
                    AppsBean appsBean = gameRankBeansList.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setUrl(appsBean.url);
                    apkInfoItem.setIconUrl(appsBean.icon);
                    apkInfoItem.setName(appsBean.name);
                    apkInfoItem.setScore(appsBean.score);
                    apkInfoItem.setPackageName(appsBean.packageX);
                    rank2List.add(apkInfoItem);
                }
            } else if (i == 2) {
                ranktitles.put("rank3_name", gameRankBean.name.zh);
                ranktitles.put("rank3_img",  gameRankBean.icon);

                for (int j = 0; j < 6; j++) {
                    if (j >= gameRankBeansList.size()) {
                        break;
                    }
                    AppsBean appsBean = gameRankBeansList.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setUrl(appsBean.url);
                    apkInfoItem.setIconUrl(appsBean.icon);
                    apkInfoItem.setName(appsBean.name);
                    apkInfoItem.setScore(appsBean.score);
                    apkInfoItem.setPackageName(appsBean.packageX);
                    rank3List.add(apkInfoItem);
                }
            }
        }
        // Slots follow the shared layout: rank 1 is stored as the video list, rank 2 as the game
        // list and rank 3 as the soft list.
        rs = new RankPageItem();
        rs.setTitleMap(ranktitles);
        rs.setGameInfoList(rank2List);
        rs.setSoftInfoList(rank3List);
        rs.setVideoInfoList(rank1List);
        return rs;
    }

    /**
     * Builds the movie rank page together with two lists that run parallel to it: for each of the
     * first three rankings, one list of searchable items with their play sources, and one map of
     * source apps keyed by slug.
     */
    public static MovieRankInfo getMovieRankInfo(MovieRankBean movieRankBean) {
        if (movieRankBean.movieRanking == null || movieRankBean.movieRanking.size() == 0)
            return null;
        MovieRankInfo movieRankInfoResult = null;
        RankPageItem rs = null;
        HashMap<String, String> ranktitles = new HashMap<String, String>();
        ArrayList<ApkInfoItem> rank1List = new ArrayList<>();
        ArrayList<ApkInfoItem> rank2List = new ArrayList<>();
        ArrayList<ApkInfoItem> rank3List = new ArrayList<>();


        ArrayList<ArrayList<VideoSearchItem>> itemOuteLists = new ArrayList<ArrayList<VideoSearchItem>>();
        ArrayList<HashMap<String, VideoSourceTypeItem>> itemTypeLists = new ArrayList<HashMap<String, VideoSourceTypeItem>>();
        // Only the first three rankings are read; extra rankings are ignored, and fewer rankings
        // simply leave later slots and title keys absent.
        for (int i = 0; i < 3; i++) {
            if (i >= movieRankBean.movieRanking.size()) {
                break;
            }
            MovieRankBean.MovieRinkingBean movieRinkingBean = movieRankBean.movieRanking.get(i);
            List<MovieRankBean.MovieRinkingBean.ItemsBean> itemsListBeans = movieRinkingBean.items;
            List<MovieRankBean.MovieRinkingBean.SourceBean> sourceBeans = movieRinkingBean.source;

            if (i == 0) {
                ranktitles.put("rank1_name", movieRinkingBean.name);
                // Movie rankings carry no image, so each rankN_img key is present but holds an
                // empty string.
                ranktitles.put("rank1_img", "");

                // Unlike the game ranks, no six-item cap applies here: every item in the ranking
                // is copied.
                for (int j = 0; j < itemsListBeans.size(); j++) {
                    MovieRankBean.MovieRinkingBean.ItemsBean appsBean = itemsListBeans.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setIconUrl(appsBean.icon);
                    apkInfoItem.setName(appsBean.title);
                    rank1List.add(apkInfoItem);
                }
            } else if (i == 1) {
                ranktitles.put("rank2_name", movieRinkingBean.name);
                ranktitles.put("rank2_img", "");

                for (int j = 0; j < itemsListBeans.size(); j++) {
                    MovieRankBean.MovieRinkingBean.ItemsBean appsBean = itemsListBeans.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setIconUrl(appsBean.icon);
                    apkInfoItem.setName(appsBean.title);
                    rank2List.add(apkInfoItem);
                }
            } else if (i == 2) {
                ranktitles.put("rank3_name", movieRinkingBean.name);
                ranktitles.put("rank3_img", "");

                for (int j = 0; j < itemsListBeans.size(); j++) {
                    MovieRankBean.MovieRinkingBean.ItemsBean appsBean = itemsListBeans.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setIconUrl(appsBean.icon);
                    apkInfoItem.setName(appsBean.title);
                    rank3List.add(apkInfoItem);
                }
            }
            // Builds the same items a second time as VideoSearchItems, each of which also carries
            // its per-source link data for playback.
            ArrayList<VideoSearchItem> searchItemsList = new ArrayList<VideoSearchItem>();
            VideoSearchItem videoSearchItem = null;
            for (MovieRankBean.MovieRinkingBean.ItemsBean itemsBean : itemsListBeans) {
                ArrayList<SourceInfoItem> sourceInfoItems = new ArrayList<SourceInfoItem>();
                SourceInfoItem sourceInfoItem = null;
                // Each data entry becomes one SourceInfoItem, pairing a source slug with its link
                // data, in server order.
                for (MovieRankBean.MovieRinkingBean.ItemsBean.DataBean dataBean : itemsBean.data) {
                    sourceInfoItem = new SourceInfoItem();
                    sourceInfoItem.setSourceSlug(dataBean.source_slug);
                    sourceInfoItem.setLinkData(dataBean.link_data);
                    sourceInfoItems.add(sourceInfoItem);
                }
                videoSearchItem = new VideoSearchItem();
                videoSearchItem.setIcon(itemsBean.icon);
                videoSearchItem.setTitle(itemsBean.title);
                videoSearchItem.setSourceList(sourceInfoItems);
                searchItemsList.add(videoSearchItem);
            }
            VideoSourceTypeItem typeItem = null;
            HashMap<String, VideoSourceTypeItem> typeMap = new HashMap<String, VideoSourceTypeItem>();
            // The map is keyed by source slug, so if two sources share a slug, the later one
            // replaces the earlier one.
            for (MovieRankBean.MovieRinkingBean.SourceBean dataBean : sourceBeans) {
                typeItem = new VideoSourceTypeItem();
                typeItem.setPackageName(dataBean.packageX);
                typeItem.setAppName(dataBean.appname);
                // The channel from GlobalConfig is appended as a query parameter to each source's
                // detail URL.
                typeItem.setAppInfoUrl(dataBean.appinfourl+ "&channel=" + GlobalConfig.channel);
                typeItem.setTagName(dataBean.slug);
                typeItem.setIcon(dataBean.icon);
                typeMap.put(typeItem.getTagName(), typeItem);
            }
            // Both lists gain exactly one entry per ranking read, so index 0 of itemOuteLists and
            // itemTypeLists belongs to rank 1, index 1 to rank 2, and so on.
            itemOuteLists.add(searchItemsList);
            itemTypeLists.add(typeMap);
        }
        rs = new RankPageItem();
        rs.setTitleMap(ranktitles);
        rs.setGameInfoList(rank2List);
        rs.setSoftInfoList(rank3List);
        rs.setVideoInfoList(rank1List);

        movieRankInfoResult = new MovieRankInfo();
        movieRankInfoResult.rankPageItem = rs;
        movieRankInfoResult.itemOuteLists = itemOuteLists;
        movieRankInfoResult.itemTypeLists = itemTypeLists;
        return movieRankInfoResult;
    }

    /**
     * Maps a rank response that already holds three separate lists into a RankPageItem. Returns
     * null only when data itself is null.
     */
    public static RankPageItem getRankPage(RankBean data) {
        if (data == null)
            return null;
        RankPageItem rs = null;
        HashMap<String, String> ranktitles = new HashMap<String, String>();
        ArrayList<ApkInfoItem> rank1List = new ArrayList<>();
        ArrayList<ApkInfoItem> rank2List = new ArrayList<>();
        ArrayList<ApkInfoItem> rank3List = new ArrayList<>();
        for (RankBean.RankAppBean bean : data.rank1) {
            ApkInfoItem apkInfoItem = new ApkInfoItem();
            apkInfoItem.setUrl(bean.url);
            apkInfoItem.setIconUrl(bean.icon);
            apkInfoItem.setName(bean.name);
            apkInfoItem.setScore(bean.score);
            apkInfoItem.setPackageName(bean.packageX);
            rank1List.add(apkInfoItem);
        }
        for (RankBean.RankAppBean bean : data.rank2) {
            ApkInfoItem apkInfoItem = new ApkInfoItem();
            apkInfoItem.setUrl(bean.url);
            apkInfoItem.setIconUrl(bean.icon);
            apkInfoItem.setName(bean.name);
            apkInfoItem.setScore(bean.score);
            apkInfoItem.setPackageName(bean.packageX);
            rank2List.add(apkInfoItem);
        }
        for (RankBean.RankAppBean bean : data.rank3) {
            ApkInfoItem apkInfoItem = new ApkInfoItem();
            apkInfoItem.setUrl(bean.url);
            apkInfoItem.setIconUrl(bean.icon);
            apkInfoItem.setName(bean.name);
            apkInfoItem.setScore(bean.score);
            apkInfoItem.setPackageName(bean.packageX);
            rank3List.add(apkInfoItem);
        }
        // Names and image URLs are copied exactly as the server sent them, so a missing name or
        // image ends up in the map as a null value under its key.
        ranktitles.put("rank1_name", data.rank1_name);
        ranktitles.put("rank2_name", data.rank2_name);
        ranktitles.put("rank3_name", data.rank3_name);
        ranktitles.put("rank1_img", data.rank1_img);
        ranktitles.put("rank2_img", data.rank2_img);
        ranktitles.put("rank3_img", data.rank3_img);
        // Uses the same slot layout as the other two rank builders: rank1 goes to the video list,
        // rank2 to the game list and rank3 to the soft list.
        rs = new RankPageItem();
        rs.setGameInfoList(rank2List);
        rs.setSoftInfoList(rank3List);
        rs.setVideoInfoList(rank1List);
        rs.setTitleMap(ranktitles);
        return rs;
    }

    /**
     * Returns only the first app_info entry as the live URL and its package; a missing data field
     * or an empty app_info list gives null.
     */
    public static LiveUrl getLiveUrl(TVLiveBean data) {
        if (data.data == null || data.data.app_info == null || data.data.app_info.size() == 0)
            return null;
        LiveUrl url = new LiveUrl();
        TVLiveBean.DataBean.AppInfoBean appInfoBean = data.data.app_info.get(0);
        url.setUrl(appInfoBean.url);
        url.setPkg(appInfoBean.pkg);
        return url;
    }

    /**
     * Copies each update package into an ApkInfoItem, carrying over its version name and size;
     * with no packages, it returns a new empty list instead of null.
     */
    public static ArrayList<ApkInfoItem> getUpdateApps(AppUpDateBean data) {
        if (data.packages==null||data.packages.size()==0) return  new ArrayList<>();
        ArrayList<ApkInfoItem> list=new ArrayList<>();
        for (AppUpDateBean.AppPackage appPackage : data.packages) {
            ApkInfoItem item=new ApkInfoItem();
            item.setName(appPackage.app_name);
            item.setIconUrl(appPackage.app_icon);
            item.setPackageName(appPackage.package_name);
            item.setUrl(appPackage.apk_url);
            item.setVersionName(appPackage.version_name);
            item.setSize(appPackage.app_size);
            list.add(item);
        }
        return list;
    }

    /**
     * @param isHot:剧集
     * @param category:分类，根据分类属性恢复result对象
     */
    public static VedioSearchInfo parseVideoSearch(ResponseBody response, boolean isHot, int currentCategory, int category, int page, VideoSearchBean oldBean) {
        // The search result is built on the caller's previous bean: when categories match, that
        // bean is reused or reset, and the new response fills it. When the categories differ,
        // nothing is parsed, and oldBean (possibly null) is wrapped and returned unchanged.
        VideoSearchBean result = oldBean;
        VedioSearchInfo searchInfo = new VedioSearchInfo();
        try {
            // Parsing happens only for the category that is currently shown, which keeps a late
            // response from a category the user has left from overwriting the current result.
            if (currentCategory == category) {
                if (oldBean == null) {
                    result = new VideoSearchBean();
                } else {
                    // A hot request starts from a clean bean: its total, item list and source map
                    // are cleared before the new data goes in. A later exception can therefore
                    // leave oldBean emptied.
                    if (isHot) {
                        result = oldBean;
                        result.setTotalNum(0);
                        result.getSourceItemList().clear();
                        result.getSourceType().clear();
                    } else {
                        result = oldBean;
                    }
                }
                JSONObject jsonObject = new JSONObject(response.string());
                // For normal searches, total is stored before error_code is checked. So on a
                // non-zero code, the bean already holds the new total while the method returns
                // null, and callers must handle that null.
                if (!isHot) {
                    result.setTotalNum(jsonObject.getInt("total"));
                    int errorCode = jsonObject.getInt("error_code");
                    if (errorCode != 0) {
                        searchInfo.setErrorCode(errorCode);
                        return null;
                    }
                } else {
                    // Hot lists report their count under item_num instead of total, and no
                    // error_code is read for them.
                    result.setTotalNum(jsonObject.getInt("item_num"));
                }
                // The source map is rebuilt from this response and replaces the bean's previous
                // one entirely; items refer to it by slug.
                JSONArray jsonArray = jsonObject.getJSONArray("source");
                HashMap<String, VideoSourceTypeItem> sourceTypesMap = new HashMap<String, VideoSourceTypeItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    VideoSourceTypeItem item = new VideoSourceTypeItem();
                    item.setPackageName(object.getString("package"));
                    item.setAppName(object.getString("appname"));
                    // As in the rank parser, the channel parameter is appended to each source's
                    // detail URL.
                    item.setAppInfoUrl(object.getString("appinfourl")+ "&channel=" + GlobalConfig.channel);
                    item.setTagName(object.getString("slug"));
                    item.setIcon(object.getString("icon"));
                    sourceTypesMap.put(item.getTagName(), item);
                }
                result.setSourceType(sourceTypesMap);

                JSONArray jsonArrayItems = jsonObject.getJSONArray("items");
                ArrayList<VideoSearchItem> itemList = new ArrayList<VideoSearchItem>();
                for (int i = 0; i < jsonArrayItems.length(); i++) {
                    JSONObject object = (JSONObject) jsonArrayItems.get(i);
                    VideoSearchItem videoSearchItem = new VideoSearchItem();
                    videoSearchItem.setIcon(object.getString("icon"));
                    videoSearchItem.setTitle(object.getString("title"));
                    JSONArray dataArray = object.getJSONArray("data");
                    ArrayList<SourceInfoItem> sourceInfoItems = new ArrayList<SourceInfoItem>();
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject dataString = (JSONObject) dataArray.get(j);
                        SourceInfoItem sourceInfoItem = new SourceInfoItem();
                        sourceInfoItem.setSourceSlug(dataString.getString("source_slug"));
                        sourceInfoItem.setLinkData(dataString.getString("link_data"));
                        sourceInfoItems.add(sourceInfoItem);
                    }
                    videoSearchItem.setSourceList(sourceInfoItems);
                    itemList.add(videoSearchItem);
                }

                //继承之前列表
                if (result.getSourceItemList() != null && page > result.getTotalNum() && result.getSourceItemList().size() > 0) {
                    // When page exceeds the new total, that many old items are appended after the
                    // new ones. For example, with total 10 and page 13, divisor is 3, so up to the
                    // first 3 previous items are carried over; the bound check stops early if
                    // fewer exist.
                    int divisor = page - result.getTotalNum();
                    for (int i = 0; i < divisor; i++) {
                        if (i < result.getSourceItemList().size()) {
                            itemList.add(result.getSourceItemList().get(i));
                        }
                    }
                    // The old list is emptied only after its items have been copied, and it is
                    // then replaced by itemList on the next line.
                    result.getSourceItemList().clear();
                }
                result.setSourceItemList(itemList);
            }
            // This is reached both after a successful parse and on a category mismatch; an
            // exception skips it, leaving searchInfo without a bean.
            searchInfo.setVideoSearchBean(result);
        } catch (Exception e) {
            // Any parse failure, including a missing key or a non-object array entry, is logged.
            // The method then still returns searchInfo instead of null.
            e.printStackTrace();
        }


        return searchInfo;

    }

    /**
     * Parses the hejiapps array into items of type 5. A null response returns null, while a parse
     * failure returns the items read before the failure.
     */
    public static ArrayList<ApkInfoItem> parseHejiApps(ResponseBody response) {
        ArrayList<ApkInfoItem> listmy = null;
        if (response == null)
            return listmy;
        listmy = new ArrayList<ApkInfoItem>();
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            JSONArray jsonArray = jsonObject.getJSONArray("hejiapps");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setType(5);
                apkInfoItem.setUrl(object.getString("appurl"));
                apkInfoItem.setIconUrl(object.getString("appicon"));
                apkInfoItem.setName(object.getString("appname"));
                // getInt throws when appscore is missing or not numeric, which ends the loop;
                // earlier items remain in the returned list.
                apkInfoItem.setScore(object.getInt("appscore"));
                apkInfoItem.setPackageName(object.getString("package"));
                listmy.add(apkInfoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listmy;
    }

    /**
     * Fills an app detail item from the response: related apps, screenshots, version data, an
     * optional video and attestation flags. Returns null only for a null body; on a parse failure,
     * the fields set so far are kept.
     */
    public static AppDetailInfoItem parseAppDetail(ResponseBody source) {
        if (source == null)
            return null;
        AppDetailInfoItem appDetailInfoItem = new AppDetailInfoItem();
        List<ApkInfoItem> relatedApks = new ArrayList<ApkInfoItem>();
        ArrayList<String> captureList = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(source.string());
            // optString yields an empty string instead of throwing when a key is absent, so only
            // the getInt and getJSONArray reads below can abort the parse.
            String qrcodeUrl = jsonObject.optString("qrcode_img");
            JSONArray jsonArray = jsonObject.getJSONArray("related_apps");
            for (int i = 0; i < jsonArray.length(); i++) {
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                JSONObject object = (JSONObject) jsonArray.get(i);
                // score and id are required: if either is missing from a related app, an exception
                // is thrown and every field set later in this method stays unset.
                apkInfoItem.setScore(object.getInt("score"));
                apkInfoItem.setName(object.optString("name"));
                apkInfoItem.setPackageName(object.optString("package"));
                apkInfoItem.setUrl(object.optString("url"));
                apkInfoItem.setSize(object.optString("size"));
                apkInfoItem.setDown_num(object.optString("down_num"));
                apkInfoItem.setApkid(object.getInt("id"));
                apkInfoItem.setIconUrl(object.optString("icon"));
                relatedApks.add(apkInfoItem);
            }

            appDetailInfoItem.setRelated_apkList(relatedApks);
            // captures is one comma-separated string; for example, "a.jpg,b.jpg" gives two
            // entries, and an empty value gives an empty list.
            String captures = jsonObject.optString("captures");
            if (captures != null && !captures.equals(""))
                captureList.addAll(Arrays.asList(captures.split(",")));
            appDetailInfoItem.setCaptureList(captureList);
            appDetailInfoItem.setApk_md5(jsonObject.optString("apk_md5"));
            appDetailInfoItem.setStyle(jsonObject.optString("style"));
            appDetailInfoItem.setApk_url(jsonObject.optString("apk_url"));
            appDetailInfoItem.setName(jsonObject.optString("name"));
            appDetailInfoItem.setPackagename(jsonObject.optString("package"));

            appDetailInfoItem.setQrcode_img(qrcodeUrl);
            appDetailInfoItem.setUpdate_date(jsonObject.optString("update_date"));
            appDetailInfoItem.setSupport(jsonObject.optString("support"));
            // is_dead, score and id are read with getInt, so a response without any one of them
            // stops the parse at that point.
            appDetailInfoItem.setIs_dead(jsonObject.getInt("is_dead"));
            appDetailInfoItem.setUpdate_log(jsonObject.optString("update_log"));
            appDetailInfoItem.setVideo_img(jsonObject.optString("video_img"));
            appDetailInfoItem.setVersioncode(jsonObject.optString("versioncode"));
            appDetailInfoItem.setScore(jsonObject.getInt("score"));
            appDetailInfoItem.setVersionname(jsonObject.optString("versionname"));
            appDetailInfoItem.setOwner(jsonObject.optString("owner"));
            appDetailInfoItem.setDesc(jsonObject.optString("desc"));
            appDetailInfoItem.setSize(jsonObject.optString("size"));
            appDetailInfoItem.setId(jsonObject.getInt("id"));
            appDetailInfoItem.setBackground(jsonObject.optString("background"));
            appDetailInfoItem.setInstruction(jsonObject.optString("instruction"));
            appDetailInfoItem.setDown_num(jsonObject.optString("down_num"));
            // A non-empty video_bf stores the video URL and inserts a placeholder at index 0,
            // which moves every screenshot up by one index.
            if (!jsonObject.optString("video_bf").equals("")) {

                appDetailInfoItem.setVideoUrl(jsonObject.optString("video_bf"));
                captureList.add(0, "null");//把视频当做返回的第一个图片
            }
            appDetailInfoItem.setIcon(jsonObject.optString("icon"));
            //判断是否是安全应用
            JSONArray jsonArray2 = jsonObject.getJSONArray("attest");
            // Each attest code is checked: "1" sets safe and "2" sets official, and any other code
            // is ignored. Flags are only ever set to true here, never cleared.
            for (int i = 0; i < jsonArray2.length(); i++) {
                //1 安全应用
                //2 已经通过官方验证
                if (jsonArray2.optString(i).equals("1")) {
                    appDetailInfoItem.setSafe(true);
                } else if (jsonArray2.optString(i).equals("2")) {
                    appDetailInfoItem.setOfficial(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appDetailInfoItem;
    }

    /**
     * Parses one page of an app list. apps_total is stored as the page count and url as the next
     * page URL; every field of each app is read with a throwing getter.
     */
    public static PageInfoItem parsePageInfo(ResponseBody response) {
        if (response == null)
            return null;
        PageInfoItem info = new PageInfoItem();
        ArrayList<ApkInfoItem> itemList = new ArrayList<ApkInfoItem>();
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            int appTotal = jsonObject.getInt("apps_total");
            String nextPageUrl = jsonObject.getString("url");
            JSONArray jsonArray = jsonObject.getJSONArray("apps");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setType(5);
                apkInfoItem.setUrl(object.getString("appinfourl"));
                apkInfoItem.setIconUrl(object.getString("appicon"));
                apkInfoItem.setName(object.getString("appname"));
                apkInfoItem.setScore(object.getInt("appscore"));
                apkInfoItem.setPackageName(object.getString("package"));
                apkInfoItem.setDown_num(object.getString("down_num"));
                apkInfoItem.setSize(object.getString("appsize"));
                // appupdatetime must be a number that fits in a long; otherwise the page stops
                // here and the three setters below are never reached.
                apkInfoItem.setUpdateTime(object.getLong("appupdatetime"));
                itemList.add(apkInfoItem);
            }
            info.setPageNums(appTotal);
            info.setNextPageUrl(nextPageUrl);
            info.setApkList(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Appends one page of video items to the bean held at slot i of videoInfos and returns it
     * wrapped together with the next-page URL and total. i must be a valid index of videoInfos.
     */
    public static VideoInfoItem parseVideoInfo(ResponseBody response, int i, List<VideoSearchBean> videoInfos) {
        if (response == null)
            return null;
        VideoInfoItem info = new VideoInfoItem();
        VideoSearchBean vBean = null;
        // A null slot gets a fresh bean; that bean is not written back into videoInfos and reaches
        // the caller only through the returned item.
        if (videoInfos.get(i) == null) {
            vBean = new VideoSearchBean();
        } else {
            vBean = videoInfos.get(i);
        }
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            int videoTotal = jsonObject.getInt("video_total");
            // The next-page URL is trimmed before it is stored.
            String nextPage = jsonObject.getString("next_page").trim();
            JSONArray jsonArray = jsonObject.getJSONArray("source");
            HashMap<String, VideoSourceTypeItem> sourceTypesMap = new HashMap<String, VideoSourceTypeItem>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = (JSONObject) jsonArray.get(j);
                VideoSourceTypeItem item = new VideoSourceTypeItem();
                item.setPackageName(object.getString("package"));
                item.setAppName(object.getString("appname"));
                item.setAppInfoUrl(object.getString("appinfourl")+ "&channel=" + GlobalConfig.channel);
                item.setTagName(object.getString("slug"));
                item.setIcon(object.getString("icon"));
                sourceTypesMap.put(item.getTagName(), item);
            }
            // The source map is replaced on every page, so it reflects only the latest response.
            vBean.setSourceType(sourceTypesMap);

            JSONArray jsonArrayItems = jsonObject.getJSONArray("items");
            // New items go after the ones already held, so pages accumulate: 20 items from earlier
            // pages plus 10 new ones leave 30.
            ArrayList<VideoSearchItem> oldItem = vBean.getSourceItemList();
            if (oldItem == null) {
                oldItem = new ArrayList<VideoSearchItem>();
            }
            for (int j = 0; j < jsonArrayItems.length(); j++) {
                JSONObject object = (JSONObject) jsonArrayItems.get(j);
                VideoSearchItem videoSearchItem = new VideoSearchItem();
                videoSearchItem.setIcon(object.getString("icon"));
                videoSearchItem.setTitle(object.getString("title"));
                JSONArray dataArray = object.getJSONArray("data");
                ArrayList<SourceInfoItem> sourceInfoItems = new ArrayList<SourceInfoItem>();
                for (int m = 0; m < dataArray.length(); m++) {
                    JSONObject dataString = (JSONObject) dataArray.get(m);
                    SourceInfoItem sourceInfoItem = new SourceInfoItem();
                    sourceInfoItem.setSourceSlug(dataString.getString("source_slug"));
                    sourceInfoItem.setLinkData(dataString.getString("link_data"));
                    sourceInfoItems.add(sourceInfoItem);
                }
                videoSearchItem.setSourceList(sourceInfoItems);
                oldItem.add(videoSearchItem);
            }
            vBean.setSourceItemList(oldItem);
            info.setNextPageUrl(nextPage);
            info.setPageNums(videoTotal);
            info.setVideoBean(vBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Parses several category sections from one response into a map keyed by category name, and
     * rewrites each label in categories in place to include its app count.
     */
    public static Map<String, PageInfoItem> parsePageInfoMap(ResponseBody response,
                                                             ArrayList<String> categories) {
        Map<String, PageInfoItem> rs = new HashMap<String, PageInfoItem>();
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            for (int i = 0; i < categories.size(); i++) {
                String category = categories.get(i);
                JSONObject hashJSON = jsonObject.getJSONObject(category);
                // A category whose total is 0 gets the suffix " (0)" and no map entry. A key that
                // is absent makes getJSONObject throw, which ends the whole loop.
                if (hashJSON == null || hashJSON.getInt("apps_total") == 0) {
                    categories.set(i, category + " (0)");
                    continue;
                }
                PageInfoItem info = new PageInfoItem();
                ArrayList<ApkInfoItem> itemList = new ArrayList<ApkInfoItem>();
                info.setPageNums(hashJSON.getInt("apps_total"));
                info.setNextPageUrl(hashJSON.getString("url"));
                JSONArray jsonArray = hashJSON.getJSONArray("apps");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = (JSONObject) jsonArray.get(j);
                    ApkInfoItem apkInfoItem = new ApkInfoItem();
                    apkInfoItem.setType(5);
                    apkInfoItem.setUrl(object.getString("appinfourl"));
                    apkInfoItem.setIconUrl(object.getString("appicon"));
                    apkInfoItem.setName(object.getString("appname"));
                    apkInfoItem.setScore(object.getInt("appscore"));
                    apkInfoItem.setPackageName(object.getString("package"));
                    apkInfoItem.setUpdateTime(object.getLong("appupdatetime"));
                    itemList.add(apkInfoItem);
                }
                info.setApkList(itemList);
                //替换一下
                categories.set(i, category + " (" + info.getPageNums() + ")");
                rs.put(category, info);
            }
        } catch (Exception e) {
        }
        // Failures are swallowed without logging; the map keeps the categories parsed before the
        // failure, and the labels after that point stay without a count.
        return rs;
    }

    /**
     * Appends the parsed subjects to the inner list at index i and returns the same outer list it
     * received.
     */
    public static ArrayList<ArrayList<SubjectInfoItem>> parseSubjects(ResponseBody response, int i, ArrayList<ArrayList<SubjectInfoItem>> subjectListArrayList) {
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject object = (JSONObject) jsonArray.get(j);
                SubjectInfoItem item = new SubjectInfoItem();
                item.setUrl(object.getString("url"));
                item.setName(object.getString("name"));
                item.setBg(object.getString("bg"));
                item.setImage(object.getString("img"));
                item.setImage2(object.getString("img2"));
                // The inner list at index i must already exist; a missing or null slot throws, and
                // that exception is caught after the items added so far.
                subjectListArrayList.get(i).add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectListArrayList;
    }

    /**
     * Parses a plain items array into type-5 app entries; a failure returns the entries read
     * before it.
     */
    public static ArrayList<ApkInfoItem> parseApkList(ResponseBody response) {
        ArrayList<ApkInfoItem> listmy = new ArrayList<ApkInfoItem>();
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setType(5);
                apkInfoItem.setUrl(object.getString("url"));
                apkInfoItem.setIconUrl(object.getString("icon"));
                apkInfoItem.setName(object.getString("name"));
                apkInfoItem.setScore(object.getInt("score"));
                apkInfoItem.setPackageName(object.getString("package"));
                apkInfoItem.setSize(object.getString("size"));
                apkInfoItem.setDown_num(object.getString("down_num"));
                listmy.add(apkInfoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listmy;
    }

    /**
     * 推荐影视
     */
    public static RecommendVideoItem parseRecommendVideo(ResponseBody response) {
        // Parses a recommended video collection: its sources are read first into a map keyed by
        // slug, and each item then takes its app name, icon, detail URL and package from the
        // source its source_slug names.
        RecommendVideoItem result = new RecommendVideoItem();
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            String collectName = jsonObject.getString("name");
            ArrayList<VideoAllInfo> infoList = new ArrayList<VideoAllInfo>();
            HashMap<String, VideoSourceType> sourcesMap = new HashMap<String, VideoSourceType>();
            JSONArray jsonArray = jsonObject.getJSONArray("source");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                VideoSourceType sourceInfoItem = new VideoSourceType();
                sourceInfoItem.packageName = object.getString("package");
                sourceInfoItem.appName = object.getString("appname");
                // Unlike the other source parsers, this one appends no channel parameter to the
                // detail URL.
                sourceInfoItem.appInfoUrl = object.getString("appinfourl");
                sourceInfoItem.tagName = object.getString("slug");
                sourceInfoItem.icon = object.getString("icon");
                sourcesMap.put(sourceInfoItem.tagName, sourceInfoItem);
            }
            JSONArray jsonArray2 = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject object = (JSONObject) jsonArray2.get(i);
                VideoAllInfo info = new VideoAllInfo();
                info.title = object.getString("title");
                info.image = object.getString("icon");
                info.linkData = object.getString("link_data");
                info.tagName = object.getString("source_slug");
                // An item whose source_slug is not in the source map makes this lookup throw, and
                // that aborts the parse.
                info.appName = sourcesMap.get(info.tagName).appName;
                info.icon = sourcesMap.get(info.tagName).icon;
                info.appInfoUrl = sourcesMap.get(info.tagName).appInfoUrl;
                info.packageName = sourcesMap.get(info.tagName).packageName;
                infoList.add(info);
            }
            // The name and the list are set only after both loops finish, so any failure returns a
            // result with neither one set.
            result.setCollectName(collectName);
            result.setInfoList(infoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses an app search page into type-5 items and stores the total match count from app_total.
     */
    public static ApkSearchInfoItem parseSearchInfo(ResponseBody response) {
        ApkSearchInfoItem result = new ApkSearchInfoItem();
        try {
            ArrayList<ApkInfoItem> itemList = new ArrayList<ApkInfoItem>();
            JSONObject jsonObject = new JSONObject(response.string());
            int appTotal = jsonObject.getInt("app_total");
            JSONArray jsonArray = jsonObject.getJSONArray("apps");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setType(5);
                apkInfoItem.setUrl(object.getString("appinfourl"));
                apkInfoItem.setIconUrl(object.getString("appicon"));
                apkInfoItem.setName(object.getString("appname"));
                apkInfoItem.setScore(object.getInt("appscore"));
                apkInfoItem.setPackageName(object.getString("package"));
                itemList.add(apkInfoItem);
            }
            result.setSearchApps(itemList);
            result.setAppTotal(appTotal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the JSON payload that reports the device's launchable apps: the MAC address, one
     * entry per app with its name, package and version, and the device model.
     */
    public static String buildDeviceAppsJson() {
        List<ApkInfoItem> list = AppListUtils.getLaunchableApps(TeldenexStoreApplication.getAppContext());

        String mac = AppHelper.getMacAddress();
        // A null or empty MAC is replaced by a fixed placeholder, so the mac field is always
        // present in the payload.
        if (mac == null || mac.equals("")) mac = "00:00:00:00:00:00";

        JSONObject json = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        JSONObject appJson = null;

        try {
            for (int i = 0; i < list.size(); i++) {
                ApkInfoItem item = list.get(i);
                appJson = new JSONObject();
                appJson.put("app_name", item.getName());
                appJson.put("package_name", item.getPackageName());
                appJson.put("vname", item.getVersionName());
                appJson.put("vcode",item.getVersionCode());
                jsonArr.put(appJson);
            }
            json.put("mac", mac);
            json.put("apps", jsonArr);
            // The model is taken from Build.MODEL.
            json.put("model", Build.MODEL);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException, the fields already put are still serialized, so the payload may lack
        // apps, mac or model.
        return json.toString();
    }

    /**
     * Reads each item's fields through JsonUtil helpers instead of the org.json getters.
     */
    public static List<ApkInfoItem> parseAppList(ResponseBody response) {

        List<ApkInfoItem> list = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(response.string());
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                ApkInfoItem apkInfoItem = new ApkInfoItem();
                apkInfoItem.setName(JsonUtil.getString("name", (JSONObject) jsonArray.get(i)));
                apkInfoItem.setPackageName(JsonUtil.getString("package", (JSONObject) jsonArray.get(i)));
                apkInfoItem.setUrl(JsonUtil.getString("apk_detail", (JSONObject) jsonArray.get(i)));
                // The count under selmetra_num is stored as the download count.
                apkInfoItem.setDown_num(JsonUtil.getString("selmetra_num", (JSONObject) jsonArray.get(i)));
                apkInfoItem.setApkid(JsonUtil.getInt("id", (JSONObject) jsonArray.get(i)));
                apkInfoItem.setIconUrl(JsonUtil.getString("icon", (JSONObject) jsonArray.get(i)));
                list.add(apkInfoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Loads every banner image and returns the image maps ordered by unit. The body's top level is
     * a JSON array, not an object.
     */
    public static ArrayList<HashMap<String, Object>> parseBannerList(ResponseBody response) {
        ArrayList<HashMap<String, Object>> listImageItem = new ArrayList<HashMap<String, Object>>();

        try {
            JSONArray jsonArray = new JSONArray(response.string());
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                String imgUrl = JsonUtil.getString("img", (JSONObject) jsonArray.get(i));
                int unit = JsonUtil.getInt("unit", (JSONObject) jsonArray.get(i));
                /*不以循环次数叠加,而是以unit来做position*/
                map.put("imgbitmap", ImageLoader.getInstance().loadBitmap(TeldenexStoreApplication.getAppContext(), imgUrl));
                // The unit is kept in the map because the insertion loop below compares against
                // each stored entry's unit.
                map.put("unit", unit);
                // unit is 1-based: each entry goes in before the first one with a higher unit, so
                // units 1 to n in any order end at index unit - 1. A later entry with the same unit
                // goes before the earlier ones.
                int index = 0;
                // Tracing units 3, 1 and 2 in that order: 3 gives [3]; 1 stops at index 0, giving
                // [1,3]; 2 passes 1 and stops at 3, giving [1,2,3].
                while (index < listImageItem.size() && (Integer) listImageItem.get(index).get("unit") < unit) {
                    index++;
                }
                listImageItem.add(index, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImageItem;
    }

    /**
     * Parses the app_list array into LocalAppInfo entries, each with its package, name, detail URL
     * and loaded icon.
     */
    public static List<LocalAppInfo> parseLocalApps(ResponseBody response) {
        List<LocalAppInfo> localAppInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            // optJSONArray returns null for a missing app_list, which leads to an empty list
            // instead of an exception.
            JSONArray apps = jsonObject.optJSONArray("app_list");
            if (apps != null) {
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject json = (JSONObject) apps.get(i);
                    LocalAppInfo lAppInfo = new LocalAppInfo();
                    lAppInfo.mPackage = json.getString("app_package");
                    lAppInfo.name = json.getString("app_name");
                    lAppInfo.url = json.getString("app_detail");

                    Bitmap bitmap = ImageLoader.getInstance().loadBitmap(TeldenexStoreApplication.getAppContext(), json.getString("app_icon"));
                    // The loaded bitmap is wrapped in a drawable, and the icon URL is kept as
                    // well.
                    lAppInfo.iconBitmap = new BitmapDrawable(bitmap);
                    lAppInfo.iconUrl = json.getString("app_icon");
                    localAppInfos.add(lAppInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return localAppInfos;

    }

}
