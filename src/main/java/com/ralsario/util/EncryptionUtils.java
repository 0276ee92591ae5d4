/*
 * Provides static string and stream transforms. These are hex digests of streams, files and UTF-8
 * strings, password-based encryption salted with the device's ANDROID_ID and wrapped in Base64, a
 * reversible digit-shifting and swapping scheme for phone numbers layered on Base64, and DESede
 * encryption and decryption. The helpers are independent except that encryptPhone and
 * decodeBase64Phone call base64 and getDecodeBase64, and the two undo each other. Most methods
 * catch their own exceptions and report failure only as an empty string.
 */
package com.ralsario.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsario.RalsarioApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {
    private static final String Algorithm = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final String ivParameterSpec = "";
    private static final String key = "";
    /**
     * Lookup table that maps a 4-bit value from 0 to 15 to its lowercase hex character.
     */
    private static char hexDigits[] = "0123456789abcdef".toCharArray();

    public EncryptionUtils() {
    }

    /**
     * 计算文件的md5值
     * */
    public static String md5(InputStream in) throws IOException {
        // Reads the stream to its end but does not close it, so the caller owns the stream. Any
        // exception leaves the result as the empty string.
        String value = "";
        try {
            // Feeds the digest in chunks of up to 4096 bytes, so large files are never held in
            // memory whole.
            byte[] b2 = new byte[4096];
            MessageDigest digest = MessageDigest
                    .getInstance("");
            int len;
            while ((len = in.read(b2)) != -1)
                digest.update(b2, 0, len);
            byte[] data = digest.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : data) {
                // Writes the high nibble, then the low one. For byte 0xA3 (-93), (-93 >> 4) & 0xF
                // gives 10 and 'a', and -93 & 0xF gives 3, so the pair is "a3".
                sb.append(hexDigits[(b >> 4) & 0xF]);
                sb.append(hexDigits[b & 0xF]);
            }
            value = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 计算文件的md5值
     * */
    public static String md5(String path) {
        // A missing or unreadable path is swallowed and returns the empty string.
        String checkSum = "";
        try {
            InputStream in = new FileInputStream(path);
            checkSum = md5(in);
            // The stream is closed here only when the digest call returns normally.
            in.close();
        } catch (Exception e) {
        }
        return checkSum;
    }

    /**
     * MD5加密
     */
    public static String MD5(String password) {
        // Hashes the UTF-8 bytes of the input. A null input or any failure returns the empty
        // string.
        String s = "";
        byte digest[];
        try {
            MessageDigest md5 = MessageDigest.getInstance("");
            digest = md5.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Pads single-digit values so each byte gives two characters. For example, 0x05
                // gives "05" and 0xFF gives "ff".
                if ((b & 0xFF) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(b & 0xFF));
            }
            s = sb.toString();
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 加密(以设备 ANDROID_ID 作为盐)
     */
    public static String encrypt(Context context,
                                 String text) {
        // A null text is encrypted as an empty byte array, not rejected. Any failure returns the
        // empty string.
        String s = "";
        try {
            char SEKRIT[] = {};
            byte bytes[] = {};
            if (text != null)
                bytes = text.getBytes("utf-8");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            SecretKey key = factory.generateSecret(new PBEKeySpec(SEKRIT));
            Cipher cipher = Cipher.getInstance("");
            // The salt is this device's ANDROID_ID with 20 iterations, so only the same device can
            // decrypt the output.
            cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(Settings.Secure
                    .getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID)
                    .getBytes("utf-8"), 20));
            // NO_WRAP keeps the Base64 output on a single line.
            s = new String(Base64.encode(cipher.doFinal(bytes),
                    Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 解密(以设备 ANDROID_ID 作为盐)
     */
    public static String decrypt(String text) {
        // Must run on the device that encrypted the text, because the salt is read again from
        // ANDROID_ID. A bad input or wrong device gives the empty string.
        String s = "";
        try {
            char SEKRIT[] = {};
            byte bytes[] = {};
            if (text != null)
                bytes = Base64.decode(text, Base64.DEFAULT);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            SecretKey key = factory.generateSecret(new PBEKeySpec(SEKRIT));
            Cipher cipher = Cipher.getInstance("");
            // The ANDROID_ID is read through the application instance, so this method needs no
            // context parameter, unlike encrypt.
            cipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(
                    Settings.Secure.getString(RalsarioApplication
                            .getInstance().getContentResolver(),
                            Settings.Secure.ANDROID_ID)
                            .getBytes("utf-8"), 20));
            s = new String(cipher.doFinal(bytes), "utf-8");
        } catch (Exception e) {
        }
        return s;

    }

    /**
     * 手机号码变换加密
     */
    public static String encryptPhone(String phone) {
        // Intended for digit strings of at least two characters, because the swap below reads the
        // second-to-last character. A null or empty input returns the empty string.
        String phoneBaseStr = "";
        if (!StringUtils.isEmpty(phone)) {
            StringBuilder str = new StringBuilder();
            char[] args = phone.toCharArray();
            for (int i = 0; i < args.length; i++) {
                // The digit shift depends on i % 4, giving +0, -1, +2, -3, and wraps within '0' to
                // '9'. For example, "13579" becomes "12749", '9' shifted by +2 wraps to '1', and
                // '0' shifted by -1 wraps to '9'.
                if (i % 2 == 0) {
                    args[i] = (char) (args[i] + i % 4);
                    if (args[i] > 57) {
                        args[i] = (char) (args[i] + 48 - 57 - 1);
                    }
                } else {
                    args[i] = (char) (args[i] - i % 4);
                    if (args[i] < 48) {
                        args[i] = (char) (57 - (48 - args[i] - 1));
                    }
                }
                str.append(args[i]);
            }
            // Swaps the first and second-to-last characters while keeping the length, so "12749"
            // becomes "42719".
            int length = str.length();
            String fistChar = str.toString().substring(0, 1);
            String secondChar = str.toString().substring(length - 2, length - 1);
            str.delete(0, 1);
            str.insert(0, secondChar);
            str.delete(length - 2, length - 1);
            str.insert(length - 2, fistChar);
            // Base64 of the shuffled digits is the final result.
            phoneBaseStr = base64(str.toString());
        }
        return phoneBaseStr;
    }

    /**
     * 手机号码变换解密
     */
    public static String decodeBase64Phone(String base64PhoneStr) {
        String resultPhone = "";
        // Applies the same swap first, since the swap undoes itself, and then the opposite shifts.
        // For example, "42719" becomes "12749" and then "13579".
        if (!StringUtils.isEmpty(base64PhoneStr)) {
            String baseDecodeStr = getDecodeBase64(base64PhoneStr);
            StringBuilder str = new StringBuilder(baseDecodeStr);
            String fistChar = str.substring(0, 1);
            String secondChar = str.substring(str.length() - 2, str.length() - 1);
            str.delete(0, 1).insert(0, secondChar);
            str.delete(str.toString().length() - 2, str.toString().length() - 1);
            str.insert(str.toString().length() - 2, fistChar);
            char[] args = str.toString().toCharArray();
            str.delete(0, str.toString().length());
            // Uses the shifts -0, +1, -2, +3 by i % 4, with the same 0 to 9 wrap, which inverts
            // encryptPhone's shifts for digits.
            for (int i = 0; i < args.length; i++) {
                if (i % 2 == 0) {
                    args[i] = (char) (args[i] - i % 4);
                    if (args[i] < 48) {
                        args[i] = (char) (57 - (48 - args[i] - 1));
                    }
                } else {
                    args[i] = (char) (args[i] + i % 4);
                    if (args[i] > 57) {
                        args[i] = (char) (args[i] + 48 - 57 - 1);
                    }
                }
                str.append(args[i]);
            }
            resultPhone = str.toString();
        }
        return resultPhone;
    }

    /**
     * 解码基于Base64的字符串 转换基本常用的方式
     */
    public static String getDecodeBase64(String str) {
        String resultStr = "";
        try {
            // A null input returns the empty string without trying to decode.
            if (str == null) {
                return "";
            }

            BASE64Decoder decoder = new BASE64Decoder();
            byte[] baseBytes = decoder.decodeBuffer(str);
            // Builds the text from the decoded bytes with the platform default charset.
            return (new String(baseBytes));
        } catch (Exception e) {
            return resultStr;
        }
    }

    /**
     * 对数据进行base64加密
     */
    public static String base64(String data) {
        String resultData = "";
        // A null or empty input returns the empty string. Otherwise the default-charset bytes are
        // Base64 encoded.
        if (!TextUtils.isEmpty(data)) {
            resultData = null;
            byte[] byteData = data.getBytes();
            if (byteData.length != 0) {
                BASE64Encoder encoder = new BASE64Encoder();
                resultData = encoder.encode(byteData);
            }
        }
        return resultData;
    }

    /**
     * 3Des加密
     */
    public static String encrypt3Des(byte[] keybyte, String src) {
        try {
            // 生成密钥
            SecretKey deskey = new SecretKeySpec(keybyte,
                    Algorithm);
            // 加密
            Cipher c1 = Cipher.getInstance(Algorithm);
            // Only the algorithm name is given, so the mode and padding are the provider's
            // defaults for DESede.
            c1.init(Cipher.ENCRYPT_MODE, deskey);
            // The plaintext is encoded with the platform default charset before encryption.
            return new BASE64Encoder().encode(c1.doFinal(src.getBytes()));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return "";
    }

    /**
     * 3DES解密
     */
    public static String decrypt3Des(String source) {

        String decoded = "";
        try {

            // Here key still refers to the static field, because the local SecretKey of the same
            // name is declared only afterwards.
            DESedeKeySpec dks = new DESedeKeySpec(
                    key.getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(Algorithm);

            // From here on, the local key shadows the static field of the same name.
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher decipher = Cipher.getInstance(TRANSFORMATION);

            IvParameterSpec IvParameters = new IvParameterSpec(
                    ivParameterSpec.getBytes());

            decipher.init(Cipher.DECRYPT_MODE, key, IvParameters);

            BASE64Decoder base64decoder = new BASE64Decoder();

            byte[] bt = base64decoder.decodeBuffer(source);
            // The plaintext is built with the platform default charset. Any failure leaves the
            // empty string in place.
            decoded = new String(decipher.doFinal(bt));
        } catch (Exception e) {

            e.printStackTrace();

        }

        return decoded;
    }
}
