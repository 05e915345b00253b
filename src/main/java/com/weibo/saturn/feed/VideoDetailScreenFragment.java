/*
 * Shows a full video detail screen driven by a VideoDetailPresenter and a
 * VideoDetailViewController, both built from the fragment arguments in onCreateView. The
 * newInstance overloads and the reload methods fill the same argument keys, and each also sets the
 * static recommendMode. reload replaces the arguments of a live fragment, restarts the presenter
 * with them and posts maxWindow to a later turn of the calling thread's looper. Lifecycle calls
 * are forwarded to the presenter, and isPageVisible returns its backPress result.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.detail.VideoDetailPresenter;
import com.weibo.saturn.feed.presenter.detail.VideoDetailViewController;
import com.weibo.saturn.feed.view.UserProfileFragment;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.page.MainContainerActivity;

public class VideoDetailScreenFragment extends BaseFragment {

	//有推荐数据为1，否则为0
	public static int recommendMode = 0;

	public VideoDetailViewController detailUi;
	private VideoDetailPresenter presenter;

	public static VideoDetailScreenFragment newInstance(String vid) {
		VideoDetailScreenFragment fragment = new VideoDetailScreenFragment();
		Bundle args = new Bundle();
		args.putString("vid", vid);
		fragment.setArguments(args);
		// This overload carries no recommend data, so the mode resets to 0.
		recommendMode = 0;
		return fragment;
	}

	public static VideoDetailScreenFragment newInstance(Video_info videoInfo, int viewX, int viewY, boolean hasCommentBar,
			boolean hasTabbar) {
		VideoDetailScreenFragment fragment = new VideoDetailScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("videoInfo", videoInfo);

		args.putInt("view_x", viewX);
		args.putInt("view_y", viewY);
		args.putBoolean("comment", hasCommentBar); //是否显示评论框
		args.putBoolean("hasTabbar", hasTabbar);
		fragment.setArguments(args);
		recommendMode = 0;
		return fragment;
	}

	public static VideoDetailScreenFragment newInstance(Video_info videoInfo, int viewX, int viewY, boolean hasCommentBar,
			boolean hasTabbar, String from) {
		VideoDetailScreenFragment fragment = new VideoDetailScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("videoInfo", videoInfo);

		args.putInt("view_x", viewX);
		args.putInt("view_y", viewY);
		args.putBoolean("comment", hasCommentBar); //是否显示评论框
		args.putBoolean("hasTabbar", hasTabbar);
		args.putString("type", from);
		fragment.setArguments(args);
		recommendMode = 0;
		return fragment;
	}

	public static VideoDetailScreenFragment newInstance(Video_info videoInfo, int viewX, int viewY, boolean hasCommentBar,
			boolean hasTabbar, RecommendData recommendData) {
		VideoDetailScreenFragment fragment = new VideoDetailScreenFragment();
		Bundle args = new Bundle();
		args.putSerializable("videoInfo", videoInfo);
		args.putSerializable("recommendData", recommendData);
		args.putInt("view_x", viewX);
		args.putInt("view_y", viewY);
		args.putBoolean("comment", hasCommentBar); //是否显示评论框
		args.putBoolean("hasTabbar", hasTabbar);
		fragment.setArguments(args);
		// A null recommendData gives 0 here, the same as the overloads without it.
		if (recommendData != null) {
			recommendMode = 1;
		} else {
			recommendMode = 0;
		}
		return fragment;
	}

	public void reload(Video_info videoInfo, int viewX, int viewY, boolean hasCommentBar, boolean showTab) {
		Bundle args = new Bundle();
		args.putSerializable("videoInfo", videoInfo);
		args.putInt("view_x", viewX);
		args.putInt("view_y", viewY);
		args.putBoolean("comment", hasCommentBar); //是否显示评论框
		args.putBoolean("hasTabbar", showTab);
		this.setArguments(args);
		recommendMode = 0;
		// reStart needs the presenter created in onCreateView, so reload may only be called once
		// the view exists.
		presenter.reStart(args);

		// maxWindow is posted rather than called, so it runs after the current turn, once reStart
		// has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				presenter.maxWindow();
			}
		});
	}

	public void reload(Video_info videoInfo, int viewX, int viewY, boolean hasCommentBar, boolean showTab, RecommendData recommendData) {
		Bundle args = new Bundle();
		args.putSerializable("videoInfo", videoInfo);
		args.putSerializable("recommendData", recommendData);
		args.putInt("view_x", viewX);
		args.putInt("view_y", viewY);
		args.putBoolean("comment", hasCommentBar); //是否显示评论框
		args.putBoolean("hasTabbar", showTab);
		this.setArguments(args);
		if (recommendData != null) {
			recommendMode = 1;
		} else {
			recommendMode = 0;
		}
		presenter.reStart(args);
		// Same deferral as in the other reload, after restarting with the new arguments.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				presenter.maxWindow();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_detail, container, false);
		detailUi = new VideoDetailViewController(getArguments());
		presenter = new VideoDetailPresenter(detailUi, getArguments(), this, this);
		detailUi.setPresenter(presenter);
		detailUi.bindViews(rootView);

		// 用户主页不在上层时才启用沉浸式状态栏
		BaseFragment fragment = (BaseFragment) ((BaseActivity) MainContainerActivity.activityInstance).getSupportFragmentManager()
				.findFragmentById(R.id.other_fragment_layout);
		// MainContainerActivity.activityInstance must be set before this view is created, because
		// both the fragment lookup and the cast depend on it.
		if (fragment == null || !(fragment instanceof UserProfileFragment)) {
			((BaseLayoutActivity) MainContainerActivity.activityInstance.getSourceContext()).applyImmersiveStatusBar();
		}
		return rootView;
	}

	/**
	 * Called when the fragment's activity has been created and this fragment's view hierarchy instantiated.
	 * 启动presenter
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter.start();
	}

	@Override
	public void onDestroy() {
		// The flag is static, so it is cleared here or it would carry over to the next detail
		// screen.
		VideoDetailViewController.resumeAfterMinimize = false;

		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.onStop();
	}

	@Override
	public boolean isPageVisible() {
		return presenter.backPress();
	}

}
