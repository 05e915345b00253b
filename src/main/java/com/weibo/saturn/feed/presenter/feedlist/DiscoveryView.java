/*
 * Builds the discovery screen's UI. It binds the main pull-to-refresh list, which the presenter
 * fills, and a horizontal category strip, which the view fills itself from a separate request.
 * Pull gestures go to the presenter. Tapping the title scrolls to the top, the all-categories area
 * opens a dialog of the loaded categories, and the search button opens search. setPresenter must
 * be called before any gesture or tap, and the category tap casts the presenter to
 * DiscoveryPresenter.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w.video.R;
import com.weibo.saturn.feed.adapter2.CategoryViewHolder;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.share.dialog.CategoryDialog;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.ArrayList;

public class DiscoveryView {
    /**
     * Backs only the horizontal category strip; the main feed's adapter arrives from the presenter
     * through setAdapter.
     */
    ListManagerImpl adapterManager;
    private RecyclerView categoryList;
    PresenterContract.FeedPresenter presenter;
    private ApolloRecyclerView loadingList;
    private String sourceName;
    private RelativeLayout allLayout;
    private ImageView searchButton;
    private RelativeLayout titleLayout;
    /**
     * Starts empty and is replaced by the response list once categories load, so a tap before then
     * opens the dialog with no categories.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    public View bind(View view, String sourceName) {

        searchButton = (ImageView) view.findViewById(R.id.goto_search);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        allLayout = (RelativeLayout) view.findViewById(R.id.all_layout);
        loadingList = (ApolloRecyclerView) view.findViewById(R.id.list_view);
        categoryList = (RecyclerView) view.findViewById(R.id.recycle_h);
        this.sourceName = sourceName;
        View loadingView = LayoutInflater.from(view.getContext()).inflate(R.layout.feed_list_loading_view, null);
        loadingList.setStateViewContent(loadingView, IViewState.VIEW_STATE.LOADING);
        loadingList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            // The discovery feed does not paginate, so load-more does nothing here.
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRetry() {
                presenter.retry();
            }
        });
        // setupRecycler must come before loadCategories because the success callback writes into
        // the adapterManager it creates.
        setupRecycler();
        loadCategories();
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryDialog dialog = new CategoryDialog(((DiscoveryPresenter) presenter).getCore().getSourceContext(), categories);
                dialog.show();
                EventLogger.logEvent("view_all_category");
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 with offset 0 puts the first row at the top edge of the list.
                scrollTo(0, 0);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActionUtils.openSearchFragment(MainContainerActivity.activityInstance);
            }
        });
        return view;
    }

    private void setupRecycler() {
        // Uses the application-wide core rather than the presenter's, so the strip does not depend
        // on the presenter at all.
        adapterManager = new ListManagerImpl(ApolloApplication.getSysCore());
        adapterManager.addDelegate(new CategoryViewHolder());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ApolloApplication.getContext());
        // Horizontal orientation makes the category row scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryList.setLayoutManager(linearLayoutManager);
        categoryList.setAdapter(adapterManager.getAdapter());
    }


    /**
     * Sent once per bind with only the path. Just a success changes anything, since the failure
     * override only defers to the base class.
     */
    private void loadCategories() {
        final IRequestService req = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setShortUrl("api/discovery/get_category");
        builder.setRequestType(IRequestParam.RequestType.GET);
        req.request(builder.build(), new MTarget<ArrayList<Category>>() {
            @Override
            public void onRequestSuccess(ArrayList<Category> response) {
                onCategoriesLoaded(response);
            }

            public void onCategoriesLoaded(ArrayList<Category> data) {
                super.onRequestSuccess(data);
                // Appends to the strip, then keeps the same list so the dialog shows what the
                // strip shows.
                adapterManager.getDefaultEditor().addAll(data).notifyChanged();
                categories = data;
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
            }

        });
    }


    public void setPresenter(PresenterContract.FeedPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAdapter(PullRefreshAdapter adapter) {
        loadingList.setAdapter(adapter);
    }

    /**
     * True starts the refresh animation; false ends it through triggerHoldRefresh after a load.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            loadingList.startRefresh();
        } else {
            loadingList.triggerHoldRefresh();
        }
    }

    public void showLoading() {
        loadingList.setLoading();
    }


    public void showNormal() {
        loadingList.setNormal();
    }

    public void showError() {
        loadingList.setLoadError();
    }


    /**
     * x is passed as the adapter position and y as the offset from the top.
     */
    public void scrollTo(int x, int y) {
        loadingList.scrollToPositionWithOffset(x, y);
    }

}
