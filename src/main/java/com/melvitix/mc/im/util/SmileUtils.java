/*
 * Turns emoticon codes in message text into images. The static block reads the public fields by
 * reflection, mapping each field's value to its own name, which is also the drawable name looked
 * up when text is shown; a new code needs a public String field plus a drawable of the same name.
 * addSmiles finds codes with a regex, looks each one up and puts an ImageSpan over the match;
 * getSmiledText wraps plain text in a Spannable first.
 */
package com.melvitix.mc.im.util;

import android.content.Context;
import android.text.Spannable;
import android.text.Spannable.Factory;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：each public field ee_N / em_N holds the code put in message text for the drawable of the
 * same name.
 */
public class SmileUtils {

	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";
	public static final String ee_36 = "[ee_36]";
	public static final String em_1 = "[em_1]";
	public static final String em_2 = "[em_2]";
	public static final String em_3 = "[em_3]";
	public static final String em_4 = "[em_4]";
	public static final String em_5 = "[em_5]";
	public static final String em_6 = "[em_6]";
	public static final String em_7 = "[em_7]";
	public static final String em_8 = "[em_8]";

	private static final Factory spannableFactory = Spannable.Factory.getInstance();

	/**
	 * Code to drawable name, built from the fields above.
	 */
	private static final Map<String, String> emoticons = new HashMap<String, String>();

	static {
		// getFields returns only public fields, here the 44 ee_/em_ codes; each must be a String,
		// since the cast would otherwise fail during class loading.
		for (Field field : SmileUtils.class.getFields()) {
			try {
				emoticons.put((String) field.get(null), field.getName());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces every known code in the text with its picture; unknown codes and drawables stay as
	 * text.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		// Matches "[ee_N]" or "[em_N]" with any digits; e.g. "[ee_99]" matches but has no entry,
		// so it stays as text.
		Matcher matcher = Pattern.compile("\\[e[em]_\\d+\\]").matcher(spannable);
		while (matcher.find()) {
			String name = emoticons.get(matcher.group());
			// getIdentifier returns 0 when no drawable of that name exists in the package.
			int resId = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId != 0) {
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code out of the image
				// span.
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				hasChanges = true;
			}
		}
		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text is treated as empty.
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		addSmiles(context, spannable);
		return spannable;
	}

	/**
	 * Keys include the brackets: "[ee_1]" is found, "ee_1" is not.
	 */
	public static boolean containsKey(String key) {
		return emoticons.containsKey(key);
	}
}
