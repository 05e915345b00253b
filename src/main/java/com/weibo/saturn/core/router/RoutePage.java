/*
 * Describes one routable screen: its lookup path, its target given as a Class or as a class name,
 * whether it is an activity or a fragment, and optional animation ids. It is Serializable because
 * fragment routes carry it in the Intent under "fragmentData".
 */
package com.weibo.saturn.core.router;

import java.io.Serializable;

/**
 * 界面配置bean
 */
public class RoutePage implements Serializable {
    private Class pageClass;
    private String classPath;
    private String schemePath;
    private int inAnim = -2;//默认-2
    private int outAnim = -2;
    /**
     * RouteRequest checks only for 1; any other value takes the activity path.
     */
    private int pageType = 0;//0是activity,1是fragment

    /**
     * Each constructor sets either pageClass or classPath. When an activity page is routed, a
     * non-null pageClass is used first.
     */
    public RoutePage(String schemePath, Class pageClass) {
        this(schemePath, pageClass, 0);
    }

    public RoutePage(String schemePath, String classPath) {
        this(schemePath, classPath, 0);
    }

    public RoutePage(String schemePath, String classPath, int pageType) {
        this.schemePath = schemePath;
        this.classPath = classPath;
        this.pageType = pageType;
    }

    public RoutePage(String schemePath, Class pageClass, int pageType) {
        this.schemePath = schemePath;
        this.pageClass = pageClass;
        this.pageType = pageType;
    }


    public int getInAnim() {
        return inAnim;
    }

    public int getOutAnim() {
        return outAnim;
    }

    public RoutePage setInAnim(int inAnim) {
        this.inAnim = inAnim;
        return this;
    }

    public RoutePage setOutAnim(int outAnim) {
        this.outAnim = outAnim;
        return this;
    }

    public int getPageType() {
        return pageType;
    }

    public String getSchemePath() {
        return schemePath;
    }

    public String getClassPath() {
        return classPath;
    }

    public Class getPageClass() {
        return pageClass;
    }
}
