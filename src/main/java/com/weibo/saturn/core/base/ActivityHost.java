/*
 * Marker type for page contexts hosted by an activity; it adds no methods.
 */
package com.weibo.saturn.core.base;

public interface ActivityHost extends PageContext {
}
