package com.melvitix.mc.im.util;

import java.util.ArrayList;

/**
 * 拼音拼写：the pinyin of each Chinese character, other characters as they are.
 */
public class Spell {

	/**
	 * fullSpell: the whole pinyin of each character, else only its first letter; withSpace puts a
	 * space between characters. getChineseSpell("张三", true, false) gives "ZHANGSAN",
	 * ("张三", false, false) gives "ZS".
	 */
	public static String getChineseSpell(String text, boolean fullSpell, boolean withSpace) {
		StringBuilder spell = new StringBuilder();
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(text);
		for (HanziToPinyin.Token token : tokens) {
			if (withSpace && spell.length() > 0) {
				spell.append(' ');
			}
			if (token.type == HanziToPinyin.Token.PINYIN && !fullSpell) {
				spell.append(token.target.charAt(0));
			} else {
				spell.append(token.target);
			}
		}
		return spell.toString();
	}
}
