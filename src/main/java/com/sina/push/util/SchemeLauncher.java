/*
 * Calls two static helpers of a class looked up by name at run time through reflection, so this
 * code builds without that class on the classpath. Both methods first check PushUtils.isUid1004
 * and do nothing when it returns false. The reflection failures listed in the catch blocks are
 * logged or printed rather than rethrown.
 */
package com.sina.push.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SchemeLauncher {
    
    public static void openScheme(Context context, String uri) {
        if (!PushUtils.isUid1004(context)){
            return ;
        }
        Logger.logDebug("openScheme start!!!");
        
        try {
            // The class is resolved by name on each call. If it is absent, ClassNotFoundException
            // is logged and the method returns without any effect.
            Class clazz = Class.forName("com.sina.weibo.utils.SchemeUtils");
            
            Method method = clazz.getMethod("openScheme", new Class[]{Context.class, String.class});
            // Passing a null receiver only works if openScheme is static on the target class, and
            // the argument array must match the Context and String parameter types.
            method.invoke(null, new Object[]{context, uri});
            
            Logger.logDebug("openScheme Finished");
        } catch (ClassNotFoundException e) {
            Logger.logCritical("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.logCritical("no such method as openScheme");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isLauncher(Context context){
        if (!PushUtils.isUid1004(context)){
            return false;
        }
        Logger.logDebug("isLauncher start!!!");
        boolean bool = false;
        try {
            Class clazz = Class.forName("com.sina.weibo.utils.OEMUtils");
            
            Logger.logDebug("before getMethod");
            Method method = clazz.getMethod("isLauncher", new Class[]{Context.class});
            Logger.logDebug("after getMethod");
            
            Logger.logDebug("before method.invoke");
            // The boxed result is unboxed into bool. On any caught failure bool keeps its initial
            // false, so for example a missing class makes the method return false.
            bool = (Boolean) method.invoke(null, new Object[]{context});
            Logger.logDebug("after method.invoke");
            
            Logger.logDebug("isLauncher Finished, result = " + bool);
        } catch (ClassNotFoundException e) {
            Logger.logCritical("Class not found");
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.logCritical("no such method as isLauncher");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return bool;
    }
}
