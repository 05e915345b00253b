/*
 * Subclasses must implement two handlers: one takes an integer position, the other a string value.
 */
package com.weibo.saturn.account.presenter.callback;

public abstract class SelectCallback {
    public abstract void selectPosition(int position);
    public abstract void selectValue(String value);


}
