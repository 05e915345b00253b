/*
 * Mutable holder for one menu row: title, subtitle, an int type and the click handler, all set by
 * the constructor.
 */
package com.sina.weibo.account.login;

import android.view.View;

public class MenuItem2 {

    public String title;
    public String subtitle;
    public int type;

    public View.OnClickListener clickListener;

    public MenuItem2(String title, String subtitle, int type, View.OnClickListener clickListener) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.clickListener = clickListener;
    }
}
