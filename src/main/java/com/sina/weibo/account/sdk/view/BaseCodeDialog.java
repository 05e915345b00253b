/*
 * Template for access-code dialogs. The constructor builds a prompt dialog from the subclass's
 * createView and getTitle, and onFootClick turns the confirm and cancel buttons into
 * AccessCallback calls. fetchCode runs a FetchCodeTask that first calls onLoadStart. The task then
 * optionally downloads a new AccessCode, replacing the dialog's accessCode and reporting it
 * through onCodeRefreshed, and calls loadContent. At the end it either shows the result or, when
 * shouldAdvance says so, dismisses and resets nextDialog. The task holds the dialog and context
 * only weakly, so a dialog that is no longer referenced ends the work early.
 */
package com.sina.weibo.account.sdk.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.w.video.R;
import com.sina.weibo.account.sdk.model.AccessCode;
import com.sina.weibo.account.sdk.theme.ThemeResources;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.utils.JsonUtils;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.framework.utils.PromptDialogUtils;

import java.lang.ref.WeakReference;

/**
 * Simple preformatted access code dialog.
 */
public abstract class BaseCodeDialog<T> implements View.OnClickListener, PromptDialogUtils.OnFootClickListener {

    protected Context context;
    protected ThemeResources themeHelper;
    protected AccessCode accessCode;
    protected Dialog dialog;
    protected AccessCodeDialogController.AccessCallback callback;
    protected BaseCodeDialog<?> nextDialog;

    /**
     * 来自PromptDialogUtils的onFootClick的回调方法
     *
     * @param isConfirm 确认按钮是否被点击
     * @param isMiddle  中间按钮是否被点击
     * @param isCancel  是否点击取消
     */
    @Override
    public void onFootClick(boolean isConfirm, boolean isMiddle, boolean isCancel) {
        // onSubmit runs before validation, so it also runs when the input is then rejected; a
        // rejected input returns with the dialog still open.
        if (isConfirm) {
            onSubmit();
            String codeInput = getInput();
            if (!validateInput(getInput())) {
                return;
            }
            if (callback != null) {
                // The code is stored on accessCode only when a callback exists, yet the dialog is
                // dismissed in both cases.
                accessCode.code = codeInput;
                callback.onCodeSubmitted(accessCode);
            }
            dialog.dismiss();
        } else if (isCancel) {
            onCancel();
            if (callback != null) {
                callback.onCancelled();
            }
            // dismiss does not fire the OnCancelListener set in the constructor, so onCancelled is
            // reported once on this path.
            dialog.dismiss();
        }
    }

    /**
     * @param context    dialog需要的context
     * @param accessCode 验证码对象
     * @param c          验证码输入结束回调
     */
    public BaseCodeDialog(Context context, AccessCode accessCode, AccessCodeDialogController.AccessCallback c) {
        this.context = context;
        this.accessCode = accessCode;
        this.callback = c;

        // Must come before createView, since subclass views read colors through themeHelper while
        // being built.
        themeHelper = ThemeResources.getInstance(context);
        // createView runs inside this superclass constructor, before subclass field initializers;
        // subclass fields assigned in createView must therefore have no initializers of their own,
        // or those would overwrite them.
        View view = createView();

        PromptDialogUtils.PromptDialogBuilder dBuilder = PromptDialogUtils.PromptDialogBuilder.createWithFootListener(
                context, this);
        dBuilder.setTitle(getTitle())
                .setContentView(view)
                .setRightButtonText(context.getString(R.string.ok))
                .setLeftButtonText(context.getString(R.string.cancel))
                .setDismissOnClick(false);
        dialog = dBuilder.createDialog();
        // Covers back-key or outside-touch cancels, which report onCancelled without calling the
        // subclass onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (context instanceof Activity) {
            // A finishing Activity can no longer host a new window, so showing is skipped.
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        dialog.show();
    }

    public void fetchCode(boolean force) {
        ApolloContext ctx = null;
        // Only Activity and Application contexts are passed on, cast to ApolloContext; any other
        // context gives the task null, which is then used to build the refresh request.
        if (context instanceof Activity || context instanceof Application) {
            ctx = (ApolloContext) context;
        }
        FetchCodeTask<T> task = new FetchCodeTask<>(ctx, force, this);
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.LOW_IO);
    }

    protected abstract View createView();

    protected abstract String getTitle();

    //fetch content from access code object
    protected abstract T loadContent(AccessCode code);

    protected abstract void resetAndShow();

    protected abstract void showContent(T code);

    /**
     * true makes the finished fetch dismiss this dialog and reset and show nextDialog instead of
     * displaying the result.
     */
    protected abstract boolean shouldAdvance(T code);

    protected abstract void onSubmit();

    protected abstract void onCancel();

    protected abstract boolean validateInput(String codeInput);

    protected abstract String getInput();

    protected abstract void onLoadStart();

    @Override
    public void onClick(View v) {
        // subclasses handle clicks
    }

    private static class FetchCodeTask<T> extends ExtendedAsyncTask<Void, Void, T> {
        /**
         * Weak references let the dialog and context be collected while the task is pending; every
         * step checks for null first.
         */
        private WeakReference<BaseCodeDialog<T>> dialogRef;
        private boolean refresh;
        private WeakReference<ApolloContext> contextWeakReference;

        public FetchCodeTask(ApolloContext context, boolean force, BaseCodeDialog<T> dialog) {
            this.refresh = force;
            this.dialogRef = new WeakReference<>(dialog);
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            BaseCodeDialog<T> dialog = dialogRef.get();
            if (dialog != null) {
                dialog.onLoadStart();
            }
        }

        @Override
        protected T doInBackground(Void... params) {
            return fetchCodeInBackground(params);
        }

        protected T fetchCodeInBackground(Void... params) {
            BaseCodeDialog<T> holder = dialogRef.get();
            if (holder == null) {
                return null;
            }
            try {
                // force is false for a plain show and true for the change-image path, so only the
                // latter asks the network for a new code.
                if (refresh) {
                    RequestParam.Builder builder = new RequestParam.Builder(contextWeakReference.get())
                            .setShortUrl("https://api.captcha.example/2/captcha/get");
                    String jsonStr = ApolloApplication.getSysCore().getAppService(IRequestService.class)
                            .get(builder.build())
                            .getString();
                    AccessCode code = JsonUtils.fromJson(jsonStr, AccessCode.class);
                    if (code == null) {
                        return null;
                    }
                    // The previous type is carried over, so the replacement keeps this dialog's
                    // mode whatever the response holds.
                    int type = holder.accessCode.type;
                    // From here on, the dialog and the controller hold different AccessCode
                    // objects; the new one reaches outside code only through onCodeRefreshed.
                    holder.accessCode = code;
                    holder.accessCode.type = type;
                    if (holder.callback != null) {
                        holder.callback.onCodeRefreshed(holder.accessCode);
                    }
                }
                // fetch
                return holder.loadContent(holder.accessCode);
            } catch (OutOfMemoryError error) {
                System.gc();
            } catch (Exception e) {
                Logger.logException(e);
            } catch (Throwable throwable) {
                Logger.logException(throwable);
            }
            return null;
        }

        @Override
        protected void onPostExecute(T result) {
            BaseCodeDialog<T> dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // A result that arrives after the dialog closed is dropped.
            if (dialog.dialog.isShowing()) {
                if (dialog.shouldAdvance(result)) {
                    dialog.dismiss();
                    if (dialog.nextDialog != null) {
                        dialog.nextDialog.resetAndShow();
                    }
                } else {
                    dialog.showContent(result);
                }
            }
        }
    }
}
