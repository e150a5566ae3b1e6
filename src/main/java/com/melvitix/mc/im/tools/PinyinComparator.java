/*
 * Orders User objects by getHeader, then by getSecondHeader when the headers are equal, using
 * String.compareTo; a blank value (null or whitespace only) sorts before a non-blank one, and two
 * blanks tie.
 */
package com.melvitix.mc.im.tools;

import android.annotation.SuppressLint;

import com.melvitix.mc.im.datamodel.User;

import java.util.Comparator;

/**
 * 
 * @类型名称 :PinyinComparator
 * @功能描述: 实现Comparator接口，完成List<User>集合的排序
 */
public class PinyinComparator implements Comparator<User> {
	/**
	 * isEmpty(按是否为空比较两个字符串) 
	 * @param str2
	 * @param str3
	 * @return int    都为空返回0，仅str2为空返回-1，仅str3为空返回1，都不为空返回-2
	 */
	private int isEmpty(String str2,String str3) {
		// Later lines override earlier ones: str2 blank and str3 "A" keeps -1, and both blank
		// forces 0. The value -2 only means both are non-blank, which tells compare to fall
		// through to compareTo.
		int result = -2;
		result = isEmpty(str2) ? -1 : result;
		result = isEmpty(str3) ? 1 : result;
		result = isEmpty(str2) && isEmpty(str3) ? 0 : result;
		return result;
	}
	/**
	 * isEmpty(判断对象是否为空) 
	 * @param str2
	 * @return
	 * @return boolean    返回类型 
	 */
	private boolean isEmpty(String str2) {
	    // Because of the trim, "  " counts as empty, the same as null.
	    return "".equals(str2 == null ? "" : str2.trim());
	}
	
	 // 实现接口中的方法，完成集合排序
	@SuppressLint("DefaultLocale")
	public int compare(final User lhs, final User rhs) {
 
		final String lhsHeader = lhs.getHeader();
		final String rhsHeader = rhs.getHeader();
		final String lhsSecondHeader = lhs.getSecondHeader();
		final String rhsSecondHeader = rhs.getSecondHeader();
		int ab = isEmpty(lhsHeader, rhsHeader);
		if(ab == -2){
			ab =  lhsHeader.compareTo(rhsHeader); // 按字母排序的顺序比较两个首字母
			if(ab == 0){
				ab = isEmpty(lhsSecondHeader, rhsSecondHeader);
				if(ab == -2){
					ab = lhsSecondHeader.compareTo(rhsSecondHeader);
				}
			}
		}
		return ab;
	}
}
