/*
 * Keeps a stack of statistics entries, with the current screen on top. getInfo flattens the stack
 * into one map: the entry below the top contributes its uicode and fid, renamed to luicode and
 * lfid, and then the top entry's info is laid over them. Stacks are joined by copying another
 * stack's entries above this one's.
 */
package com.weibo.saturn.core.common.statistics.basic;

import android.text.TextUtils;

import com.weibo.saturn.core.common.statistics.StatisticsInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class StackStatisticsInfo implements Serializable {

    /**
     * The oldest entry is at index 0 and the current one is at the end, because java.util.Stack
     * keeps push order in its list.
     */
    protected Stack<StatisticsInfo> mInfoStack;

    public StackStatisticsInfo() {
        mInfoStack = new Stack<>();
    }

    public void push(StatisticsInfo statisticsInfo) {
        mInfoStack.push(statisticsInfo);
    }

    /**
     * Appends the other stack's entries, in their order, above the existing ones, so its top
     * becomes this stack's top. The entry objects themselves are shared, not copied.
     */
    public void push(StackStatisticsInfo stackStatisticsInfo) {
        if (stackStatisticsInfo == null) {
            return;
        }
        Stack<StatisticsInfo> stack = stackStatisticsInfo.mInfoStack;
        mInfoStack.addAll(stack);
    }

    public StatisticsInfo pop() {
        return mInfoStack.pop();
    }

    public StatisticsInfo peek() {
        return mInfoStack.peek();
    }

    /**
     * Returns the top entry; an empty stack yields null.
     */
    public StatisticsInfo getCurrentStatisticsInfo() {
        if (mInfoStack.size() > 0) {
            return mInfoStack.get(mInfoStack.size() - 1);
        }
        return null;
    }

    /**
     * Needs at least one entry. Example: entries [{uicode:A, fid:B}, {uicode:C}] give {luicode:A,
     * lfid:B, uicode:C}. A key present in both the renamed map and the top entry takes the top
     * entry's value.
     */
    public Map<String, String> getInfo() {
        Map<String, String> stackInfo = new HashMap<>();
        if (mInfoStack.size() <= 1) {
            StatisticsInfo info = mInfoStack.get(mInfoStack.size() - 1);
            Map<String, String> map = info.getInfo();
            if (map != null) {
                stackInfo.putAll(map);
            }
        } else if (mInfoStack.size() > 1) {
            StatisticsInfo lastInfo = mInfoStack.get(mInfoStack.size() - 2);
            Map<String, String> lastMap = createLaseStatisticsInfo(lastInfo);
            if (lastMap != null) {
                stackInfo.putAll(lastMap);
            }

            StatisticsInfo info = mInfoStack.get(mInfoStack.size() - 1);
            Map<String, String> map = info.getInfo();
            if (map != null) {
                stackInfo.putAll(map);
            }
        }
        return stackInfo;
    }

    /**
     * Unlike getInfo, only the top entry's extras are returned; lower entries add nothing.
     */
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        if (mInfoStack.size() <= 1) {
            StatisticsInfo info = mInfoStack.get(mInfoStack.size() - 1);
            Map<String, String> map = info.getExtras();
            if (map != null) {
                extras.putAll(map);
            }
        } else if (mInfoStack.size() > 1) {
            StatisticsInfo info = mInfoStack.get(mInfoStack.size() - 1);
            Map<String, String> map = info.getExtras();
            if (map != null) {
                extras.putAll(map);
            }
        }
        return extras;
    }

    /**
     * A null entry yields an empty map, but an entry whose info map is null yields null, which
     * getInfo skips. Empty uicode or fid values are left out.
     */
    private Map<String, String> createLaseStatisticsInfo(StatisticsInfo preStatisticsInfo) {
        Map<String, String> result = new HashMap<>();
        if (preStatisticsInfo == null)
            return result;

        Map<String, String> info = preStatisticsInfo.getInfo();
        if (info == null)
            return null;

        String uicode = info.get("uicode");
        String fid = info.get("fid");
        if (!TextUtils.isEmpty(uicode)) {
            result.put("luicode", uicode);
        }
        if (!TextUtils.isEmpty(fid)) {
            result.put("lfid", fid);
        }
        return result;
    }
}
