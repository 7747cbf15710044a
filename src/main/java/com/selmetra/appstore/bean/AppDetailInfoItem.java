/*
 * Serializable record of one app's details, with a plain getter and setter for each field and no
 * logic of its own. Most values, including down_num, size and versioncode, are kept as strings, so
 * any numeric comparison needs parsing by the caller. Lists and strings start null, numbers at
 * zero and the two flags at false until a setter runs.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppDetailInfoItem implements Serializable {

    /**
     * Fixed so previously serialized instances still load; changing it breaks deserialization of
     * saved objects.
     */
    private static final long serialVersionUID = 7916491570141468640L;
    private int id;
    private String apk_url;
    private String name;
    private String packagename;
    /**
     * Stored as text, not a number, so sorting by it needs parsing first.
     */
    private String down_num;
    private String icon;
    private String qrcode_img;
    private int score;
    private String size;
    private String owner;
    private String desc;
    /**
     * Version code is held as a string; compare numerically only after parsing.
     */
    private String versioncode;
    private String versionname;
    /**
     * Public although accessors exist, so it can also be changed directly, bypassing
     * setUpdate_date.
     */
    public String update_date;
    private String attest;
    /**
     * Public like update_date, readable and writable without its accessors.
     */
    public String support;
    private String apk_md5;
    private String videoUrl;
    private String style;
    /**
     * An int rather than a boolean; the code gives no meaning to particular values.
     */
    private int is_dead;
    /**
     * Flags default to false, so an item built without setters reports neither flag.
     */
    private boolean isSafe = false;
    private boolean isOfficial = false;
    /**
     * Null until setRelated_apkList runs; callers must check before iterating.
     */
    private List<ApkInfoItem> related_apkList = null;
    private String video_img;
    private String update_log;
    /**
     * Also null by default; the setter stores the given list itself, so later changes to it show
     * through the getter.
     */
    private ArrayList<String> captureList = null;
    private String background;
    private String instruction;


    public ArrayList<String> getCaptureList() {
        return captureList;
    }

    public void setCaptureList(ArrayList<String> captureList) {
        this.captureList = captureList;
    }

    public String getApk_md5() {
        return apk_md5;
    }

    public void setApk_md5(String apk_md5) {
        this.apk_md5 = apk_md5;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getAttest() {
        return attest;
    }

    public void setAttest(String attest) {
        this.attest = attest;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public int getIs_dead() {
        return is_dead;
    }

    public void setIs_dead(int is_dead) {
        this.is_dead = is_dead;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    /**
     * Score is a plain int with no range check in this class.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDown_num() {
        return down_num;
    }

    public void setDown_num(String down_num) {
        this.down_num = down_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    /**
     * @return the qrcode_img
     */
    public String getQrcode_img() {
        return qrcode_img;
    }

    /**
     * @param qrcode_img the qrcode_img to set
     */
    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }

    /**
     * Boolean accessors use the is/set naming, so the getter is isSafe() while the setter is
     * setSafe.
     */
    public boolean isSafe() {
        return isSafe;
    }

    public void setSafe(boolean isSafe) {
        this.isSafe = isSafe;
    }

    /**
     * @return the isOfficial
     */
    public boolean isOfficial() {
        return isOfficial;
    }

    /**
     * @param isOfficial the isOfficial to set
     */
    public void setOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
    }

    public List<ApkInfoItem> getRelated_apkList() {
        return related_apkList;
    }

    public void setRelated_apkList(List<ApkInfoItem> related_apkList) {
        this.related_apkList = related_apkList;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }


}
