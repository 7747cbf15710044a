/*
 * Bundles a rank page with a list of video-search-item lists and a list of source-type maps keyed
 * by string.
 */
package com.selmetra.appstore.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieRankInfo {
    public RankPageItem rankPageItem;
    public ArrayList<ArrayList<VideoSearchItem>> itemOuteLists;//外层
    public ArrayList<HashMap<String,VideoSourceTypeItem>> itemTypeLists;
}
