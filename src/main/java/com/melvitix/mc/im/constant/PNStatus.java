/*
 * Two status values, NORMAL and UNUSED, with no other data.
 */
package com.melvitix.mc.im.constant;

public enum PNStatus {
	NORMAL,
	UNUSED
}
