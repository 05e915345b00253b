/*
 * Collects feedback text and an optional contact string, checks their lengths, and POSTs them to
 * "action/feedback" when the title bar's right button is tapped. onCreate sets up the layout,
 * title and button. onRightButtonClick reads both fields, stops with a toast on bad input, and
 * builds the request through the app's request service. On success it toasts and closes the
 * activity; on error it toasts a retry message and stays open.
 */
package com.weibo.saturn.account.page;

import com.weibo.saturn.framework.utils.ToastUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.FeedList;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;

public class MineFeedbackActivity extends BaseLayoutActivity {

    /**
     * Set to this activity in onCreate and used both to look up the request service and as the
     * builder's context, so onRightButtonClick depends on onCreate having run.
     */
    private ApolloContext context;
    /**
     * Sent as "ftype" on every submission; nothing in this class changes it, so it is always 0.
     */
    private int feedbackType = 0;
    private String opinions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        showRightButton("提交");
        setContentView(R.layout.mine__feedback);
        setTitle("反馈");
    }

    @Override
    protected void onRightButtonClick() {
        EditText opinionEdit = (EditText) findViewById(R.id.feedback_opinions);
        opinions = opinionEdit.getText().toString();
        // Length counts Java chars: empty text or 501 chars is rejected, while anything from 1 to
        // 500 is accepted and sent as-is.
        if (opinions.length() == 0 || opinions.length() > 500) {
            Toast.makeText(getApplicationContext(), "反馈内容不能为空或超过500字", Toast.LENGTH_SHORT).show();
            return;
        }
        final EditText contactEdit = (EditText) findViewById(R.id.feedback_contact);
        String contacts = contactEdit.getText().toString();
        // The contact is optional: an empty field passes, and only 26 or more chars is rejected.
        if (!TextUtils.isEmpty(contacts) && contacts.length() > 25) {
            ToastUtils.show("联系方式过长");
            return;
        }

        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("action/feedback");
        builder.addPostParam("content", opinions);
        builder.addPostParam("ftype", feedbackType);
        // The contact parameter is left out entirely when empty, rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(contacts)) {
            builder.addPostParam("contact", contacts);
        }
        builder.setRequestType(IRequestParam.RequestType.POST);
        // The response is typed as FeedList but its content is never read; success only toasts and
        // finishes the activity.
        service.request(builder.build(), new MapiTarget<FeedList>() {
            @Override
            public void onRequestSuccess(FeedList data) {
                onFeedbackSent((FeedList) data);
            }

            public void onFeedbackSent(FeedList saturnStructData) {
                Toast.makeText(getApplicationContext(), "提交反馈成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError() {
                // Base error handling runs before the retry toast; the form stays filled so the
                // user can tap submit again.
                super.onError();
                ToastUtils.show("网络错误，请重试");
            }
        });
    }
}
