package com.selmetra.appstore.bean;

//每日回播item
public class BackItem {
    public int id;  //ID
    public int menuId;//回播电视频道名所在进来的menuID
    public String title;  //电视台名称
    public String date;  //节目日期
    public String channelString; //频道json 字符串
    public boolean isSubcribe; //电视是否被收藏
    public String keyWord;  //频道名称首字拼音
    public String startTime; //开始播放时间
    public String endTime; //结束播放时间
    public String duration; //时长


}
