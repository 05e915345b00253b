/*
 * Contract for objects with a single start action.
 */
package com.weibo.saturn.core.base;

public interface Startable {

    void start();

}
