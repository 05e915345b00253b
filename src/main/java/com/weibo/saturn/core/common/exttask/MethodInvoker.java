/*
 * Calls a public method of target, found by name and parameter types, through reflection and
 * returns its result.
 */
package com.weibo.saturn.core.common.exttask;

import java.lang.reflect.Method;

class MethodInvoker {

    public Object invokeMethod(Object target, String name, Class[] types, Object[] args) throws Exception {
        Method method = target.getClass().getMethod(name, types);
        return method.invoke(target, args);
    }
}
