/*
 * Keeps activities in the order add received them; remove drops the first equal entry and does
 * nothing when the activity is absent.
 */
package com.weibo.saturn.framework.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, oldest first.
 */
public class ActivityTracker {

    private final List<Activity> activities = new ArrayList<>();

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
