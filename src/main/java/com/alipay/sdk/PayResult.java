/*
 * Keeps only the resultStatus part of a raw pay result; resultStatus stays null when the input is
 * empty or has no such part.
 */
package com.alipay.sdk;

import android.text.TextUtils;

/**
 * 支付结果：解析 PayTask.pay 返回的串 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				// Example: "resultStatus={9000};memo={}" gives "9000".
				resultStatus = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
	}

	/** 支付宝返回的状态码，如 9000 成功，6001 用户取消 */
	public String getResultStatus() {
		return resultStatus;
	}
}
