/*
 * Reacts to request failures on screen. handle only acts on WrongPasswordException, whose server
 * error message is shown in a non-cancelable dialog with a right button labelled from R.string.ok;
 * a footer click reporting showQR removes the guest user and returns to the main route. Any other
 * throwable is ignored.
 */
package com.weibo.saturn.framework.common.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.router.Router;
import com.w.video.R;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.exception.WrongPasswordException;
import com.weibo.saturn.framework.utils.PromptDialogUtils;

public class ErrorHandler {

    public static void handle(final ApolloContext context, final Throwable throwable) {
        if(throwable instanceof WrongPasswordException){
            handlePasswordError(context,(WrongPasswordException)throwable);
        }
    }

    public static void handlePasswordError(ApolloContext context, WrongPasswordException throwable) {
        RequestErrorMessage errorMessage = throwable.getErrorMessage();
        showErrorDialog(context,errorMessage);
    }

    public static void showErrorDialog(final ApolloContext context, RequestErrorMessage errorMessage) {
        Context sourceContext= context.getSourceContext();
        // No dialog appears unless the source context is an Activity, since an Android dialog
        // needs an activity window.
        if(sourceContext!=null && sourceContext instanceof Activity){
            PromptDialogUtils.PromptDialogBuilder.createWithFootListener(sourceContext, new PromptDialogUtils.OnFootClickListener() {
                @Override
                public void onFootClick(boolean showQR, boolean canChangeUser, boolean canApplyAO) {
                    if(showQR){
                        logoutToMain(context);
                    }
                }
            }).setCancelable(false)
                    .setMessage(errorMessage.getErrorMessage())
                    .setRightButtonText(sourceContext.getString(R.string.ok))
                    .showDialog();
        }
    }

    private static void logoutToMain(final ApolloContext context) {
        // The guest user is removed before navigating; FLAG_ACTIVITY_CLEAR_TOP finishes any
        // activities above an existing main screen in the task instead of stacking a new one on
        // top.
        context.getAppService(AccountManager.class).removeGuestUser();
        Router.getInstance().from("main").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(context);
    }

}
