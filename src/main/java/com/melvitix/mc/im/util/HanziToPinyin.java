/*
 * Splits a string into tokens for pinyin sorting or search, asking pinyin4j about one character at
 * a time. get walks the input once, collecting characters without a reading in a buffer and
 * flushing it as one LATIN token whenever a character with a reading appears. The format set once
 * in the private constructor gives upper-case pinyin without tone marks.
 */
package com.melvitix.mc.im.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

/**
 * 汉字转拼音 (pinyin4j): each Chinese character becomes a PINYIN token whose target is its pinyin
 * in upper case; a run of other characters becomes one LATIN token whose target is the run itself.
 */
public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		/**
		 * get never produces this type.
		 */
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder latin = new StringBuilder();
		// A null input gives an empty list.
		for (int i = 0; input != null && i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters with no reading; an exception is treated
				// the same, so the character goes into the LATIN run.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				pinyins = null;
			}
			if (pinyins != null && pinyins.length > 0) {
				if (latin.length() > 0) {
					tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
					latin.setLength(0);
				}
				// Only the first reading of a character with several is used; e.g. "a李b" gives
				// LATIN "a", PINYIN "李" with target "LI", then LATIN "b".
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyins[0]));
			} else {
				latin.append(c);
			}
		}
		// Flushes a run left at the end of the input.
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
