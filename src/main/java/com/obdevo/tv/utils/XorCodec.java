/*
 * Encodes strings by XORing their bytes against an eight-entry key, appending a two-byte check
 * built from the XOR of all plaintext bytes, and Base64-encoding the result; decode reverses these
 * steps and verifies the check. Both public methods return their input unchanged when it is empty
 * or when an exception is logged.
 */
package com.obdevo.tv.utils;

import android.text.TextUtils;
import android.util.Base64;

public class XorCodec {
    public static final int KEY[] = new int[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    public static String encode(String src) {
        try {
            if (TextUtils.isEmpty(src) == false) {
                // getBytes uses the platform default charset, which decode's new String must share
                // to restore the same text.
                final byte[] byteArray = xorEncrypt(src.getBytes(), KEY);
                return Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return src;
    }

    public static String decode(String code) {
        try {
            if (TextUtils.isEmpty(code) == false) {
                final byte[] byteArray = Base64.decode(code.getBytes(), Base64.DEFAULT);
                // A failed check makes xorDecrypt return null, so new String throws and decode
                // falls back to returning code.
                final byte[] result = xorDecrypt(byteArray, 0, KEY);
                return new String(result);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return code;
    }

    /**
     * Output is two bytes longer than input: byte i is XORed with key[i % 8], and the last two
     * bytes are the running XOR of all plaintext bytes combined with key[0] and key[1]; for
     * plaintext bytes 0x41 and 0x42 that running XOR is 0x03. A key without exactly eight entries
     * gives null.
     */
    private static byte[] xorEncrypt(byte[] byteArray, int[] key) {

        byte[] result = null;
        try {
            if (byteArray != null && key != null && key.length == 8) {
                final int len = byteArray.length;
                result = new byte[len + 2];
                byte v = 0;
                for (int i = 0; i < len; ++i) {
                    v ^= byteArray[i];
                    result[i] = (byte) ((int) byteArray[i] ^ key[(i % 8)]);
                }
                result[len] = (byte) (v ^ key[0]);
                result[len + 1] = (byte) (v ^ key[1]);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Needs at least two bytes after offset and an eight-entry key; otherwise, or when the
     * trailing two bytes differ from the check recomputed over the decoded bytes, the result is
     * null.
     */
    private static byte[] xorDecrypt(byte[] byteArray, int offset, int[] key) {
        byte[] result = null;
        try {
            if (offset >= 0 && byteArray != null && byteArray.length - offset >= 2 && key != null && key.length == 8) {
                byte v = 0;
                final int len = byteArray.length - 2 - offset;
                result = new byte[len];
                for (int i = 0; i < len; ++i) {
                    result[i] = (byte) ((int) byteArray[i + offset] ^ key[i % 8]);
                    // v accumulates over decoded bytes, mirroring how xorEncrypt accumulated over
                    // the plaintext.
                    v ^= result[i];
                }
                if (byteArray[len + offset] != (byte) ((v ^ key[0]) & 0xFF) ||
                    byteArray[len + 1 + offset] != (byte) ((v ^ key[1]) & 0xFF)) {
                    // verification failed
                    result = null;
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
