/*
 * Two type values, PUBLIC and PRIVATE, with no other data.
 */
package com.melvitix.mc.im.constant;

public enum PNType {
	PUBLIC,
	PRIVATE
}
