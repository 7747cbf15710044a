/*
 * Serializable bean holding the detail record of one app: package and version strings, apk_url and
 * apk_md5, text fields such as desc, instruction and update_log, image and video strings, counters
 * and flags, plus a related-app list and a capture list. Every accessor reads or writes one field
 * with no validation or conversion, so values keep whatever form the filling code supplies; size
 * and down_num, for example, stay strings. Because it implements Serializable and no field is
 * transient, default Java serialization writes every field here, the lists included.
 */
package com.mx.renrolix.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppDetailInfoItem implements Serializable {
    private String apk_md5;
    private String style;
    private String apk_url;
    private String name;
    private String packagename;
    private String attest;
    /**
     * update_date and support are public, so callers can change them directly as well as through
     * their setters.
     */
    public String update_date;
    public String support;
    private String instruction;
    /**
     * is_dead, score and id are ints, so each reads 0 until set, while the String fields read
     * null.
     */
    private int is_dead;
    private String update_log;
    private String video_img;
    private String versioncode;
    private int score;
    private String versionname;
    private String owner;
    private String desc;
    private String size;
    private String videoUrl;
    private int id;
    private String down_num;
    private String icon;
    private String qrcode_img;
    private String background;
    /**
     * Both flags start false; isSafe() with setSafe() follows the JavaBeans boolean pattern, so
     * bean-style tools see a property named safe, and likewise official.
     */
    private boolean isSafe = false;
    private boolean isOfficial = false;
    /**
     * Both lists are null until their setters run, so iterating one before that throws
     * NullPointerException; the setters keep the caller's list object itself, not a copy.
     */
    private List<ApkInfoItem> related_apkList = null;
    private ArrayList<String> captureList = null;

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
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

    /**
     * Stored as an int rather than a boolean, so any int value passes through unchanged.
     */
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

    public String getQrcode_img() {
        return qrcode_img;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }


    public boolean isSafe() {
        return isSafe;
    }

    public void setSafe(boolean safe) {
        isSafe = safe;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    /**
     * Returns the stored related-app list reference, or null if setRelated_apkList was never
     * called or was given null.
     */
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
