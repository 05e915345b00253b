/*
 * Decides whether the new push service runs. Below Android O the answer is false; otherwise it is
 * true unless a grey-scale helper, loaded by class name through reflection, reports the disabled
 * key as on.
 */
package com.sina.push.util;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * <p/>
 * 灰度开关
 */

public class GreySwitchUtil {

    //key-意义 wb_new_push_service_enabled-是否使用新推送service, wb_new_push_service_disabled-是否使用旧推送service
    private static String enabledKey = "wb_new_push_service_enabled";
    private static String disabledKey = "wb_new_push_service_disabled";

    public static boolean isNewServiceEnabled(Context context) {
        // 新服务只在Android O以上运行
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        // enable never changes, so the result depends only on disable.
        boolean enable = true;
        boolean disable = false;
        try {
            // A missing class or a failure in any reflective step is printed and leaves disable at
            // false, so the method then returns true.
            Class<?> greyScaleUtils = Class.forName("com.sina.weibo.utils.GreyScaleUtils");
            Constructor[] declaredConstructors = greyScaleUtils.getDeclaredConstructors();
            AccessibleObject.setAccessible(declaredConstructors, true);

            // Every constructor was made accessible above, so each one builds an object and runs
            // the check, and disable keeps the last result; a constructor that needs arguments
            // makes newInstance throw into the catch.
            for(Constructor constructor: declaredConstructors) {
                if (constructor.isAccessible()) {
                    Object obj = constructor.newInstance();
                    Method method = greyScaleUtils.getMethod("isFeatureEnabled", String.class);
                    disable = (Boolean) method.invoke(obj, disabledKey);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean ret = enable && !(disable);
        Logger.logDebug("PushGreySwitchUtil: isNewServiceEnabled return = " + ret);
        return ret;
    }

}
