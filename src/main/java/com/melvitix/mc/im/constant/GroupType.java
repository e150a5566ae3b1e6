/*
 * Two group kinds, PUBLIC and PRIVATE, with no other data.
 */
package com.melvitix.mc.im.constant;

public enum GroupType {
	PUBLIC,
	PRIVATE
}
