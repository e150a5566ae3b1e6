/*
 * Two tag status values, NORMAL and UNUSED, with no other data.
 */
package com.melvitix.mc.im.constant;

public enum TagStatus {
	NORMAL,
	UNUSED
}
