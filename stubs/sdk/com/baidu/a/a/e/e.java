// Stand-in for a Baidu SDK internal digest helper (obfuscated com.baidu.a.a.e.e) used by the push image cache
// for its keys: the MD5 of the bytes in hex, upper case when asked.
package com.baidu.a.a.e;

import java.security.MessageDigest;

public class e {
    public static String a(byte[] data, boolean upperCase) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format(upperCase ? "%02X" : "%02x", b));
            return sb.toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
