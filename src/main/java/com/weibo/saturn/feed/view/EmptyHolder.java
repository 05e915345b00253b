/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.weibo.saturn.feed.view;

public class EmptyHolder {
}
