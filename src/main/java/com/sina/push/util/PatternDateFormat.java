/*
 * ThreadLocal that builds a SimpleDateFormat for its pattern with Locale.CHINA, once per thread on
 * that thread's first get.
 */
package com.sina.push.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class PatternDateFormat extends ThreadLocal {
    final String pattern;

    PatternDateFormat(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }

    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }
}
