/*
 * Static helpers over Permission arrays: extracting their names in order, and looking up a
 * description by name.
 */
package com.weibo.saturn.framework.permission;

import android.text.TextUtils;

public class PermissionUtils {

    public static String[] getNames(Permission[] perms) {
        if (perms == null || perms.length == 0) {
            // Returns null, not an empty array, for null or empty input.
            return null;
        }
        String[] result = new String[perms.length];
        for (int i = 0; i < perms.length; i++) {
            result[i] = perms[i].getName();
        }
        return result;
    }

    public static String getDescriptionByName(Permission[] perms, String name) {
        // Null entries are skipped, and the first matching name wins. The method returns null for
        // missing input or when no entry matches.
        if (perms == null || perms.length <= 0 || TextUtils.isEmpty(name)) {
            return null;
        }
        for (int i = 0; i < perms.length; i++) {
            if (perms[i] != null && name.equals(perms[i].getName())) {
                return perms[i].getDescription();
            }
        }
        return null;
    }
}
