/*
 * Turns JSON from the store server into item objects that the UI consumes, either by posting them
 * as sticky EventBus events or by returning them to the caller. updateAllPageData fetches the
 * combined page through doExcute, which keeps a file copy of the last good body and uses ETag and
 * 304 answers and a bounded retry to fall back to it. It then routes each main_menu entry by its
 * slug to one update*Data method, and each of those builds one item and posts it sticky. The get*
 * methods each fetch one URL through AllPageRequest and parse it on the calling thread.
 * getTypeData reads the static mContext, which only updateAllPageData sets, so that call must come
 * first.
 */
package com.mx.renrolix.datafactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mx.renrolix.item.AggregationDataItem;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.ApkSearchInfoItem;
import com.mx.renrolix.item.AppDetailInfoItem;
import com.mx.renrolix.item.AppUpdateDataItem;
import com.mx.renrolix.item.EducationDataItem;
import com.mx.renrolix.item.GameDataItem;
import com.mx.renrolix.item.HomePageDataItem;
import com.mx.renrolix.item.LiveUrl;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.MyAppDataItem;
import com.mx.renrolix.item.PageInfoItem;
import com.mx.renrolix.item.RankPageItem;
import com.mx.renrolix.item.RecommendVideoItem;
import com.mx.renrolix.item.SearchInfoItem;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.SubjectInfoItem;
import com.mx.renrolix.item.ToolDataItem;
import com.mx.renrolix.item.TypeApkInfoItem;
import com.mx.renrolix.item.VedioSearchInfo;
import com.mx.renrolix.item.VideoAllInfo;
import com.mx.renrolix.item.VideoDataItem;
import com.mx.renrolix.item.VideoInfoItem;
import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceType;
import com.mx.renrolix.item.VideoSourceTypeItem;
import com.mx.renrolix.tools.SdkTools;
import com.mx.renrolix.tools.Tools;
import com.mx.renrolix.util.SLog;
import com.mx.renrolix.util.http.HttpHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPageResponse {
	public static final String TAG = "AllPageResponse";
	/**
	 * Upper bound for the retry counter in doExcute; with the counter at 0, one failing fetch
	 * makes four requests in total before falling back to the cached file.
	 */
	public static final int HTTP_TRY = 3;
	public static final int HTTP_304 = 304;
	/**
	 * Static, so the retry count is shared by every doExcute call. doExcute only ever increments
	 * it, so unless other code resets it, a later failing call starts at the limit and goes
	 * straight to the cached file.
	 */
	public static int HTTP_COUNT = 0;
	/**
	 * Set by updateAllPageData and dereferenced by getTypeData, which throws NullPointerException
	 * if it is still null.
	 */
	public static Context mContext;
	
	/**
	 * The channel id is appended to the all-page URL and to each video source's app info URL, so
	 * set it before those fetches run.
	 */
	public static void setChannel(String id) {
	    UrlConst.CHANNEL = id;
    }
	
	/**
	 * Returns the all-page body as text, or whatever the cache file holds. On 200 it stores the
	 * Etag and saves a non-empty body to mxstore.txt. On 304 it reads that file. On a null
	 * response or any other code it calls itself again until HTTP_COUNT reaches HTTP_TRY, then
	 * reads the file. Example with the counter at 0 and every attempt failing: the counter goes 1,
	 * 2, 3, and the fourth attempt reads the file.
	 */
	public static String doExcute(Context context, SharedPreferences sp, String url, String param) {

	    SLog.i(TAG, "doExcute in ----->>>>>>>>");
		SLog.i(TAG, "doExcute url = " + url + ", param = " + param);
		SLog.i(TAG, "doExcute HTTP_COUNT = " + HTTP_COUNT + ", HTTP_TRY = " + HTTP_TRY);
		// The cache file that the 304 branch and the final fallback read. The 200 branch writes a
		// file by the same name through SdkTools.
		File file = new File(context.getFilesDir(), "mxstore.txt");

		// The request helper receives the preferences and the cache file along with the URL and
		// the param, so it can work from the stored state.
		Response response = AllPageRequest.updateAllApps(context, sp, file,
                url, param);
		SLog.i(TAG, "doExcute response = " + response);

        String res = null;
        if (response != null && response.code() == HttpHelper.HTTP_OK) {
            String etg = response.header("Etag");
            SLog.i(TAG, "doExcute etg = " + etg);

            SharedPreferences.Editor ed = sp.edit();
			// Only one Etag key is kept for the all-page data. If the header is missing, etg is
			// null, and putString with null removes the key on Android.
			ed.putString("Etag", etg);
			ed.commit();

			try {
				// An OkHttp body can be read only once, so the text is kept in res for the save,
				// the log and the return.
				res = response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SLog.i(TAG, "doExcute res = " + res);

			// An empty body is not written, so the cache keeps the last non-empty copy.
			if (!TextUtils.isEmpty(res)) {
				SdkTools.saveDataToFile(context, res, "mxstore.txt");
			}

		} else if (response != null && response.code() == HTTP_304) {
			// 304 means the server copy is unchanged, so the body comes from the local file
			// instead of the network.
			res = SdkTools.getDatafromFile(file);
			SLog.i(TAG, "doExcute code:304, local res = " + res);
		} else {
			SLog.i(TAG,"doExcute response:" + response + ",HTTP_COUNT:" + HTTP_COUNT + ",HTTP_TRY:" + HTTP_TRY);
			if (HTTP_COUNT < HTTP_TRY) {
				HTTP_COUNT++;
				res = doExcute(context, sp, url, param);
				SLog.i(TAG, "doExcute HTTP_COUNT < HTTP_TRY " + "res :" + res);
			} else {
				// The retries are used up, so the stale cached body is returned, whatever SdkTools
				// yields for that file.
				res = SdkTools.getDatafromFile(file);
				SLog.i(TAG, "doExcute unknown code, local res = " + res);
			}
		}
		SLog.i(TAG, "doExcute out ----->>>>>>>>" + ", res = " + res);
		return res;
	}
	
    /**
     * Fetches the combined page and posts one sticky item for each known menu slug. When isMyApp
     * is true it also posts the update list. On the first run after a successful parse it uploads
     * the installed app list. The work is synchronous, so the caller's thread waits for doExcute
     * and all its retries.
     */
    public static void updateAllPageData(final Context context, final boolean isMyApp) {
        SLog.i(TAG, "updateAllPageData in ----->>>>>>>>");
		String url = "http://store.appmarket.example/api/v5/interface?mod=allpageinfo&channel=" + UrlConst.CHANNEL;
		// Stores the context for later getTypeData calls, which have no context parameter.
		mContext = context;
				SharedPreferences sp = context.getSharedPreferences("mxstore", Context.MODE_PRIVATE);
				String param = "";

			// The installed-app param is sent only for the my-app variant; otherwise the request
			// carries an empty param.
			if (isMyApp) {
				param = SdkTools.getMyAppInstalledParams(context);
			}
				String response = doExcute(context, sp, url, param);

				SLog.i(TAG, "updateAllPageData response = " + response);
				// With null or empty text nothing is posted, so subscribers keep any sticky items
				// posted earlier.
				if (response != null && !response.equals("")) {
                    SLog.i(TAG, "updateAllPageData response in...");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);

						// If main_menu is missing, the catch below skips every section, the update
						// list and the first-run upload.
						JSONArray typeArr = jsonObject
								.getJSONArray("main_menu");

                        SLog.i(TAG, "updateAllPageData response in, typeArr.length = " + typeArr.length());

                        // The catch wraps the whole loop, so a malformed entry (for example one
                        // with no "text" or "data" object) stops every later entry, and also the
                        // update list and the first-run upload.
                        for (int i = 0; i < typeArr.length(); i++) {
							String key = ((JSONObject) typeArr.get(i))
									.optString("slug");
							String name = ((JSONObject) typeArr.get(i))
									.getJSONObject("text").optString("zh");
                            SLog.i(TAG, "updateAllPageData response in, key = "
                                    + key);
                            SLog.i(TAG,
                                        "updateAllPageData response in, name = "
                                                + name);
								// Slugs "tuijian", "1", "2", "3", "games" and "kuaibo" pick the
								// home, video, education, tool, game and aggregation parsers. Any
								// other slug is skipped without notice.
								if (key.equals("tuijian")) {
									updateHomePageData(key,
											name,
											((JSONObject) typeArr.get(i))
													.getJSONObject("data"));
								} else if (key.equals("1")) {
									updateVideoData(key, name,
											((JSONObject) typeArr.get(i))
													.getJSONObject("data"));
								} else if (key.equals("2")) {
									updateEducationData(key, name,
											((JSONObject) typeArr.get(i))
													.getJSONObject("data"));
								} else if (key.equals("3")) {
									updateToolData(key, name,
											((JSONObject) typeArr.get(i))
													.getJSONObject("data"));
								} else if (key.equals("games")) {
									updateGameData(key, name,
											((JSONObject) typeArr.get(i))
													.getJSONObject("data"));
								} else if (key.equals("kuaibo")) {
                                    updateAggregationData(key, name,
											((JSONObject) typeArr.get(i))
													.getJSONObject("data"));
								}
							
						}

						// updated_info is read only in the my-app variant, because only that
						// request sent the installed-app param.
						if (isMyApp) {
							updateApkUpdateData(jsonObject);
						}

						// 如果是第一次打开客户端上传安装的app
						if (sp.getBoolean("first", true)) {
							SharedPreferences.Editor ed = sp.edit();
							// The flag is cleared before the upload, so even if commitAppInfo
							// fails the upload is not tried again on later runs.
							ed.putBoolean("first", false);
							ed.commit();
							commitAppInfo(context);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				
               SLog.i(TAG, "updateAllPageData out ----->>>>>>>>");

	}

	/**
	 * Posts a MyAppDataItem built from app_list. The item is posted even when parsing fails, but
	 * then its info list is never set.
	 */
	public static void updateMyAppData(JSONObject jsonObject) {
		MyAppDataItem infoItem = new MyAppDataItem();
		ArrayList<MiniApkInfoItem> myAppInfoList = new ArrayList<MiniApkInfoItem>();
		try {
			// If app_list is missing, control jumps to the catch, and no partial list is attached
			// because setInfoList comes after the loop.
			JSONArray appArray = jsonObject.getJSONArray("app_list");
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject appObj = appArray.getJSONObject(i);
				MiniApkInfoItem appInfo = new MiniApkInfoItem();
				appInfo.setName(appObj.optString("app_name"));
				appInfo.setPackageName(appObj.optString("package"));
				appInfo.setUrl(appObj.optString("url"));
				appInfo.setImageUrl(appObj.optString("img"));
				appInfo.setBgUrl(appObj.optString("bg"));
				appInfo.setSourceSlug(appObj.optString("slug"));

				myAppInfoList.add(appInfo);
			}
			infoItem.setInfoList(myAppInfoList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().postSticky(infoItem);

	}

	/**
	 * Builds the installed-app update list from updated_info.packages and posts it sticky. On a
	 * JSON error the item is posted without an info list, and entries parsed before the error are
	 * dropped.
	 */
	public static void updateApkUpdateData(JSONObject jsonObject) {
		AppUpdateDataItem dataItem = new AppUpdateDataItem();
		ArrayList<ApkInfoItem> updateInfoList = new ArrayList<ApkInfoItem>();
		try {
			// Both updated_info and its packages array are required; a missing one throws straight
			// away.
			JSONArray pkgJosnArray = jsonObject.getJSONObject("updated_info")
					.getJSONArray("packages");
			for (int i = 0; i < pkgJosnArray.length(); i++) {
				JSONObject updateObj = pkgJosnArray.getJSONObject(i);
				ApkInfoItem updateInfo = new ApkInfoItem();
				updateInfo.setName(updateObj.optString("app_name"));
				updateInfo.setIconUrl(updateObj.optString("app_icon"));
				updateInfo.setPackageName(updateObj.optString("package_name"));
				updateInfo.setUrl(updateObj.optString("apk_url"));
				updateInfo.setVersionName(updateObj.optString("version_name"));
				updateInfo.setSize(updateObj.optString("app_size"));

				updateInfoList.add(updateInfo);

			}
			dataItem.setInfoList(updateInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sticky posting keeps the latest item, so a subscriber that registers later still
		// receives it.
		EventBus.getDefault().postSticky(dataItem);
	}

	/**
	 * Parses the home section into three lists and one featured item and posts a HomePageDataItem.
	 * The setters run after the catch, so lists that are partly filled when an error hits are
	 * still posted, and bigApkInfo stays a fresh empty item if the error comes before "d".
	 */
	public static void updateHomePageData(String key, String name,
			JSONObject jsonObject) {
		HomePageDataItem dataItem = new HomePageDataItem();
		ArrayList<MiniApkInfoItem> bigInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> smallInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> collectInfoList = new ArrayList<MiniApkInfoItem>();
		JSONArray appArray;
		MiniApkInfoItem bigApkInfo = new MiniApkInfoItem();
		dataItem.setKey(key);
		dataItem.setName(name);
		try {
			// "b" is an array of arrays. The first element of each inner array goes to the big
			// list and the rest go to the small list. Example: [[A,B,C],[D,E]] gives big [A,D] and
			// small [B,C,E].
			appArray = jsonObject.getJSONArray("b");
			for (int i = 0; i < appArray.length(); i++) {
				JSONArray infoArray = appArray.getJSONArray(i);
				for (int j = 0; j < infoArray.length(); j++) {
					JSONObject appObj = (JSONObject) infoArray.get(j);
					MiniApkInfoItem info = new MiniApkInfoItem();
					// cate is read with getInt, so an element without it throws and ends parsing
					// for "b", "d" and "c" alike. cate 5 takes package, bg and app_icon here, and
					// cate 3 takes only bg.
					info.setType(appObj.getInt("cate"));
					info.setUrl(appObj.optString("url"));
					info.setImageUrl(appObj.optString("img"));
					info.setSubTag(appObj.optString("sub_tag"));
					if (info.getType() == 5) {
						info.setPackageName(appObj.optString("package"));
						info.setBgUrl(appObj.optString("bg"));
						info.setAppIcon(appObj.optString("app_icon"));
					} else if (info.getType() == 3) {
						info.setBgUrl(appObj.optString("bg"));
					}
					info.setAppName(appObj.optString("app_name"));
					if (j == 0) {
						bigInfoList.add(info);
					} else {
						smallInfoList.add(info);
					}
				}
			}

			// Only the first element of "d" is used. If "d" is empty, get(0) throws JSONException
			// and "c" is never parsed.
			JSONObject appObj = (JSONObject) jsonObject.getJSONArray("d")
					.get(0);
			bigApkInfo.setType(appObj.getInt("cate"));
			bigApkInfo.setUrl(appObj.optString("url"));
			bigApkInfo.setImageUrl(appObj.optString("img"));
			bigApkInfo.setSubTag(appObj.optString("sub_tag"));
			if (bigApkInfo.getType() == 5) {
				bigApkInfo.setPackageName(appObj.optString("package"));
				bigApkInfo.setAppIcon(appObj.optString("app_icon"));
			} else if (bigApkInfo.getType() == 3) {
				bigApkInfo.setBgUrl(appObj.optString("bg"));
			}
			bigApkInfo.setAppName(appObj.optString("app_name"));

			// "c" is a flat array. Every element goes to the collect list in order.
			appArray = jsonObject.getJSONArray("c");
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject collectObj = (JSONObject) appArray.get(i);
				MiniApkInfoItem info = new MiniApkInfoItem();
				info.setType(collectObj.getInt("cate"));
				info.setUrl(collectObj.optString("url"));
				info.setImageUrl(collectObj.optString("img"));
				info.setSubTag(collectObj.optString("sub_tag"));
				if (info.getType() == 5) {
					info.setPackageName(collectObj.optString("package"));
					info.setAppIcon(collectObj.optString("app_icon"));
				} else if (info.getType() == 3) {
					info.setBgUrl(collectObj.optString("bg"));
					// Only cate 3 entries in "c" read a name, from name.zh. A missing name object
					// throws and ends the loop with the entries so far.
					info.setName(collectObj.getJSONObject("name").optString(
							"zh"));
				}
				info.setAppName(collectObj.optString("app_name"));
				collectInfoList.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These setters run whether or not parsing threw, so subscribers always get a
		// HomePageDataItem, possibly with empty lists.
		dataItem.setBigApkInfo(bigApkInfo);
		dataItem.setBigInfoList(bigInfoList);
		dataItem.setCollectInfoList(collectInfoList);
		dataItem.setSmallInfoList(smallInfoList);
		EventBus.getDefault().postSticky(dataItem);

	}

	/**
	 * Parses "b" and "c" just as the home section does, but with no featured "d" item. cate 5
	 * entries here do not read bg. Posts an EducationDataItem.
	 */
	public static void updateEducationData(String key, String name,
			JSONObject jsonObject) {
		EducationDataItem dataItem = new EducationDataItem();
		ArrayList<MiniApkInfoItem> bigInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> smallInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> collectInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<String> allTypes = new ArrayList<String>();
		ArrayList<String> allUrls = new ArrayList<String>();
		dataItem.setKey(key);
		dataItem.setName(name);
		// The tab labels and their URLs are fixed in the client as parallel lists; index i of
		// allTypes pairs with index i of allUrls, and there are four of each.
		allTypes.add("儿歌动画");
		allTypes.add("益智启蒙");
		allTypes.add("儿童读物");
		allTypes.add("课程学堂");
		allUrls.add(UrlConst.EDU_CARTOON);
		allUrls.add(UrlConst.EDU_QUIZ);
		allUrls.add(UrlConst.EDU_READ);
		allUrls.add(UrlConst.EDU_CLASS);

		JSONArray appArray;
		try {
			// Same split as the home page: the first element of each inner array goes to big, the
			// others to small.
			appArray = jsonObject.getJSONArray("b");
			for (int i = 0; i < appArray.length(); i++) {
				JSONArray infoArray = appArray.getJSONArray(i);
				for (int j = 0; j < infoArray.length(); j++) {
					JSONObject appObj = (JSONObject) infoArray.get(j);
					MiniApkInfoItem info = new MiniApkInfoItem();
					info.setType(appObj.getInt("cate"));
					info.setUrl(appObj.optString("url"));
					info.setImageUrl(appObj.optString("img"));
					info.setSubTag(appObj.optString("sub_tag"));
					if (info.getType() == 5) {
						info.setPackageName(appObj.optString("package"));
						info.setAppIcon(appObj.optString("app_icon"));
					} else if (info.getType() == 3) {
						info.setBgUrl(appObj.optString("bg"));
					}
					info.setAppName(appObj.optString("app_name"));
					if (j == 0) {
						bigInfoList.add(info);
					} else {
						smallInfoList.add(info);
					}
				}
			}

			appArray = jsonObject.getJSONArray("c");
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject collectObj = (JSONObject) appArray.get(i);
				MiniApkInfoItem info = new MiniApkInfoItem();
				info.setType(collectObj.getInt("cate"));
				info.setUrl(collectObj.optString("url"));
				info.setImageUrl(collectObj.optString("img"));
				info.setSubTag(collectObj.optString("sub_tag"));
				if (info.getType() == 5) {
					info.setPackageName(collectObj.optString("package"));
					info.setAppIcon(collectObj.optString("app_icon"));
				} else if (info.getType() == 3) {
					info.setBgUrl(collectObj.optString("bg"));
				}
				info.setAppName(collectObj.optString("app_name"));
				collectInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These setters run after the catch, so the fixed tabs are always posted, even when the
		// server data is bad.
		dataItem.setSmallInfoList(smallInfoList);
		dataItem.setBigInfoList(bigInfoList);
		dataItem.setAllTypes(allTypes);
		dataItem.setAllUrls(allUrls);
		dataItem.setCollectInfoList(collectInfoList);
		EventBus.getDefault().postSticky(dataItem);
	}

	/**
	 * Same parse and post as the education section, but with four tool tabs and a ToolDataItem.
	 */
	public static void updateToolData(String key, String name,
			JSONObject jsonObject) {
		ToolDataItem dataItem = new ToolDataItem();
		ArrayList<MiniApkInfoItem> bigInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> smallInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> collectInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<String> allTypes = new ArrayList<String>();
		ArrayList<String> allUrls = new ArrayList<String>();
		dataItem.setKey(key);
		dataItem.setName(name);
		// Parallel with allUrls below; adding a label without its URL would shift every later tab
		// onto the wrong URL.
		allTypes.add("系统工具");
		allTypes.add("生活服务");
		allTypes.add("资讯阅读");
		allTypes.add("健康健美");
		allUrls.add(UrlConst.TOOL_SYSTEM);
		allUrls.add(UrlConst.TOOL_SERVICE);
		allUrls.add(UrlConst.TOOL_NEWS);
		allUrls.add(UrlConst.TOOL_HEALTH);

		JSONArray appArray;
		try {
			appArray = jsonObject.getJSONArray("b");
			for (int i = 0; i < appArray.length(); i++) {
				JSONArray infoArray = appArray.getJSONArray(i);
				for (int j = 0; j < infoArray.length(); j++) {
					JSONObject appObj = (JSONObject) infoArray.get(j);
					MiniApkInfoItem info = new MiniApkInfoItem();
					info.setType(appObj.getInt("cate"));
					info.setUrl(appObj.optString("url"));
					info.setImageUrl(appObj.optString("img"));
					info.setSubTag(appObj.optString("sub_tag"));
					if (info.getType() == 5) {
						info.setPackageName(appObj.optString("package"));
						info.setAppIcon(appObj.optString("app_icon"));
					} else if (info.getType() == 3) {
						info.setBgUrl(appObj.optString("bg"));
					}
					info.setAppName(appObj.optString("app_name"));
					if (j == 0) {
						bigInfoList.add(info);
					} else {
						smallInfoList.add(info);
					}
				}
			}

			appArray = jsonObject.getJSONArray("c");
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject collectObj = (JSONObject) appArray.get(i);
				MiniApkInfoItem info = new MiniApkInfoItem();
				info.setType(collectObj.getInt("cate"));
				info.setUrl(collectObj.optString("url"));
				info.setImageUrl(collectObj.optString("img"));
				info.setSubTag(collectObj.optString("sub_tag"));
				if (info.getType() == 5) {
					info.setPackageName(collectObj.optString("package"));
					info.setAppIcon(collectObj.optString("app_icon"));
				} else if (info.getType() == 3) {
					info.setBgUrl(collectObj.optString("bg"));
				}
				info.setAppName(collectObj.optString("app_name"));
				collectInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		dataItem.setBigInfoList(bigInfoList);
		dataItem.setSmallInfoList(smallInfoList);
		dataItem.setCollectInfoList(collectInfoList);
		dataItem.setAllTypes(allTypes);
		dataItem.setAllUrls(allUrls);
		EventBus.getDefault().postSticky(dataItem);
	}

	/**
	 * Same parse as the other sections. It has seven fixed tabs, and their labels and URLs are
	 * attached before parsing, so they are present even if the JSON fails.
	 */
	public static void updateGameData(String key, String name,
			JSONObject jsonObject) {
		GameDataItem dataItem = new GameDataItem();
		ArrayList<MiniApkInfoItem> bigInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> smallInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> collectInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<String> allTypes = new ArrayList<String>();
		ArrayList<String> allUrls = new ArrayList<String>();
		dataItem.setKey(key);
		dataItem.setName(name);
		// Seven labels that pair by index with the seven URLs below. The first four URLs come from
		// UrlConst and the last three are literal.
		allTypes.add("棋牌");
		allTypes.add("竞速");
		allTypes.add("动作");
		allTypes.add("益智");
		allTypes.add("遥控器");
		allTypes.add("手柄");
		allTypes.add("鼠标");
		allUrls.add(UrlConst.GAME_CHESS);
		allUrls.add(UrlConst.GAME_RACE);
		allUrls.add(UrlConst.GAME_ACT);
		allUrls.add(UrlConst.GAME_QUIZ);
		// The three literal URLs differ only in their category query value and are in the same
		// order as the last three labels.
		allUrls.add("http://store.appmarket.example/api/interface?mod=gamestyle&category=1&page=1&limit=60");
		allUrls.add("http://store.appmarket.example/api/interface?mod=gamestyle&category=4&page=1&limit=60");
		allUrls.add("http://store.appmarket.example/api/interface?mod=gamestyle&category=2&page=1&limit=60");
		dataItem.setAllTypes(allTypes);
		dataItem.setAllUrls(allUrls);

		JSONArray appArray;
		try {
			appArray = jsonObject.getJSONArray("b");
			for (int i = 0; i < appArray.length(); i++) {
				JSONArray infoArray = appArray.getJSONArray(i);
				for (int j = 0; j < infoArray.length(); j++) {
					JSONObject appObj = (JSONObject) infoArray.get(j);
					MiniApkInfoItem info = new MiniApkInfoItem();
					info.setType(appObj.getInt("cate"));
					info.setUrl(appObj.optString("url"));
					info.setImageUrl(appObj.optString("img"));
					info.setSubTag(appObj.optString("sub_tag"));
					if (info.getType() == 5) {
						info.setPackageName(appObj.optString("package"));
						info.setAppIcon(appObj.optString("app_icon"));
					} else if (info.getType() == 3) {
						info.setBgUrl(appObj.optString("bg"));
					}
					info.setAppName(appObj.optString("app_name"));
					if (j == 0) {
						bigInfoList.add(info);
					} else {
						smallInfoList.add(info);
					}
				}
			}

			appArray = jsonObject.getJSONArray("c");
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject collectObj = (JSONObject) appArray.get(i);
				MiniApkInfoItem info = new MiniApkInfoItem();
				info.setType(collectObj.getInt("cate"));
				info.setUrl(collectObj.optString("url"));
				info.setImageUrl(collectObj.optString("img"));
				info.setSubTag(collectObj.optString("sub_tag"));
				if (info.getType() == 5) {
					info.setPackageName(collectObj.optString("package"));
					info.setAppIcon(collectObj.optString("app_icon"));
				} else if (info.getType() == 3) {
					info.setBgUrl(collectObj.optString("bg"));
				}
				info.setAppName(collectObj.optString("app_name"));
				collectInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		dataItem.setSmallInfoList(smallInfoList);
		dataItem.setBigInfoList(bigInfoList);
		dataItem.setCollectInfoList(collectInfoList);

		EventBus.getDefault().postSticky(dataItem);
	}

	/**
	 * Same parse as the other sections, with four fixed video tabs, posted as a VideoDataItem. Its
	 * setter names use a lower-case "all" prefix.
	 */
	public static void updateVideoData(String key, String name,
			JSONObject jsonObject) {
		VideoDataItem dataItem = new VideoDataItem();
		ArrayList<MiniApkInfoItem> bigInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> smallInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<MiniApkInfoItem> collectInfoList = new ArrayList<MiniApkInfoItem>();
		ArrayList<String> allTypesList = new ArrayList<String>();
		ArrayList<String> allUrlsList = new ArrayList<String>();
		dataItem.setKey(key);
		dataItem.setName(name);
		// Parallel with allUrlsList; index i of each list describes the same tab.
		allTypesList.add("直播");
		allTypesList.add("点播");
		allTypesList.add("音乐");
		allTypesList.add("特色");
		allUrlsList.add(UrlConst.VIDEO_LIVE);
		allUrlsList.add(UrlConst.VIDEO_VOD);
		allUrlsList.add(UrlConst.VIDEO_MUSIC);
		allUrlsList.add(UrlConst.VIDEO_SPEC);

		JSONArray appArray;
		try {
			appArray = jsonObject.getJSONArray("b");
			for (int i = 0; i < appArray.length(); i++) {
				JSONArray infoArray = appArray.getJSONArray(i);
				for (int j = 0; j < infoArray.length(); j++) {
					JSONObject appObj = (JSONObject) infoArray.get(j);
					MiniApkInfoItem info = new MiniApkInfoItem();
					info.setType(appObj.getInt("cate"));
					info.setUrl(appObj.optString("url"));
					info.setImageUrl(appObj.optString("img"));
					info.setSubTag(appObj.optString("sub_tag"));
					if (info.getType() == 5) {
						info.setPackageName(appObj.optString("package"));
						info.setAppIcon(appObj.optString("app_icon"));
					} else if (info.getType() == 3) {
						info.setBgUrl(appObj.optString("bg"));
					}
					info.setAppName(appObj.optString("app_name"));
					if (j == 0) {
						bigInfoList.add(info);
					} else {
						smallInfoList.add(info);
					}
				}
			}

			appArray = jsonObject.getJSONArray("c");
			for (int i = 0; i < appArray.length(); i++) {
				JSONObject collectObj = (JSONObject) appArray.get(i);
				MiniApkInfoItem info = new MiniApkInfoItem();
				info.setType(collectObj.getInt("cate"));
				info.setUrl(collectObj.optString("url"));
				info.setImageUrl(collectObj.optString("img"));
				info.setSubTag(collectObj.optString("sub_tag"));
				if (info.getType() == 5) {
					info.setPackageName(collectObj.optString("package"));
					info.setAppIcon(collectObj.optString("app_icon"));
				} else if (info.getType() == 3) {
					info.setBgUrl(collectObj.optString("bg"));
				}
				info.setAppName(collectObj.optString("app_name"));
				collectInfoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dataItem.setSmallInfoList(smallInfoList);
		dataItem.setBigInfoList(bigInfoList);
		dataItem.setallTypesList(allTypesList);
		dataItem.setallUrlsList(allUrlsList);
		dataItem.setCollectInfoList(collectInfoList);
		EventBus.getDefault().postSticky(dataItem);

	}

	/**
	 * Parses the aggregation section, in which the server supplies the tab lists instead of the
	 * client. Unlike the other sections, each list is attached inside the try right after its own
	 * block. So if a later block throws, the earlier fields are set and the later ones are never
	 * set at all (left unset, not empty). Example: with "categories" missing, the main list,
	 * source map and items are attached, but neither tab list is.
	 */
	public static void updateAggregationData(String key, String name,
			JSONObject jsonObject) {
		AggregationDataItem dataItem = new AggregationDataItem();
		ArrayList<SubjectInfoItem> recommendInfoList = new ArrayList<SubjectInfoItem>();
		ArrayList<String> allTypesList = new ArrayList<String>();
		ArrayList<String> allUrlsList = new ArrayList<String>();
		ArrayList<String> allFilmTypesList = new ArrayList<String>();
		ArrayList<String> allFilmUrlsList = new ArrayList<String>();
		dataItem.setKey(key);
		dataItem.setName(name);

		JSONArray recommendArray;
		try {
			// 获取主推内容信息
			recommendArray = jsonObject.getJSONArray("main");
			// Every "main" entry becomes one SubjectInfoItem with up to three images and a
			// background.
			for (int j = 0; j < recommendArray.length(); j++) {
				JSONObject recommendObj = (JSONObject) recommendArray.get(j);
				SubjectInfoItem info = new SubjectInfoItem();
				info.setUrl(recommendObj.optString("url"));
				info.setImage(recommendObj.optString("img"));
				info.setImage2(recommendObj.optString("img2"));
				info.setImage3(recommendObj.optString("img3"));
				info.setName(recommendObj.optString("name"));
				info.setBg(recommendObj.optString("bg"));
				recommendInfoList.add(info);
			}
			dataItem.setRecommendInfoList(recommendInfoList);

			// The source map is keyed by slug, so a repeated slug replaces the earlier entry.
			recommendArray = jsonObject.getJSONObject("videos").getJSONArray(
					"source");
			HashMap<String, VideoSourceTypeItem> sourceType = new HashMap<String, VideoSourceTypeItem>();
			for (int i = 0; i < recommendArray.length(); i++) {
				JSONObject recommendObj = (JSONObject) recommendArray.get(i);
				VideoSourceTypeItem info = new VideoSourceTypeItem();
				info.setPackageName(recommendObj.optString("package"));
				info.setAppName(recommendObj.optString("appname"));
				// The channel is appended with "&", so the server's appinfourl is expected to
				// already have a query string.
				info.setAppInfoUrl(recommendObj.optString("appinfourl")
						+ "&channel=" + UrlConst.CHANNEL);
				info.setTagName(recommendObj.optString("slug"));
				info.setIcon(recommendObj.optString("icon"));
				sourceType.put(info.getTagName(), info);
			}
			dataItem.setSourceType(sourceType);

			recommendArray = jsonObject.getJSONObject("videos").getJSONArray(
					"items");
			ArrayList<VideoSearchItem> sourceItemList = new ArrayList<VideoSearchItem>();
			for (int i = 0; i < recommendArray.length(); i++) {
				JSONObject recommendObj = (JSONObject) recommendArray.get(i);
				VideoSearchItem info = new VideoSearchItem();
				info.setIcon(recommendObj.optString("icon"));
				info.setTitle(recommendObj.optString("title"));
				info.setImageUrl(recommendObj.optString("img"));
				// Each item lists the sources that can play it as slug and link pairs; the slugs
				// match the keys of the source map built above.
				JSONArray sourceArray = recommendObj.getJSONArray("data");
				ArrayList<SourceInfoItem> sourceInfoList = new ArrayList<SourceInfoItem>();
				for (int j = 0; j < sourceArray.length(); j++) {
					JSONObject sourceObj = (JSONObject) sourceArray
							.get(j);
					SourceInfoItem sourceInfo = new SourceInfoItem();
					sourceInfo.setSourceSlug(sourceObj
							.optString("source_slug"));
					sourceInfo
							.setLinkData(sourceObj.optString("link_data"));
					sourceInfoList.add(sourceInfo);
				}
				info.setSourceList(sourceInfoList);
				sourceItemList.add(info);
			}
			dataItem.setSourceItemList(sourceItemList);
			// 设置直播大类
			recommendArray = jsonObject.getJSONArray("categories");
			// Live category names and URLs are kept as two parallel lists that pair by index.
			for (int j = 0; j < recommendArray.length(); j++) {
				JSONObject recommendObj = (JSONObject) recommendArray.get(j);
				allTypesList.add(recommendObj.optString("name"));
				allUrlsList.add(recommendObj.optString("url"));
			}
			dataItem.setAllTypesList(allTypesList);
			dataItem.setAllUrlsList(allUrlsList);

			// 设置点播大类
			recommendArray = jsonObject.getJSONArray("vodTypes");
			// The video-on-demand categories fill a second pair of parallel lists in the same way.
			for (int j = 0; j < recommendArray.length(); j++) {
				JSONObject recommendObj = (JSONObject) recommendArray.get(j);
				allFilmTypesList.add(recommendObj.optString("name"));
				allFilmUrlsList.add(recommendObj.optString("url"));
			}
			dataItem.setAllFilmTypesList(allFilmTypesList);
			dataItem.setAllFilmUrlsList(allFilmUrlsList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().postSticky(dataItem);
	}

	/**
	 * Fetches one category page and returns a TypeApkInfoItem that is never null. Each non-empty
	 * type gets its own cache file and its own Etag key, so 304 answers for different types don't
	 * mix. Any status other than 200 or 304 gives an item with no total and no list.
	 */
	public static TypeApkInfoItem getTypeData(String url, String type) {
        SLog.i(TAG, "TypeApkInfoItem getTypeData in:" + url + ",type:" + type);
		Response response;
		SharedPreferences sp = mContext.getSharedPreferences("mxstore",
				Context.MODE_PRIVATE);
		// Example: type "7" gives the file "7mxstorecolumn.txt" under the files dir, and the Etag
		// key "EtagColumn" plus that file's absolute path.
		File file = new File(mContext.getFilesDir(), type + "mxstorecolumn.txt");
		TypeApkInfoItem item = new TypeApkInfoItem();
        SLog.i(TAG, "TypeApkInfoItem etTypeData item:" + item);
		JSONObject jsonObj;
		List<ApkInfoItem> apkList = new ArrayList<ApkInfoItem>();
		response = AllPageRequest.getTypeData(url, sp, file);
		String result = null;
		if (response != null && response.code() == HttpHelper.HTTP_OK) {
			String etg = response.header("Etag");
			SLog.i(TAG, "getTypeData etg = " + etg);

			SharedPreferences.Editor ed = sp.edit();
			// This key is per file, separate from the plain "Etag" key that doExcute uses.
			ed.putString("EtagColumn" + file.getAbsolutePath(), etg);
			ed.commit();

			try {
				result = response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An empty type means no cache is written, and a later 304 for it yields no data.
			if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(type)) {
				// The file is created first if missing, before SdkTools writes the body under the
				// same name.
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				SdkTools.saveDataToFile(mContext, result, type
						+ "mxstorecolumn.txt");
			}

		} else if (response != null && response.code() == HTTP_304) {
			// A 304 with an empty type has no cache file to read, so result stays null and an
			// empty item is returned.
			if (!TextUtils.isEmpty(type)) {
				result = SdkTools.getDatafromFile(file);
				SLog.i(TAG, "getTypeData code:304, local result = " + result);
			}
		}

		if ((result != null) && (!TextUtils.isEmpty(result))) {
			try {
				jsonObj = new JSONObject(result);
				// app_num and each appscore are read with getInt, so a missing value throws.
				// apkList is attached only after the loop, so entries parsed before the error are
				// dropped.
				item.setTotalNum(jsonObj.getInt("app_num"));
				item.setNextPageUrl(jsonObj.optString("url"));
				JSONArray recommendArray = jsonObj.getJSONArray("apps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.optString("appinfourl"));
					info.setIconUrl(recommendObj.optString("appicon"));
					info.setName(recommendObj.optString("appname"));
					info.setScore(recommendObj.getInt("appscore"));
					info.setPackageName(recommendObj.optString("package"));
					info.setDown_num(recommendObj.optString("down_num"));
					apkList.add(info);

				}
				item.setApkList(apkList);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        SLog.i(TAG, "TypeApkInfoItem getTypeData out");
		return item;
	}

	/**
	 * Returns null when there is no response, the status isn't 200, or reading the body fails.
	 * Once the item exists, a JSON error returns it partly filled. related_apps is parsed first,
	 * so if it is missing every later field stays unset.
	 */
	public static AppDetailInfoItem getAppDetailInfo(final String url) {

		Response response;
		response = AllPageRequest.getAppDetail(url);
		AppDetailInfoItem appDetail = null;
		JSONObject jsonObject;
		ApkInfoItem apkInfo;
		List<ApkInfoItem> relatedAppList = new ArrayList<ApkInfoItem>();
        ArrayList<String> captureList = new ArrayList<String>();
        if (response != null && response.code() == HttpHelper.HTTP_OK) {
			try {
				String result = response.body().string();

				if (result != null) {
					appDetail = new AppDetailInfoItem();

					jsonObject = new JSONObject(result);
					String qrcode_img = jsonObject.optString("qrcode_img");
					// Related apps need integer score and id; a missing one aborts the whole
					// detail parse.
					JSONArray typeArr = jsonObject.getJSONArray("related_apps");
					for (int i = 0; i < typeArr.length(); i++) {
						apkInfo = new ApkInfoItem();

						JSONObject relatedObj = (JSONObject) typeArr.get(i);
						apkInfo.setScore(relatedObj.getInt("score"));
						apkInfo.setName(relatedObj.optString("name"));
						apkInfo.setPackageName(relatedObj.optString("package"));
						apkInfo.setUrl(relatedObj.optString("url"));
						apkInfo.setSize(relatedObj.optString("size"));
						apkInfo.setDown_num(relatedObj.optString("down_num"));
						apkInfo.setApkid(relatedObj.getInt("id"));
						apkInfo.setIconUrl(relatedObj.optString("icon"));

						relatedAppList.add(apkInfo);
					}
					appDetail.setRelated_apkList(relatedAppList);

					// optString gives "" when captures is absent, so no URLs are added. Otherwise
					// the value is split on commas, so "a.png,b.png" becomes two entries.
					String bigUrls = jsonObject.optString("captures");
					if (bigUrls != null && !bigUrls.equals("")) {
						String[] urlsArray = bigUrls.split(",");
						captureList.addAll(Arrays.asList(urlsArray));
					}
					appDetail.setCaptureList(captureList);
					appDetail.setApk_md5(jsonObject.optString("apk_md5"));
					appDetail.setStyle(jsonObject.optString("style"));
					appDetail.setApk_url(jsonObject.optString("apk_url"));
					appDetail.setName(jsonObject.optString("name"));
					appDetail.setPackagename(jsonObject.optString("package"));
					appDetail.setQrcode_img(qrcode_img);
					appDetail.setUpdate_date(jsonObject.optString("update_date"));
					appDetail.setSupport(jsonObject.optString("support"));
					// is_dead, score and id are required integers; these getInt calls throw if any
					// is missing, which leaves the fields after them unset.
					appDetail.setIs_dead(jsonObject.getInt("is_dead"));
					appDetail.setUpdate_log(jsonObject.optString("update_log"));
					appDetail.setVideo_img(jsonObject.optString("video_img"));
					appDetail.setVersioncode(jsonObject.optString("versioncode"));
					appDetail.setScore(jsonObject.getInt("score"));
					appDetail.setVersionname(jsonObject.optString("versionname"));
					appDetail.setOwner(jsonObject.optString("owner"));
					appDetail.setDesc(jsonObject.optString("desc"));
					appDetail.setSize(jsonObject.optString("size"));
					appDetail.setId(jsonObject.getInt("id"));
					appDetail.setBackground(jsonObject.optString("background"));
					appDetail.setInstruction(jsonObject.optString("instruction"));
					appDetail.setDown_num(jsonObject.optString("down_num"));
					// With a video, the literal string "null" is inserted at index 0 of
					// captureList after that list was handed to setCaptureList. The item sees the
					// insert only if it keeps that same list object. Example: ["a.png","b.png"]
					// becomes ["null","a.png","b.png"].
					if (!jsonObject.optString("video_bf").equals("")) {
						appDetail.setVideoUrl(jsonObject.optString("video_bf"));
						captureList.add(0, "null");
					}
					appDetail.setIcon(jsonObject.optString("icon"));

					JSONArray appArray = jsonObject.getJSONArray("attest");

					// Each attest value "1" sets safe and "2" sets official; other values are
					// ignored, and both flags can end up true.
					for (int i = 0; i < appArray.length(); i++) {
						if (appArray.optString(i).equals("1")) {
							appDetail.setSafe(true);
						} else if (appArray.optString(i).equals("2")) {
							appDetail.setOfficial(true);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		return appDetail;
	}

	/**
	 * Runs a search and returns an ApkSearchInfoItem as soon as any response exists, whatever its
	 * status. It is null only when there is no response. A parse error leaves the total or the
	 * list unset.
	 */
	public static ApkSearchInfoItem getSearchInfo(String url) {
		Response response;
		response = AllPageRequest.getSearch(url);
		ApkSearchInfoItem search = null;
		JSONObject jsonObj;
		List<ApkInfoItem> searchList = new ArrayList<ApkInfoItem>();
		if (response != null) {
			search = new ApkSearchInfoItem();
			String result;
			try {
				result = response.body().string();
				jsonObj = new JSONObject(result);
				search.setAppTotal(jsonObj.getInt("app_total"));
				JSONArray recommendArray = jsonObj.getJSONArray("apps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.optString("appinfourl"));
					info.setIconUrl(recommendObj.optString("appicon"));
					info.setName(recommendObj.optString("appname"));
					info.setScore(recommendObj.getInt("appscore"));
					info.setPackageName(recommendObj.optString("package"));
					info.setApkid(recommendObj.getInt("appid"));
					searchList.add(info);
				}
				search.setSearchApps(searchList);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return search;
	}

	/**
	 * The parameter shadows the static mContext; the installed-app check below uses the context
	 * passed in, not the field.
	 */
	public static ArrayList<ApkInfoItem> getRecommend(Context mContext) {
		String url = UrlConst.RECOMM_APP;
		Response response;
		response = AllPageRequest.getRecommendLive(url);

		JSONObject jsonObj;
		ArrayList<ApkInfoItem> infoList = new ArrayList<ApkInfoItem>();
		if (response != null) {
			try {
				String result = response.body().string();
				jsonObj = new JSONObject(result);
				JSONArray recommendArray = jsonObj.getJSONArray("hejiapps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setPackageName(recommendObj.optString("package"));
					// A package with a launch intent counts as installed and is skipped, so only
					// apps that can't be launched on this device are offered.
					Intent intent = mContext.getPackageManager()
							.getLaunchIntentForPackage(info.getPackageName());
					if (intent == null) {
						info.setName(recommendObj.optString("appname"));
						info.setUrl(recommendObj.optString("appurl"));
						info.setIconUrl(recommendObj.optString("appicon"));
						// At most eight apps are kept. The loop still reads every later entry, but
						// adds none of them.
						if (infoList.size() < 8) {
							infoList.add(info);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return infoList;
	}

    /**
     * Same hejiapps shape as getRecommend, but with no installed filter and no cap. Each entry
     * gets type 5 and a required integer appscore.
     */
    public static ArrayList<MiniApkInfoItem> getRecommendLive() {
        Response response;
        String url = UrlConst.RECOMMEDN_LIVE;
        response = AllPageRequest.getRecommendLive(url);

        JSONObject jsonObj;
        ArrayList<MiniApkInfoItem> infoList = new ArrayList<MiniApkInfoItem>();
        if (response != null) {
            try {
                String result = response.body().string();
                jsonObj = new JSONObject(result);
                JSONArray recommendArray = jsonObj.getJSONArray("hejiapps");
                for (int i = 0; i < recommendArray.length(); i++) {
                    JSONObject recommendObj = (JSONObject) recommendArray.get(i);
                    MiniApkInfoItem info = new MiniApkInfoItem();
                    info.setType(5);
                    info.setUrl(recommendObj.optString("appurl"));
                    info.setImageUrl(recommendObj.optString("appicon"));
                    info.setName(recommendObj.optString("appname"));
                    info.setScore(recommendObj.getInt("appscore"));
                    info.setPackageName(recommendObj.optString("package"));
                    infoList.add(info);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return infoList;
    }

	/**
	 * Uploads the list of locally installed apps with this device's MAC address and model. Each
	 * app contributes its name, package, version name and version code. The request goes out only
	 * if every JSON put succeeds.
	 */
	public static void commitAppInfo(final Context context) {
		List<ApkInfoItem> apkList = SdkTools.getAllLocalApps(context);
		String mac = Tools.getLocalMacAddress();
		// A null or empty MAC lookup is replaced by the fixed all-zero string, so the "mac" field
		// is always present.
		if (mac == null || mac.equals("")) {
			mac = "00:00:00:00:00:00";
		}

		ApkInfoItem apkInfo;
		JSONObject jsonObject;
		// Request body shape: {"mac":..., "apps":[{app_name, package_name, vname, vcode}, ...],
		// "model":...}, sent as one JSON string.
		JSONObject param = new JSONObject();
		JSONArray appParams = new JSONArray();
		try {
			for (int i = 0; i < apkList.size(); i++) {
				apkInfo = apkList.get(i);
				jsonObject = new JSONObject();
				jsonObject.put("app_name", apkInfo.getName());
				jsonObject.put("package_name", apkInfo.getPackageName());
				jsonObject.put("vname", apkInfo.getVersionName());
				jsonObject.put("vcode", apkInfo.getVersionCode());
				appParams.put(jsonObject);
			}
			param.put("mac", mac);
			param.put("apps", appParams);
			param.put("model", Build.MODEL);

			String url = "http://store.appmarket.example/api/interface?mod=box";
			AllPageRequest.commitAppInfo(url, param.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches one page of an app list. Once a response exists, the PageInfoItem is returned even
	 * if parsing fails. Every field is read with getString or getInt, so any missing key leaves
	 * the count, next URL and list all unset, since they are attached only after the loop.
	 */
	public static PageInfoItem getPageData(final String url, final int position) {
		Response response;
		response = AllPageRequest.getSearch(url);

		JSONObject jsonObj;
		PageInfoItem pageInfoItem = null;
		ArrayList<ApkInfoItem> apkList = new ArrayList<ApkInfoItem>();
		if (response != null) {
			pageInfoItem = new PageInfoItem();
			String result;
			try {
				result = response.body().string();
				jsonObj = new JSONObject(result);

				int nums = jsonObj.getInt("apps_total");
				String nextUrl = jsonObj.getString("url");
				JSONArray recommendArray = jsonObj.getJSONArray("apps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.getString("appinfourl"));
					info.setIconUrl(recommendObj.getString("appicon"));
					info.setName(recommendObj.getString("appname"));
					info.setScore(recommendObj.getInt("appscore"));
					info.setPackageName(recommendObj.getString("package"));
					apkList.add(info);
				}
				pageInfoItem.setPageNums(nums);
				pageInfoItem.setNextPageUrl(nextUrl);
				pageInfoItem.setApkList(apkList);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return pageInfoItem;
	}

	/**
	 * Parses one page of videos into the caller's bean at typeApkList[position] and modifies that
	 * bean in place. The source map is replaced, and new items are appended to the bean's existing
	 * item list, so repeated pages add up. Example: a bean with 20 items plus a page of 20 holds
	 * 40.
	 */
	public static VideoInfoItem getVideoData(final String url,
			final int position, ArrayList<VideoSearchBean> typeApkList) {
		Response response;
		response = AllPageRequest.getSearch(url);

		JSONObject jsonObj;
		VideoInfoItem videoInfoItem = null;
		if (response != null) {
			videoInfoItem = new VideoInfoItem();
			// position must be inside the list. get() throws IndexOutOfBoundsException, which none
			// of the catch arms handle.
			VideoSearchBean videoBean = typeApkList.get(position);
			// A null slot gets a fresh bean, but that bean is not stored back into typeApkList; it
			// only reaches the caller through the returned item.
			if (videoBean == null) {
				videoBean = new VideoSearchBean();
			}
			String result;
			try {
				result = response.body().string();
				jsonObj = new JSONObject(result);

				int nums = jsonObj.getInt("video_total");
				// The next-page URL is trimmed, so surrounding whitespace from the server doesn't
				// end up in the next request.
				String nextUrl = jsonObj.getString("next_page").trim();

				// 获取视频源
				JSONArray recommendArray = jsonObj.getJSONArray("source");
				HashMap<String, VideoSourceTypeItem> sourceType = new HashMap<String, VideoSourceTypeItem>();
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					VideoSourceTypeItem info = new VideoSourceTypeItem();
					info.setPackageName(recommendObj.getString("package"));
					info.setAppName(recommendObj.getString("appname"));
					info.setAppInfoUrl(recommendObj.getString("appinfourl")
							+ "&channel=" + UrlConst.CHANNEL);
					info.setTagName(recommendObj.getString("slug"));
					info.setIcon(recommendObj.getString("icon"));
					sourceType.put(info.getTagName(), info);
				}
				videoBean.setSourceType(sourceType);

				// 获取现有视频列表
				recommendArray = jsonObj.getJSONArray("items");
				// Reusing the bean's own list is what lets pages add up; a null list is replaced
				// by a new one only for this call.
				ArrayList<VideoSearchItem> sourceItemList = videoBean
						.getSourceItemList();
				if (sourceItemList == null) {
					sourceItemList = new ArrayList<VideoSearchItem>();
				}
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					VideoSearchItem info = new VideoSearchItem();
					info.setIcon(recommendObj.getString("icon"));
					info.setTitle(recommendObj.getString("title"));
					JSONArray sourceArray = recommendObj
							.getJSONArray("data");
					ArrayList<SourceInfoItem> sourceInfoList = new ArrayList<SourceInfoItem>();
					for (int j = 0; j < sourceArray.length(); j++) {
						JSONObject sourceObj = (JSONObject) sourceArray
								.get(j);
						SourceInfoItem sourceInfo = new SourceInfoItem();
						sourceInfo.setSourceSlug(sourceObj
								.getString("source_slug"));
						sourceInfo.setLinkData(sourceObj
								.getString("link_data"));
						sourceInfoList.add(sourceInfo);
					}
					info.setSourceList(sourceInfoList);
					sourceItemList.add(info);
				}
				videoBean.setSourceItemList(sourceItemList);

				videoInfoItem.setNextPageUrl(nextUrl);
				videoInfoItem.setPageNums(nums);
				videoInfoItem.setVideoBean(videoBean);

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return videoInfoItem;
	}

	/**
	 * Appends the newest games to the caller's list and returns that same list. If parsing fails
	 * part way, the entries added so far stay in it. typeApkList must be non-null whenever the
	 * response has apps.
	 */
	public static List<ApkInfoItem> getGameNewestData(
			List<ApkInfoItem> typeApkList) {
		Response response;
		String url = UrlConst.GAME_NEW_URL;
		response = AllPageRequest.getSearch(url);

		JSONArray jsonArray;
		JSONObject jsonObj;
		List<ApkInfoItem> apkList = typeApkList;
		if (response != null) {
			String result;
			try {
				result = response.body().string();
				// The root here is an array, and only its first object's "apps" is read; an empty
				// array throws JSONException from get(0).
				jsonArray = new JSONArray(result);
				jsonObj = (JSONObject) jsonArray.get(0);
				JSONArray recommendArray = jsonObj.getJSONArray("apps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.getString("url"));
					info.setIconUrl(recommendObj.getString("icon"));
					info.setName(recommendObj.getString("name"));
					info.setScore(recommendObj.getInt("score"));
					info.setPackageName(recommendObj.getString("package"));
					apkList.add(info);
				}
				// The four catch arms below all just print the trace, so any failure falls through
				// to return the caller's list as it stands.
				return apkList;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return apkList;
	}

	/**
	 * Reads up to three rank groups from a top-level array. Group 0 fills videoInfoList, group 1
	 * gameInfoList and group 2 softInfoList, and each keeps at most six apps. The RankPageItem
	 * exists before the body is read, so a failure returns it with whatever was set so far.
	 */
	public static RankPageItem getRankPageData() {
		Response response;
		RankPageItem rankPageItem = null;
		String url = UrlConst.GAME_RANK_URL;
		response = AllPageRequest.getSearch(url);

		JSONArray jsonArray;
		JSONObject jsonObj;
		JSONArray appArray;
		HashMap<String, String> titleMap = new HashMap<String, String>();
		ArrayList<ApkInfoItem> videoInfoList = new ArrayList<ApkInfoItem>();
		ArrayList<ApkInfoItem> gameInfoList = new ArrayList<ApkInfoItem>();
		ArrayList<ApkInfoItem> softInfoList = new ArrayList<ApkInfoItem>();
		if (response != null) {
			String result;
			try {

				rankPageItem = new RankPageItem();

				result = response.body().string();
				jsonArray = new JSONArray(result);

				// Example: an array of five groups of ten apps uses only groups 0 to 2, with six
				// apps each. With only two groups, softInfoList stays empty and the rank3 title
				// keys are never added.
				for (int i = 0; i < 3 && i < jsonArray.length(); i++) {
					jsonObj = (JSONObject) jsonArray.get(i);
					appArray = jsonObj.getJSONArray("apps");

					if (i == 0) {
						titleMap.put("rank1_name", jsonObj.getJSONObject("name")
								.getString("zh"));
						titleMap.put("rank1_img", jsonObj.getString("icon"));
						// The loop is capped at six, and shorter app arrays end it early through
						// the length check.
						for (int j = 0; j < 6; j++) {
							if (j >= appArray.length()) {
								break;
							}
							JSONObject appObj = (JSONObject) appArray.get(j);
							ApkInfoItem apkInfo = new ApkInfoItem();
							apkInfo.setUrl(appObj.getString("url"));
							apkInfo.setIconUrl(appObj.getString("icon"));
							apkInfo.setName(appObj.getString("name"));
							apkInfo.setScore(appObj.getInt("score"));
							apkInfo.setPackageName(appObj.getString("package"));
							videoInfoList.add(apkInfo);
						}
					} else if (i == 1) {
						titleMap.put("rank2_name", jsonObj.getJSONObject("name")
								.getString("zh"));
						titleMap.put("rank2_img", jsonObj.getString("icon"));
						for (int j = 0; j < 6; j++) {
							if (j >= appArray.length()) {
								break;
							}
							JSONObject appObj = (JSONObject) appArray.get(j);
							ApkInfoItem apkInfo = new ApkInfoItem();
							apkInfo.setUrl(appObj.getString("url"));
							apkInfo.setIconUrl(appObj.getString("icon"));
							apkInfo.setName(appObj.getString("name"));
							apkInfo.setScore(appObj.getInt("score"));
							apkInfo.setPackageName(appObj.getString("package"));
							gameInfoList.add(apkInfo);
						}
					} else if (i == 2) {
						titleMap.put("rank3_name", jsonObj.getJSONObject("name")
								.getString("zh"));
						titleMap.put("rank3_img", jsonObj.getString("icon"));
						for (int j = 0; j < 6; j++) {
							if (j >= appArray.length()) {
								break;
							}
							JSONObject appObj = (JSONObject) appArray.get(j);
							ApkInfoItem apkInfo = new ApkInfoItem();
							apkInfo.setUrl(appObj.getString("url"));
							apkInfo.setIconUrl(appObj.getString("icon"));
							apkInfo.setName(appObj.getString("name"));
							apkInfo.setScore(appObj.getInt("score"));
							apkInfo.setPackageName(appObj.getString("package"));
							softInfoList.add(apkInfo);
						}
					}

				}
				rankPageItem.setTitleMap(titleMap);
				rankPageItem.setGameInfoList(gameInfoList);
				rankPageItem.setSoftInfoList(softInfoList);
				rankPageItem.setVideoInfoList(videoInfoList);
				// On success the item goes back with all four fields set; every error path skips
				// these setters.
				return rankPageItem;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return rankPageItem;
	}

	/**
	 * Appends every parsed item to the inner list at position and returns the same outer list.
	 * Items added before an error stay in it. position must be a valid index whose inner list is
	 * non-null.
	 */
	public static ArrayList<ArrayList<SubjectInfoItem>> getMoreVideoData(
			final String url, final int position,
			ArrayList<ArrayList<SubjectInfoItem>> typeApkList) {
		Response response;
		response = AllPageRequest.getSearch(url);

		JSONObject jsonObj;
		if (response != null) {
			String result;
			try {
				result = response.body().string();
				jsonObj = new JSONObject(result);
				JSONArray recommendArray = jsonObj.getJSONArray("items");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					SubjectInfoItem info = new SubjectInfoItem();
					info.setUrl(recommendObj.getString("url"));
					info.setName(recommendObj.getString("name"));
					info.setBg(recommendObj.getString("bg"));
					info.setImage(recommendObj.getString("img"));
					info.setImage2(recommendObj.getString("img2"));
					// Each item needs url, name, bg, img and img2 through getString, so one
					// missing key ends the loop.
					typeApkList.get(position).add(info);
				}
				return typeApkList;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return typeApkList;
	}

	/**
	 * Same append-in-place behavior as getGameNewestData, but the root is an object with an "apps"
	 * array of appinfourl, appicon and appname fields.
	 */
	public static ArrayList<ApkInfoItem> getNewestData(
			ArrayList<ApkInfoItem> typeApkList) {
		Response response;
		response = AllPageRequest
				.getNewestInfo("http://store.appmarket.example/api/interface");

		JSONObject jsonObj;
		// apkList is the caller's list, not a copy, so the appends are visible to the caller even
		// on the error path.
		ArrayList<ApkInfoItem> apkList = typeApkList;
		if (response != null) {
			String result;
			try {
				result = response.body().string();
				jsonObj = new JSONObject(result);
				JSONArray recommendArray = jsonObj.getJSONArray("apps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.getString("appinfourl"));
					info.setIconUrl(recommendObj.getString("appicon"));
					info.setName(recommendObj.getString("appname"));
					info.setScore(recommendObj.getInt("appscore"));
					info.setPackageName(recommendObj.getString("package"));
					apkList.add(info);
				}
				return apkList;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return apkList;
	}

	/**
	 * Reads a rank response whose lists are in named arrays rank1, rank2 and rank3, plus their
	 * titles and images, with no cap on the number of apps. rank1 fills videoInfoList, rank2
	 * gameInfoList and rank3 softInfoList. Any missing key leaves the item created but with none
	 * of its fields set.
	 */
	public static RankPageItem getRankData() {
		Response response;
		RankPageItem rankPageItem = null;
		response = AllPageRequest.getRankInfo("http://store.appmarket.example/api/interface");

		JSONObject jsonObj;
		JSONArray infoArray;
		JSONObject cateObject;
		ApkInfoItem apkInfo;
		HashMap<String, String> titleMap;
		ArrayList<ApkInfoItem> videoInfoList;
		ArrayList<ApkInfoItem> gameInfoList;
		ArrayList<ApkInfoItem> softInfoList;
		if (response != null) {
			String result;
			try {
				rankPageItem = new RankPageItem();

				result = response.body().string();
				jsonObj = new JSONObject(result);
				infoArray = jsonObj.getJSONArray("rank1");
				titleMap = new HashMap<String, String>();
				videoInfoList = new ArrayList<ApkInfoItem>();
				gameInfoList = new ArrayList<ApkInfoItem>();
				softInfoList = new ArrayList<ApkInfoItem>();
				for (int i = 0; i < infoArray.length(); i++) {
					cateObject = infoArray.getJSONObject(i);
					apkInfo = new ApkInfoItem();
					apkInfo.setUrl(cateObject.getString("url"));
					apkInfo.setIconUrl(cateObject.getString("icon"));
					apkInfo.setName(cateObject.getString("name"));
					apkInfo.setScore(cateObject.getInt("score"));
					apkInfo.setPackageName(cateObject.getString("package"));
					videoInfoList.add(apkInfo);
				}

				infoArray = jsonObj.getJSONArray("rank2");
				for (int i = 0; i < infoArray.length(); i++) {
					cateObject = infoArray.getJSONObject(i);
					apkInfo = new ApkInfoItem();
					apkInfo.setUrl(cateObject.getString("url"));
					apkInfo.setIconUrl(cateObject.getString("icon"));
					apkInfo.setName(cateObject.getString("name"));
					apkInfo.setScore(cateObject.getInt("score"));
					apkInfo.setPackageName(cateObject.getString("package"));
					gameInfoList.add(apkInfo);
				}

				infoArray = jsonObj.getJSONArray("rank3");
				for (int i = 0; i < infoArray.length(); i++) {
					cateObject = infoArray.getJSONObject(i);
					apkInfo = new ApkInfoItem();
					apkInfo.setUrl(cateObject.getString("url"));
					apkInfo.setIconUrl(cateObject.getString("icon"));
					apkInfo.setName(cateObject.getString("name"));
					apkInfo.setScore(cateObject.getInt("score"));
					apkInfo.setPackageName(cateObject.getString("package"));
					softInfoList.add(apkInfo);
				}
				// The same six titleMap keys as getRankPageData, so a view can read either result
				// the same way.
				titleMap.put("rank1_name", jsonObj.getString("rank1_name"));
				titleMap.put("rank2_name", jsonObj.getString("rank2_name"));
				titleMap.put("rank3_name", jsonObj.getString("rank3_name"));
				titleMap.put("rank1_img", jsonObj.getString("rank1_img"));
				titleMap.put("rank2_img", jsonObj.getString("rank2_img"));
				titleMap.put("rank3_img", jsonObj.getString("rank3_img"));
				rankPageItem.setGameInfoList(gameInfoList);
				rankPageItem.setSoftInfoList(softInfoList);
				rankPageItem.setVideoInfoList(videoInfoList);
				rankPageItem.setTitleMap(titleMap);

				return rankPageItem;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return rankPageItem;
	}

	/**
	 * Returns null when there is no response or the body can't be read, since the list is created
	 * only after the read. After that, a JSON error returns the entries parsed so far.
	 */
	public static ArrayList<ApkInfoItem> getRecommendInfo(String url){

		Response response;
		ArrayList<ApkInfoItem> infoList = null;
		response = AllPageRequest.getSearch(url);

		if (response != null) {
			String result = null;
			try {
				result = response.body().string();
				infoList = new ArrayList<ApkInfoItem>();
				JSONObject jsonObj = new JSONObject(result);
				JSONArray recommendArray = jsonObj.getJSONArray("items");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray
							.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.getString("url"));
					info.setIconUrl(recommendObj.getString("icon"));
					info.setName(recommendObj.getString("name"));
					info.setScore(recommendObj.getInt("score"));
					info.setPackageName(recommendObj.getString("package"));
					infoList.add(info);
				}
				return infoList;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return infoList;
	
	}
	
	/**
	 * Builds a named video collection by joining each item with its source through source_slug.
	 * Unlike the other source parsers, appinfourl here gets no channel suffix.
	 */
	public static RecommendVideoItem getRecommendVideo(String url) {

		Response response;
		RecommendVideoItem videoItem = null;
		response = AllPageRequest.getSearch(url);

		if (response != null) {
			String result = null;
			try {
				videoItem = new RecommendVideoItem();
				result = response.body().string();
				JSONObject jsonObj = new JSONObject(result);
				String collectName = jsonObj.getString("name");
				ArrayList<VideoAllInfo> infoList = new ArrayList<VideoAllInfo>();
				VideoAllInfo info;
				VideoSourceType sourceType;
				HashMap<String, VideoSourceType> sourceMap = new HashMap<String, VideoSourceType>();
				// The map from slug to source has to be complete before the items are read,
				// because each item copies four fields from it.
				JSONArray recommendArray = jsonObj.getJSONArray("source");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					sourceType = new VideoSourceType();
					sourceType.packageName = recommendObj.getString("package");
					sourceType.appName = recommendObj.getString("appname");
					sourceType.appInfoUrl = recommendObj.getString("appinfourl");
					sourceType.tagName = recommendObj.getString("slug");
					sourceType.icon = recommendObj.getString("icon");
					sourceMap.put(sourceType.tagName, sourceType);
				}

				recommendArray = jsonObj.getJSONArray("items");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					info = new VideoAllInfo();
					info.title = recommendObj.getString("title");
					info.image = recommendObj.getString("icon");
					info.linkData = recommendObj.getString("link_data");
					info.tagName = recommendObj.getString("source_slug");
					// Every item's source_slug must appear in "source". Otherwise get returns null
					// and the field access throws NullPointerException, which none of the catch
					// arms handle.
					info.appName = sourceMap.get(info.tagName).appName;
					info.icon = sourceMap.get(info.tagName).icon;
					info.appInfoUrl = sourceMap.get(info.tagName).appInfoUrl;
					info.packageName = sourceMap.get(info.tagName).packageName;
					infoList.add(info);
				}
				videoItem.setCollectName(collectName);
				videoItem.setInfoList(infoList);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return videoItem;

	}

	/**
	 * Parses the initial search suggestions from "hejiapps". It returns null when there is no
	 * response or the read fails, and the list parsed so far after a JSON error.
	 */
	public static ArrayList<ApkInfoItem> getSearchInitData(String url) {

		Response response;
		ArrayList<ApkInfoItem> apkList = null;
		response = AllPageRequest.getSearch(url);

		if (response != null) {
			String result = null;
			try {
				result = response.body().string();
				apkList = new ArrayList<ApkInfoItem>();
				JSONObject jsonObj = new JSONObject(result);
				JSONArray recommendArray = jsonObj.getJSONArray("hejiapps");
				for (int i = 0; i < recommendArray.length(); i++) {
					JSONObject recommendObj = (JSONObject) recommendArray
							.get(i);
					ApkInfoItem info = new ApkInfoItem();
					info.setType(5);
					info.setUrl(recommendObj.getString("appurl"));
					info.setIconUrl(recommendObj.getString("appicon"));
					info.setName(recommendObj.getString("appname"));
					info.setScore(recommendObj.getInt("appscore"));
					info.setPackageName(recommendObj.getString("package"));
					apkList.add(info);
				}
				return apkList;

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return apkList;
	}

	/**
	 * Parses one page of search results. It returns null only with no response. On a parse error
	 * the item comes back with neither apkList2 nor the total set, since both setters come after
	 * the loop.
	 */
	public static SearchInfoItem getSearchData(String url){
				
				Response response;
				SearchInfoItem searchInfoItem = null;
				response = AllPageRequest.getSearch(url);
				
				JSONObject jsonObj;
				ArrayList<ApkInfoItem> apkList2;
		        if (response != null){
		        	try {
		        		searchInfoItem = new SearchInfoItem();  
		        		String result = response.body().string();
		        		apkList2 = new ArrayList<ApkInfoItem>();  
		        		jsonObj = new JSONObject(result);
		        		int totalNum = jsonObj.getInt("app_total");
						JSONArray recommendArray = jsonObj.getJSONArray("apps");
						for(int i=0;i<recommendArray.length();i++)
						{
							JSONObject recommendObj = (JSONObject) recommendArray.get(i);
							ApkInfoItem info = new ApkInfoItem();
							info.setType(5);
							info.setUrl(recommendObj.getString("appinfourl"));
							info.setIconUrl(recommendObj.getString("appicon"));
							info.setName(recommendObj.getString("appname"));
							info.setScore(recommendObj.getInt("appscore"));
							info.setPackageName(recommendObj.getString("package"));
							apkList2.add(info);
						}
						searchInfoItem.setApkList2(apkList2);
						searchInfoItem.setTotalNum(totalNum);
						return searchInfoItem;
						
		        	} catch (UnsupportedEncodingException e) {
		        		
						e.printStackTrace();
					} catch (JSONException e) {
						 e.printStackTrace();
					} catch (ClientProtocolException e) {
						
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        	
		        }
		        return searchInfoItem;
			}
	
	/**
	 * Parses a video search page into a VideoSearchBean wrapped in a VedioSearchInfo. The body is
	 * parsed only when time equals searchTime; otherwise the caller's bean is wrapped unchanged.
	 * init resets and reloads the bean. A non-init page with a non-zero error_code makes the
	 * method return null.
	 */
	public static VedioSearchInfo getVedioSearchData(String url, Boolean init, int time, int searchTime, int totalNum, VideoSearchBean videoSearchBean){
		Response response;
		VedioSearchInfo vedioSearchInfo = null;
		response = AllPageRequest.getSearch(url);
		
		VideoSearchBean videoBean;
		
		JSONObject jsonObj;
        if (response != null){
        	try {
        		vedioSearchInfo = new VedioSearchInfo();
        		// Different time and searchTime values mark a response to an older search, so its
        		// body is ignored and the current bean is wrapped unchanged.
        		if(time == searchTime){
        			if(videoSearchBean == null){
        		       videoBean = new VideoSearchBean();
        		    }
        		    else{
        			  // On init an existing bean is emptied first; both its item list and its
        			  // source map must be non-null for these clears.
        			  if(init == true){
        			      videoSearchBean.setTotalNum(0);
        			      videoSearchBean.getSourceItemList().clear();
        			      videoSearchBean.getSourceType().clear();
        		      }
        			  videoBean = videoSearchBean;
        		    }
        		    
        		    String result = response.body().string();
        		    jsonObj = new JSONObject(result); 
        		    // The total comes from item_num on init and from total otherwise. Only the
        		    // non-init shape carries an error_code.
        		    if(init == true){
        		        videoBean.setTotalNum(jsonObj.getInt("item_num"));
        		    }
        		    else{
        		    	videoBean.setTotalNum(jsonObj.getInt("total"));
        		    	int errorCode = jsonObj.getInt("error_code");
        		    	if(errorCode != 0){
        		    		
        		    		vedioSearchInfo.setErrorCode(errorCode);
        		    		
        		    		// The error code is stored on an object that is then dropped, so the
        		    		// caller only sees null.
        		    		return null;
        		    	}
        		    }
        		   
            		 //获取视频源
    		        JSONArray recommendArray = jsonObj.getJSONArray("source");
    		        HashMap<String, VideoSourceTypeItem> sourceType = new HashMap<String, VideoSourceTypeItem>();
    		        for(int i = 0; i < recommendArray.length(); i++){
    		        	JSONObject recommendObj = (JSONObject) recommendArray.get(i);
    		        	VideoSourceTypeItem info = new VideoSourceTypeItem();
    		        	info.setPackageName(recommendObj.getString("package"));
    		        	info.setAppName(recommendObj.getString("appname"));
    		        	// As in the aggregation parser, the channel is appended with "&" to a URL
    		        	// that is expected to already have a query string.
    		        	info.setAppInfoUrl(recommendObj.getString("appinfourl") + "&channel=" + UrlConst.CHANNEL);
    		        	info.setTagName(recommendObj.getString("slug"));
    		        	info.setIcon(recommendObj.getString("icon"));
    					sourceType.put(info.getTagName(), info);
    		        }
    		        videoBean.setSourceType(sourceType);
    		        JSONArray sourceArray;
				    
    		        //获取视频
    		        recommendArray = jsonObj.getJSONArray("items");
    		        // Each call starts a new item list, and the old one is only read for the
    		        // carry-over below.
    		        ArrayList<VideoSearchItem> sourceItemList = new ArrayList<VideoSearchItem>();
                    for(int i = 0; i < recommendArray.length(); i++){
                    	JSONObject recommendObj = (JSONObject) recommendArray.get(i);
					    VideoSearchItem info = new VideoSearchItem(); 
					    info.setIcon(recommendObj.getString("icon"));
                        info.setTitle(recommendObj.getString("title"));
                        sourceArray = recommendObj.getJSONArray("data");
                        ArrayList<SourceInfoItem> sourceInfoList = new ArrayList<SourceInfoItem>();
                        for(int j = 0; j < sourceArray.length(); j++){
                        	JSONObject sourceObj = (JSONObject) sourceArray.get(j);
                        	SourceInfoItem sourceInfo = new SourceInfoItem();
                        	sourceInfo.setSourceSlug(sourceObj.getString("source_slug"));
                        	sourceInfo.setLinkData(sourceObj.getString("link_data"));
                        	sourceInfoList.add(sourceInfo);
                        }
                        info.setSourceList(sourceInfoList);
                        sourceItemList.add(info);
                    }
                    
                    // When the caller's totalNum is above the new total, the first (totalNum -
                    // total) old items are added after the new ones. Example: totalNum 30 and a
                    // total of 25 copy old items 0 to 4. The old list must hold at least that
                    // many, or get throws IndexOutOfBoundsException.
                    if(videoBean.getSourceItemList() != null){
                    	if(totalNum > videoBean.getTotalNum()){
                    		int count = totalNum - videoBean.getTotalNum();
                    		for(int j = 0; j < count; j++){
                    			sourceItemList.add(videoBean.getSourceItemList().get(j));
                    		}
                    		videoBean.getSourceItemList().clear();
                    			
                    	}
                    }
                   
                    videoBean.setSourceItemList(sourceItemList);
                    
                    
        		}
        		else{
        			 // The stale branch never reads the body and leaves the bean exactly as the
        			 // caller passed it, which may be null.
        			 videoBean = videoSearchBean;
        		}
                vedioSearchInfo.setVideoSearchBean(videoBean);
				
	    	} catch (UnsupportedEncodingException e) {
	    	
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	    }
	    return vedioSearchInfo;
	  }
	
	/**
	 * Fetches the recommended live entry and returns its url and package. It is null only with no
	 * response; a parse failure returns an empty LiveUrl.
	 */
	public static LiveUrl getRecommLive() {
		Response response;
		LiveUrl liveBean = null;
		String url = "http://store.appmarket.example/api/direct_broadcast_replace/interface";
		response = AllPageRequest.getSearch(url);
		
		JSONObject jsonObj;
        if (response != null){
        	try {
        		liveBean = new LiveUrl();
        		String result = response.body().string();    		    
        		jsonObj = new JSONObject(result);    
        		// "data" is read with getString and parsed again, which works whether the server
        		// sends it as a nested object or as a JSON string.
        		JSONObject Obj = new JSONObject(jsonObj.getString("data"));
            	JSONArray array = Obj.getJSONArray("app_info");
					// Only the first app_info entry is used; an empty array throws JSONException
					// and leaves the LiveUrl with no fields set.
					JSONObject recommendObj = (JSONObject) array.get(0);
				    
					liveBean.setUrl((recommendObj.getString("url")));
					liveBean.setPkg(recommendObj.getString("pkg"));
										
	    	} catch (UnsupportedEncodingException e) {
	    	
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	    }
	    return liveBean;
	
	}

	/**
	 * Asks the server which installed apps have updates and returns the list, which is never null.
	 * It is empty when there is no response, the body is empty, or parsing fails before the first
	 * entry.
	 */
	public static ArrayList<ApkInfoItem> getAppUpdate(JSONObject params) {
		Response response;
		// String concatenation appends the JSONObject's toString text directly after the base URL.
		response = AllPageRequest.getSearch(UrlConst.apk_update + params);

		JSONArray pkgJosnArray;
		JSONObject jsonObj;
		JSONObject updateObj;
		ArrayList<ApkInfoItem> updateInfoList = new ArrayList<ApkInfoItem>();
        if (response != null){
        	try {
        		String result = response.body().string();
        		// An empty body is skipped rather than parsed, since parsing "" would throw.
        		if(!result.equals("")){
            		jsonObj = new JSONObject(result);
            		pkgJosnArray = jsonObj.getJSONArray("packages");
                    if(pkgJosnArray.length() >0){
                        for(int i =0;i<pkgJosnArray.length();i++){
                        	updateObj = pkgJosnArray.getJSONObject(i);
                        	ApkInfoItem updateInfo = new ApkInfoItem();
                        	updateInfo.setName(updateObj.getString("app_name"));
                        	updateInfo.setIconUrl(updateObj.getString("app_icon"));
                        	updateInfo.setPackageName(updateObj.getString("package_name"));
                        	updateInfo.setUrl(updateObj.getString("apk_url"));
                        	updateInfo.setVersionName(updateObj.getString("version_name"));
                        	updateInfo.setSize(updateObj.getString("app_size"));
                        		
                        	updateInfoList.add(updateInfo);
                        }
                    }
            	}
	    	} catch (UnsupportedEncodingException e) {
	    	
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return updateInfoList;
	
	}

}
