/*
 * Computes an MD5 digest of a stream or file as lowercase hex; any failure yields an empty string
 * rather than an exception.
 */
package com.ralsario.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

	private static char hexDigits[] = "0123456789abcdef".toCharArray();

	public static String md5(InputStream is) throws IOException {
		String value = "";
		try {
			byte[] buffer = new byte[4096];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Reads 4096-byte chunks until end of stream, leaving the stream open for the caller.
			for (int len; (len = is.read(buffer)) != -1;) {
				md5.update(buffer, 0, len);
			}
			byte[] bytes = md5.digest();
			StringBuilder ret = new StringBuilder(32);
			for (byte b : bytes) {
				// High nibble first, so the 16 digest bytes become 32 characters.
				ret.append(hexDigits[(b >> 4) & 0xf]);
				ret.append(hexDigits[b & 0xf]);
			}
			value = ret.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String md5(String filePath) {
		String md5Checksum = "";
		try {
			FileInputStream fis = new FileInputStream(filePath);
			md5Checksum = md5(fis);
			fis.close();
		} catch (Exception e) {
		}
		return md5Checksum;
	}
}
