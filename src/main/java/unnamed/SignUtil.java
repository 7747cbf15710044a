/*
 * Hashes the default-charset bytes of a string with MD5 and renders the 16-byte digest as 32
 * lowercase hex characters.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *  MD5加密签名
 */
public class SignUtil {
	public static String md5(String s) {
		/**
		 * MD5 MessageDigest 对象
		 */
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("md5");
			md5.update(s.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return toHex(md5.digest());
	}

	public static String toHex(byte[] digest) {
		StringBuffer sb = new StringBuffer(digest.length * 2);
		for (int i = 0; i < digest.length; i++) {
			// High nibble, then low nibble: masking before shifting removes the sign extension of
			// negative bytes, so byte 0xAB gives 0xA0 >> 4 = 10 → 'a', then 0x0B = 11 → 'b'.
			sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
			sb.append(Character.forDigit(digest[i] & 0x0f, 16));
		}
		return sb.toString();
	}

}
