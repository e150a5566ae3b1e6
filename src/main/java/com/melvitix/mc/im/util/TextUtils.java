package com.melvitix.mc.im.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class TextUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null, "", blanks and the text "null".
	 */
	public static boolean isStringNull(String str) {
		return str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * A JSON array of strings as a list; null or empty text gives an empty list.
	 */
	public static List<String> json2List(String json) {
		if (isStringNull(json)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(JSON.parseArray(json, String.class));
	}

	/**
	 * The text with every occurrence of keyword (ignoring case) drawn in the highlight colour.
	 */
	public static SpannableStringBuilder setTextColor(String text, String keyword) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null || isEmpty(keyword)) {
			return builder;
		}
		String lowerText = text.toLowerCase();
		String lowerKey = keyword.toLowerCase();
		int index = lowerText.indexOf(lowerKey);
		while (index >= 0) {
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E90FF")), index, index + lowerKey.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lowerText.indexOf(lowerKey, index + lowerKey.length());
		}
		return builder;
	}

	/**
	 * A byte count for display: 512 gives "512B", 2048 gives "2.00KB".
	 */
	public static String getDataSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024f) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024f / 1024f) + "MB";
		}
		return format.format(size / 1024f / 1024f / 1024f) + "GB";
	}
}
