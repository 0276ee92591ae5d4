package com.ralsario.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Text and number helpers. isEmpty, trimAll and SplitString are Utils' bodies.
 */
public class StringUtils {

	/**
	 * 判断字符串是否等于null或长度小于等于0
	 */
	public static boolean isEmpty(String target) {
		return target != null && target.length() > 0 ? false : true;
	}

	/**
	 * 去掉空格
	 */
	public static String trimAll(String input) {
		if (isEmpty(input)) {
			return "";
		}
		return input.replaceAll(" ", "");
	}

	/**
	 * Formats with a DecimalFormat pattern, e.g. 2.50 with "#######.##" gives "2.5".
	 */
	public static String decimalFormat(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	/** The same for a number given as text, e.g. "2.0" gives "2". */
	public static String decimalFormat(String value, String pattern) {
		return decimalFormat(Double.parseDouble(value), pattern);
	}

	/**
	 * Rounds half up to at most n decimals and drops trailing zeros: 12.345 gives "12.35", 3.10 gives
	 * "3.1", 5.0 gives "5".
	 */
	public static String getDecimalNumber(float value, int n) {
		return new BigDecimal(Float.toString(value)).setScale(n, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
				.toPlainString();
	}

	/** True when the quantity has a fractional part, e.g. 2.5. */
	public static boolean isFloat(float value) {
		return value != (int) value;
	}

	/** Rounds a fractional quantity up to the next whole one, e.g. 2.5 gives 3. */
	public static int FloatTInt(float value) {
		return (int) Math.ceil(value);
	}

	/**
	 * The area id if it is one of the comma-separated ids in areaIds ("3,7,12" with "7" gives 7),
	 * otherwise 0.
	 */
	public static int matchAreaId(String areaIds, String areaId) {
		if (isEmpty(areaIds) || isEmpty(areaId)) {
			return 0;
		}
		for (String id : areaIds.split(",")) {
			if (TextUtils.equals(id.trim(), areaId.trim())) {
				try {
					return Integer.parseInt(areaId.trim());
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * The server's clock now, in the server's time zone (GMT+8): the device time plus timestampDiff
	 * seconds (server minus device, see GetCityList).
	 */
	public static Calendar serverDate(int timestampDiff) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
		c.setTimeInMillis(System.currentTimeMillis() + timestampDiff * 1000L);
		return c;
	}

	/** A device mark built from the build properties (no permission needed). */
	public static String getPhoneMark() {
		return DeviceInfoUtils.getPhoneMark();
	}

	/** 13812345678 gives "138 1234 5678". */
	public static String formatPhone(String phone) {
		String s = trimAll(phone);
		if (s.length() <= 3) {
			return s;
		}
		if (s.length() <= 7) {
			return s.substring(0, 3) + " " + s.substring(3);
		}
		return s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 实现文本截取， 若是汉字，计算为2个字符,若是字母，数字，符合则算一个字符
	 */
	public static String SplitString(String text, int length) {
		if (text == null)
			return "";
		int currentCount = 0;
		String reStr = "";
		char[] tempChar = text.toCharArray();
		for (int i = 0; i < tempChar.length; i++) {
			if ((isChinese(tempChar[i]))) {
				currentCount += 2;
			} else {
				currentCount += 1;
			}
			if (currentCount > (length * 2)) {
				break;
			}
			reStr += tempChar[i];
		}
		return reStr;
	}

	private static boolean isChinese(char a) {
		int v = (int) a;
		return (v >= 19968 && v <= 40959);
	}

	/** Full-width characters to half-width (ideographic space to space). */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** Shows text with [start, end) in the given colour and size (dp). */
	public static void changeSizeColorInTv(TextView tv, String text, int color, int sizeDp, int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	/** The last six characters of a card number (all of it when shorter). */
	public static String getSixNum(String number) {
		if (isEmpty(number)) {
			return "";
		}
		return number.length() > 6 ? number.substring(number.length() - 6) : number;
	}

	/** Reads the whole stream as UTF-8 (decoded once, so no character is split between reads). */
	public static String inputStreamToString(InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** Whether the text ends with a Chinese or ASCII punctuation mark. */
	public static boolean isendWithPunctuation(String text) {
		return !isEmpty(text) && "，。！？；：、,.!?;:".indexOf(text.charAt(text.length() - 1)) >= 0;
	}

	/** prefix + coloured text + suffix. */
	public static Spanned setTextColor(String color, String text, String prefix, String suffix) {
		return Html.fromHtml(prefix + "<font color=\"" + color + "\">" + text + "</font>" + suffix);
	}
}
