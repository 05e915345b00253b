/*
 * Holds the Startable interface through which a confirmation view reports whether the user
 * confirmed or cancelled.
 */
package com.weibo.saturn.account.presenter;

import com.weibo.saturn.core.base.Startable;

public class DeleteDialogContract {
    public interface ConfirmView extends Startable {
        void onConfirm();

        void onCancel();
    }
}
