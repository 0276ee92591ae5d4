/*
 * Makes the RSA signature of a string's UTF-8 bytes from a Base64 PKCS8 private key and returns it
 * as Base64 without line breaks.
 */
package com.alipay.sdk;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单信息 RSA 签名（SHA1withRSA，PKCS8 私钥，Base64）
 */
public class AlipaySignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every failure, such as a malformed key, ends here, so callers get null.
		return null;
	}
}
