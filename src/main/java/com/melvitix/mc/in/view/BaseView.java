/*
 * Empty marker interface that every view contract here extends.
 */
package com.melvitix.mc.in.view;

public interface BaseView {
}
