/*
 * SpannableStringBuilder that also declares Serializable and is built only from an existing
 * CharSequence.
 */
package com.weibo.saturn.framework.common.model;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

public class FixSpannableStringBuilder extends SpannableStringBuilder implements Serializable {

    public FixSpannableStringBuilder(CharSequence text) {
        super(text);
    }
}
