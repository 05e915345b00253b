/*
 * Lets subclasses add extra parameters to a request's post and query bundles before it is sent.
 */
package com.weibo.saturn.framework.common.network.config;

import android.os.Bundle;

public abstract class BaseSelfNetConfig {

    public abstract void fillPostBundle(Bundle postBundle);

    public abstract void fillGetBundle(Bundle fillGetBundle);

}
