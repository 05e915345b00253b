/*
 * Moves statistics stacks between pages and Android intents or bundles. Writers store the stack
 * under "key_statisticsInfo". readStatisticsInfo(Intent) takes the stack back out, makes sure a
 * top entry exists, and merges referrer values from the intent's data URI into it, so the URL's
 * luicode and lfid arrive as uicode and fid. The page helpers build a single entry from a page's
 * session parameters, or a stack with the page on top of its parent.
 */
package com.weibo.saturn.core.common.statistics.basic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.saturn.core.base.PageContext;
import com.weibo.saturn.core.common.params.RequestParams;
import com.weibo.saturn.core.common.statistics.StatisticsInfo;

public class StatisticsHelper {

    public static void putStatisticsInfo(Intent intent, StackStatisticsInfo info) {
        // A fresh bundle holds no "source_sight", so on this path only the stack is stored.
        Bundle bundle = new Bundle();
        StatisticsHelper.putStatisticsInfo(bundle, info);
        intent.putExtras(bundle);
    }

    public static void putStatisticsInfo(Bundle bundle, StackStatisticsInfo info) {
        // A "source_sight" already in the bundle is written into the stack's top entry, which
        // changes the caller's stack object. When no stack is given, a new one-entry stack is
        // started instead.
        String sourceFrom = bundle.getString("source_sight");
        if (!TextUtils.isEmpty(sourceFrom)) {
            if (info != null) {
                StatisticsInfo si = info.getCurrentStatisticsInfo();
                if (si != null) {
                    si.put("source_sight", sourceFrom);
                }
            } else {
                SessionStatisticsInfo sessionInfo = new SessionStatisticsInfo();
                sessionInfo.put("source_sight", sourceFrom);
                info = new StackStatisticsInfo();
                info.push(sessionInfo);
            }
        }
        if (info != null) {
            bundle.putSerializable("key_statisticsInfo", info);
        }
    }

    public static StackStatisticsInfo readStatisticsInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A missing stack becomes a one-entry stack, and a null top gets a fresh entry pushed, so
        // the merge below always has a target.
        StackStatisticsInfo info = StatisticsHelper.readStatisticsInfo(intent.getExtras());
        if (info == null) {
            info = new StackStatisticsInfo();
            info.push(new SessionStatisticsInfo());
        } else if (info.peek() == null) {
            info.push(new SessionStatisticsInfo());
        }

        SessionStatisticsInfo infoFromUrl = parseUri(intent.getData());
        StatisticsInfo currentStatisticsInfo = info.peek();
        if (currentStatisticsInfo != null) {
            currentStatisticsInfo.merge(infoFromUrl);
        }
        return info;
    }

    private static SessionStatisticsInfo parseUri(Uri url) {
        if (url == null || !url.isHierarchical()) {
            return null;
        }
        String uiCode = url.getQueryParameter("luicode");
        String fid = url.getQueryParameter("lfid");
        String sourceFrom = url.getQueryParameter("source_sight");

        SessionStatisticsInfo info = new SessionStatisticsInfo();
        if (!TextUtils.isEmpty(uiCode)) {
            info.put("uicode", uiCode);
        }
        if (!TextUtils.isEmpty(fid)) {
            info.put("fid", fid);
        }
        if (!TextUtils.isEmpty(sourceFrom)) {
            info.put("source_sight", sourceFrom);
        }
        return info;
    }

    public static StackStatisticsInfo readStatisticsInfo(Bundle bundle) {
        if (bundle != null) {
            return (StackStatisticsInfo) bundle.getSerializable("key_statisticsInfo");
        }
        return null;
    }

    public static StatisticsInfo fromPage(PageContext pageContext) {
        SessionStatisticsInfo info = new SessionStatisticsInfo();
        RequestParams sessionInfo = pageContext.getSessionInfo();
        if (sessionInfo != null) {
            info.put(sessionInfo.getParams());
            info.putExtras(sessionInfo.getExtParams());
        }
        return info;
    }

    /**
     * Parent entries go in first, so the page's own entry ends on top and its predecessor supplies
     * luicode and lfid in getInfo. A null parent adds nothing.
     */
    public static StackStatisticsInfo stackFromPage(PageContext pageContext) {
        StackStatisticsInfo stack = new StackStatisticsInfo();
        StackStatisticsInfo parentStack = pageContext.getStackStatistics();
        stack.push(parentStack);
        stack.push(pageContext.getStatisticsInfo());
        return stack;
    }
}
