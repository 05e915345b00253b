/*
 * Image variant of the access-code dialog: the view shows a loading indicator until a Bitmap
 * loaded from cptUrl arrives, and the typed text becomes the submitted code. show starts a fetch
 * without refresh when a URL is present. Tapping the change area either hands the code to an
 * OnChangeCodeListener or forces a network refresh. A null bitmap shows a failure drawable and
 * counts as a retry. The third failure in a row makes the base task advance to nextDialog instead.
 */
package com.sina.weibo.account.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.w.video.R;
import com.sina.weibo.account.sdk.model.AccessCode;
import com.sina.weibo.account.sdk.view.loading.WBLoadingView;
import com.weibo.saturn.core.util.AppUtils;

import java.util.concurrent.ExecutionException;

/**
 * The default simple implementation.
 */
public class ImageCodeDialog extends BaseCodeDialog<Bitmap> {
    private EditText inputField;
    private ImageView codeImage;
    private RelativeLayout changeButton;
    private TextView changeText;
    private WBLoadingView loadingView;
    /**
     * Consecutive failed loads; a successful bitmap resets it to 0.
     */
    private int retryCount = 0;
    private AccessCodeDialogController.OnChangeCodeListener changeListener;

    /**
     * @param context        dialog需要的context
     * @param accessCode     验证码对象
     * @param c              验证码输入结束回调
     * @param changeCodeType 更换验证码方式回调
     */
    public ImageCodeDialog(Context context, AccessCode accessCode, AccessCodeDialogController.AccessCallback c, AccessCodeDialogController.OnChangeCodeListener changeCodeType) {
        // changeListener is assigned only after super returns, so createView, which runs inside
        // super, must not use it.
        super(context, accessCode, c);
        this.changeListener = changeCodeType;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.accesscode_dialog, null);

        codeImage = view.findViewById(R.id.iv_access_image);
        changeButton = view.findViewById(R.id.change_code);
        changeText = view.findViewById(R.id.tv_change_image);
        loadingView = view.findViewById(R.id.pg_load_icon);
        codeImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        changeButton.setOnClickListener(this);
        changeText.setOnClickListener(this);
        inputField = view
                .findViewById(R.id.et_input);
        inputField.setHint(accessCode.cptTitle);
        inputField.requestFocus();
        inputField.setHintTextColor(themeHelper.getColor(R.color.empty_view_text_color));
        inputField.setTextColor(themeHelper.getColor(R.color.main_content_text_color));
        // For this flag the change text is hidden, and onClick also ignores change clicks.
        if (accessCode.isWeiKey) {
            changeText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void show() {
        super.show();
        if (accessCode != null && !TextUtils.isEmpty(accessCode.cptUrl)) {
            // Without a cptUrl no fetch starts and the loading view stays visible.
            fetchCode(false);
        }
    }

    @Override
    protected String getTitle() {
        return TextUtils.isEmpty(accessCode.title) ?
                context.getString(R.string.input_access) : accessCode.title;
    }

    @Override
    protected boolean validateInput(String codeInput) {
        boolean validInput = true;
        if (TextUtils.isEmpty(codeInput)) {
            validInput = false;
            // The red hint is set back to gray in showBitmap only when cptTitle is non-empty.
            inputField.setHintTextColor(Color.RED);
        }
        return validInput;
    }

    @Override
    protected String getInput() {
        return inputField.getText().toString();
    }

    @Override
    protected void onLoadStart() {
        // Blocks the change text while a fetch runs; showBitmap enables it again.
        changeText.setEnabled(false);
    }

    // loads the code image
    @Override
    protected Bitmap loadContent(AccessCode code) {
        return loadBitmap(code);
    }

    protected Bitmap loadBitmap(AccessCode code) {
        try {
            // The blocking get must run off the main thread, as it does inside the fetch task; the
            // size arguments ask Glide for the image's original size, and ALL caches it on disk.
            Bitmap bitmap = (Bitmap) Glide.with(AppUtils.getAppContext()).load(code.cptUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            return bitmap;
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void showContent(Bitmap result) {
        showBitmap(result);
    }

    protected void showBitmap(Bitmap result) {
        changeText.setEnabled(true);

        if (!TextUtils.isEmpty(accessCode.cptTitle)) {
            inputField.setHintTextColor(Color.GRAY);
        }

        loadingView.setVisibility(View.GONE);
        codeImage.setVisibility(View.VISIBLE);
        if (result != null) {
            retryCount = 0;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float scale = dm.density;
            ViewGroup.LayoutParams lp = codeImage.getLayoutParams();
            // Sizes the image at 60 by 150 dp; at density 2.0 that is 120 by 300 pixels.
            lp.height = (int) (60 * scale);
            lp.width = (int) (150 * scale);
            codeImage.setLayoutParams(lp);
            codeImage.setImageBitmap(result);
        } else {
            codeImage.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // A failed load shows the failure drawable in place of the code image.
            codeImage.setImageDrawable(themeHelper.getDrawable(R.drawable.login_code_fail));
        }
    }


    @Override
    public void onClick(View v) {
        if (!accessCode.isWeiKey && (v.getId() == R.id.tv_change_image ||
                v.getId() == R.id.change_code)) {
            codeImage.setVisibility(View.GONE);
            // The loading state is shown before either path, so a listener that handles the change
            // itself must later trigger a fetch or redisplay.
            loadingView.setVisibility(View.VISIBLE);
            if (changeListener != null) {
                changeListener.onChangeCode(accessCode);
            } else {
                fetchCode(true);
            }
        }
    }

    @Override
    protected boolean shouldAdvance(Bitmap result) {
        return shouldGiveUp(result);
    }

    protected boolean shouldGiveUp(Bitmap result) {
        if (result == null) {
            retryCount++;
            // First null gives 1 and second gives 2, both false, so the failure image is shown;
            // the third gives 3, which exceeds 2 and makes the dialog advance.
            return retryCount > 2;
        }
        return false;
    }

    @Override
    protected void resetAndShow() {
        // Forces PIC type before showing, so a code of SMS type is treated as an image code from
        // here on.
        accessCode.type = AccessCode.PIC;
        this.show();
    }

    @Override
    protected void onSubmit() {

    }

    @Override
    protected void onCancel() {

    }
}
