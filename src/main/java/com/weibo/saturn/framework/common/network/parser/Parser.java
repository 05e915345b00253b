/*
 * Runtime-retained annotation for types whose value names an IResultParser implementation class,
 * so that class can be read back by reflection while the app runs.
 */
package com.weibo.saturn.framework.common.network.parser;

import com.weibo.saturn.framework.common.network.IResultParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Parser {
    Class<? extends IResultParser> value();
}
