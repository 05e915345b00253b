/*
 * Hosts a list screen chosen by the "type" intent extra. onCreate reads "type" and an optional
 * serializable "entry" Category, sets the title from the type, and then puts either a feedback
 * list fragment or a video list fragment into the fragment container. The video list fragment gets
 * the activity's whole extras bundle, so it sees the same "type" and "entry" values. Both the back
 * button and the system back key finish the activity directly.
 */
package com.weibo.saturn.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.view.FeedbackListFragment;
import com.weibo.saturn.feed.view.LeftVideoListFragment;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

public class TypeVideoActicity extends BaseLayoutActivity {

    private String type;
    private ImageView backButton;
    private TextView titleView;
    private Category category;
    BaseFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        // The intent must carry extras with a non-null "type", because the equals chain and the
        // fragment choice below both call methods on it.
        type = getIntent().getExtras().getString("type");
        category= (Category) getIntent().getExtras().getSerializable("entry");
        backButton = (ImageView) findViewById(R.id.back);
        titleView= (TextView) findViewById(R.id.titlename);
        if(type.equals("fav")){//我的收藏
            titleView.setText("我的收藏");
        }else if(type.equals("later")){//稍后看
            titleView.setText("稍后看");

        }else if(type.equals("history")){//观看历史
            titleView.setText("观看历史");

        }else if(type.equals("category")){//视频分区
            // For "category", the title stays as it is when no "entry" Category was passed. A type
            // with no matching branch also leaves the layout's title unchanged.
            if(category!=null){
                titleView.setText(category.getName());
            }
        }else if(type.equals("topic")){//专题
            titleView.setText("专题");

        }else if(type.equals("follow")){//关注
            titleView.setText("关注");

        }else if(type.equals("fans")){//粉丝
            titleView.setText("粉丝");

        }else if(type.equals("feedback")){//小秘书
            titleView.setText("小秘书");
        }

        // Only "feedback" gets FeedbackListFragment. Every other value gets LeftVideoListFragment,
        // including values with no title branch.
        fragment = type.equals("feedback") ? FeedbackListFragment.newInstance("feedback")
                : LeftVideoListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_latout, fragment).addToBackStack(type).commit();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected BaseLayoutActivity.TOOLBAR_MODE getToolbarMode() {
        return BaseLayoutActivity.TOOLBAR_MODE.OVERLY;
    }

    /**
     * Finishing here skips popping the back-stack entry added in onCreate. Without it, the first
     * back press would only remove the fragment and leave the container empty.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
