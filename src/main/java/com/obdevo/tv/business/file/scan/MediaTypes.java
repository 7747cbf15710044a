/*
 * Central table of media types. Each constant gets a consecutive int id at class load, and the
 * constants are grouped so that audio, video and image ids form contiguous ranges for the range
 * tests. A static block maps lower-case file extensions to CategoryInfo records and ids to MIME
 * types. Lookups by path or by bare extension ignore case and return null for anything not
 * registered.
 */
package com.obdevo.tv.business.file.scan;

import java.util.HashMap;
import java.util.Locale;

public class MediaTypes {
    /**
     * MP3 receives id 0, and each following constant gets the next integer, so the audio range
     * spans 0 to 12 (FLAC).
     */
    public static final int TYPE_MP3 = allocateTypeId();
    private static final int AUDIO_FIRST = TYPE_MP3; // range start
    public static final int TYPE_M4A = allocateTypeId();
    public static final int TYPE_WAV = allocateTypeId();
    public static final int TYPE_WMA = allocateTypeId();
    public static final int TYPE_OGG = allocateTypeId();
    
    public static final int TYPE_AAC = allocateTypeId();
    public static final int TYPE_AC3 = allocateTypeId();
    public static final int TYPE_APE = allocateTypeId();
    public static final int TYPE_MP2 = allocateTypeId();
    public static final int TYPE_MPA = allocateTypeId();
    public static final int TYPE_M1A = allocateTypeId();
    public static final int TYPE_M2A = allocateTypeId();
    public static final int TYPE_FLAC = allocateTypeId();
    private static final int AUDIO_LAST = TYPE_FLAC; // range end
    
    /**
     * Video starts right after FLAC: MP4 is 13, and the range ends at ISO, which is 30.
     */
    public static final int TYPE_MP4 = allocateTypeId();
    private static final int VIDEO_FIRST = TYPE_MP4; // range start
    public static final int TYPE_M4V = allocateTypeId();
    public static final int TYPE_3GP = allocateTypeId();
    public static final int TYPE_3G2 = allocateTypeId();
    public static final int TYPE_WMV = allocateTypeId();
    public static final int TYPE_ASF = allocateTypeId();
    
    public static final int TYPE_MKV = allocateTypeId();
    public static final int TYPE_AVI = allocateTypeId();
    public static final int TYPE_FLV = allocateTypeId();
    public static final int TYPE_WM = allocateTypeId();
    public static final int TYPE_RM = allocateTypeId();
    public static final int TYPE_RMVB = allocateTypeId();
    public static final int TYPE_MOV = allocateTypeId();
    public static final int TYPE_WEBM = allocateTypeId();
    public static final int TYPE_TS = allocateTypeId();
    public static final int TYPE_TP = allocateTypeId();
    public static final int TYPE_M2TS = allocateTypeId();
    public static final int TYPE_ISO = allocateTypeId();
    private static final int VIDEO_LAST = TYPE_ISO; // range end
    
    /**
     * Images take 31 (JPG) to 36 (WEBP). A new type must be declared between its group's FIRST and
     * LAST constants and also registered, or the range tests and the MIME lookup will miss it.
     */
    public static final int TYPE_JPG = allocateTypeId();
    private static final int IMAGE_FIRST = TYPE_JPG; // range start
    public static final int TYPE_GIF = allocateTypeId();
    public static final int TYPE_PNG = allocateTypeId();
    public static final int TYPE_BMP = allocateTypeId();
    
    public static final int TYPE_WBMP = allocateTypeId();
    public static final int TYPE_WEBP = allocateTypeId();
    private static final int IMAGE_LAST = TYPE_WEBP; // range end
    /** Thumbnails of these types are saved as PNG to keep transparency (APK icons). */
    public static final int PNG_THUMB_TYPE = TYPE_PNG;
    
    /**
     * APK gets id 37, outside every media range, so only isApkType matches it.
     */
    public static final int TYPE_APK = allocateTypeId();
    /**
     * Equal to TYPE_APK, as is INDEXED below, so both names select id 37.
     */
    public static final int ALT_PNG_THUMB_TYPE = TYPE_APK;
    /** Downloads of this type are added to the category index when they finish. */
    public static final int INDEXED = TYPE_APK;

    /**
     * Keyed by lower-case extension without the dot. Several extensions can share one id; for
     * example, mpg, mpeg and mp4 all map to TYPE_MP4.
     */
    private static HashMap<String, CategoryInfo> typeByExtension = new HashMap<String, CategoryInfo>();

    /**
     * Holds one MIME type per id. When several extensions share an id, the last register call
     * wins.
     */
    private static final HashMap<Integer, String> mimeByType = new HashMap<Integer, String>();

    private static int typeCounter = 0;

    // ids are handed out in declaration order, so the ranges above stay contiguous
    static int allocateTypeId() {
        // Post-increment: the first call returns 0 and leaves the counter at 1.
        return typeCounter++;
    }

    /**
     * Creates a fresh CategoryInfo for each extension. A repeated extension replaces its earlier
     * entry, and the id's MIME type becomes whatever was registered last.
     */
    static void register(String extension, int typeId, String mimeType) {
        typeByExtension.put(extension, new CategoryInfo(typeId, mimeType));
        mimeByType.put(typeId, mimeType);
    }

    /**
     * Inclusive test on the contiguous audio ids: 0 and 12 are audio, 13 is not.
     */
    public static boolean isAudioType(int type) {
        return type >= AUDIO_FIRST && type <= AUDIO_LAST;
    }

    /**
     * Inclusive 13 to 30: TYPE_MKV (19) passes, TYPE_JPG (31) fails.
     */
    public static boolean isVideoType(int type) {
        return type >= VIDEO_FIRST && type <= VIDEO_LAST;
    }

    /**
     * Inclusive 31 to 36, so TYPE_APK (37) and any negative or unknown id fail.
     */
    public static boolean isImageType(int type) {
        return type >= IMAGE_FIRST && type <= IMAGE_LAST;
    }
    
    /** Video is streamed with a large read buffer. */
    public static boolean isLargeMediaType(int type) {
        // Delegates to the video range, so every video id counts as large, and no other id does.
        return isVideoType(type);
    }

    public static boolean isApkType(int type) {
    	return type == TYPE_APK ;
    }

    /**
     * Takes the text after the last dot, lower-cases it with Locale.ROOT so the result does not
     * depend on the device locale, and looks it up. For example, Clip.MKV gives the TYPE_MKV
     * entry. A name without a dot returns null, and so does an unregistered suffix. The dot may
     * belong to a directory name: a.b/file yields b/file, which matches nothing. A null path
     * throws NullPointerException.
     */
    public static CategoryInfo getTypeByPath(String path) {
        int lastDot = path.lastIndexOf(".");
        if (lastDot < 0)
            return null;
        return typeByExtension.get(path.substring(lastDot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * 通过扩展名获取文件格式
     */
    public static CategoryInfo getTypeByExtension(String displayName) {
    	// Expects a bare extension without the dot: MP3 finds TYPE_MP3, while song.mp3 returns
    	// null. A null argument throws NullPointerException.
    	return typeByExtension.get(displayName.toLowerCase(Locale.ROOT));
    }
    
    /**
     * The int is boxed for the lookup. Every TYPE_ constant above is registered, so null comes
     * back only for other ids.
     */
    public static String getMimeType(int type) {
        return mimeByType.get(type);
    }

    static {
        // This block runs after the two maps above are created, because static initializers
        // execute in textual order. Placed above them, register would hit null maps.
        register("wav", TYPE_WAV, "audio/x-wav");
        register("wma", TYPE_WMA, "audio/x-ms-wma");
        register("mp3", TYPE_MP3, "audio/mpeg");
        register("aac", TYPE_AAC, "audio/*");
        register("flac", TYPE_FLAC, "audio/*");
        register("ape", TYPE_APE, "audio/*");
        register("ac3", TYPE_AC3, "audio/*");
        register("ogg", TYPE_OGG, "audio/ogg");
        register("m4a", TYPE_M4A, "audio/mp4");
        register("mp2", TYPE_MP2, "audio/*");
        register("mpa", TYPE_MPA, "audio/*");
        register("m1a", TYPE_M1A, "audio/*");
        register("m2a", TYPE_M2A, "audio/*");
        register("avi", TYPE_AVI, "video/avi");
        register("mkv", TYPE_MKV, "video/*");
        register("wmv", TYPE_WMV, "video/x-ms-wmv");
        register("flv", TYPE_FLV, "video/*");
        register("asf", TYPE_ASF, "video/x-ms-asf");
        register("3gp", TYPE_3GP, "video/3gpp");
        register("m4v", TYPE_M4V, "video/mp4");
        // mpg and mpeg share the MP4 id but carry video/mpeg. The later mp4 line therefore leaves
        // getMimeType(TYPE_MP4) returning video/mp4.
        register("mpg", TYPE_MP4, "video/mpeg");
        register("mpeg", TYPE_MP4, "video/mpeg");
        register("mp4", TYPE_MP4, "video/mp4");
        register("wm", TYPE_WM, "video/*");
        register("rm", TYPE_RM, "video/*");
        register("rmvb", TYPE_RMVB, "video/*");
        register("mov", TYPE_MOV, "video/*");
        // 3gpp and 3gpp2 reuse the ids of 3gp and 3g2 with the same MIME types, so those ids' MIME
        // values do not change.
        register("3gpp", TYPE_3GP, "video/3gpp");
        register("3g2", TYPE_3G2, "video/3gpp2");
        register("3gpp2", TYPE_3G2, "video/3gpp2");
        register("webm", TYPE_WEBM, "video/webm");
        register("ts", TYPE_TS, "video/*");
        register("tp", TYPE_TP, "video/*");
        register("m2ts", TYPE_M2TS, "video/*");
        register("iso", TYPE_ISO, "video/*");
        register("jpg", TYPE_JPG, "image/jpeg");
        register("jpeg", TYPE_JPG, "image/jpeg");
        register("gif", TYPE_GIF, "image/gif");
        register("png", TYPE_PNG, "image/png");
        register("bmp", TYPE_BMP, "image/x-ms-bmp");
        register("wbmp", TYPE_WBMP, "image/vnd.wap.wbmp");
        register("webp", TYPE_WEBP, "image/webp");
        register("apk", TYPE_APK, "application/vnd.android.package-archive");
    }
}
