package com.obdevo.tv.utils;

import java.security.MessageDigest;

/** MD5 of a text as 32 lower-case hex digits. */
public class HashUtils {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }
}
