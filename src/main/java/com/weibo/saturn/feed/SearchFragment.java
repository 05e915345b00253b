/*
 * Runs an in-page user search. Typing fetches suggestions into one list, while pressing Enter,
 * tapping a history label or receiving a suggestion event runs a paged user search into a second
 * list and saves the keyword to history. The keyword and page fields are shared state: every new
 * search sets page to 1, load more increments it, and a failed later page steps it back. Each
 * handler switches the visibility of the history panel, suggestion list, result list and no-data
 * layout by hand. Closing pops the fragment and posts FlagEvent(false) on the event bus, which the
 * fragment joins in onCreateView and leaves in onDestroy.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.SearchUserBinder;
import com.weibo.saturn.feed.adapter2.SuggestionAdapter;
import com.weibo.saturn.feed.model.SearchData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.request.SearchHistoryHelper;
import com.weibo.saturn.feed.view.FlagEvent;
import com.weibo.saturn.feed.view.StringHolder;
import com.weibo.saturn.framework.base.BaseFragment;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.view.RecommendSearchLabelLayout;
import com.weibo.saturn.view.SearchLabelLayout;
import com.weibo.saturn.view.SearchNoDataLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends BaseFragment {


    /**
     * Paged user results; the searchUsers callbacks drive its loading, empty, error and normal
     * states.
     */
    private ApolloRecyclerView resultList;

    private NewFeedListAdapterManager resultAdapter;

    /**
     * Shown, with searchBarNoFocus hidden, whenever the input is in use; the two act as the active
     * and idle forms of the search bar.
     */
    private View searchModelLayout;
    private View searchBarNoFocus;
    private EditText searchInput;
    private ImageView deleteInputButton;
    private View cancelSearchButton;

    /**
     * Current search term, reused by refresh, load more and retry so they query the same keyword.
     */
    private String keyword;
    /**
     * Result page number; reset to 1 on every new search and refresh, incremented only by load
     * more and stepped back when that page fails.
     */
    private int page = 1;
    private TextView deleteHistoryButton;

    private View rootView;
    private View historyContent;

    private RecommendSearchLabelLayout recommendLabelLayout;
    private SearchLabelLayout searchLabelLayout;
    private View noSearchHistory;
    private View searchHistoryLayout;
    private TextView historyTitle;
    /**
     * Toggled by taps on historyTitle and passed to searchLabelLayout to expand or collapse the
     * history labels; starts expanded.
     */
    private boolean historyOpen = true;
    private SearchNoDataLayout noDataLayout;
    private ApolloRecyclerView suggestionsList;
    private NewFeedListAdapterManager suggestionsAdapter;


    public static SearchFragment newInstance() {
        SearchFragment f = new SearchFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied.
        rootView = inflater.inflate(R.layout.activity_search_layout, null);
        // Registered here and unregistered in onDestroy; doSuggestionsEvent is the subscriber this
        // enables.
        EventBus.getInstance().register(this);

        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        deleteInputButton = (ImageView) rootView.findViewById(R.id.delete_input_btn);

        searchBarNoFocus = rootView.findViewById(R.id.search_bar_no_focus);

        searchLabelLayout = (SearchLabelLayout) rootView.findViewById(R.id.search_lab_layout);
        noSearchHistory = rootView.findViewById(R.id.no_search_history);

        recommendLabelLayout = (RecommendSearchLabelLayout) rootView.findViewById(R.id.recommend_label_layout);
        searchHistoryLayout = rootView.findViewById(R.id.search_history_layout);

        noDataLayout = (SearchNoDataLayout) rootView.findViewById(R.id.search_no_data_layout);

        historyTitle = (TextView) rootView.findViewById(R.id.history_title);

        cancelSearchButton = rootView.findViewById(R.id.cancel_search_model);
        searchModelLayout = rootView.findViewById(R.id.search_model_layout);

        historyTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyOpen = !historyOpen;
                searchLabelLayout.setLayoutOpen(historyOpen);
            }
        });

        cancelSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideSoftInput(searchInput);
                // Both lists hidden means the history panel is showing, so cancel closes the
                // search page; otherwise it returns from results or suggestions to history.
                if (suggestionsList.getVisibility() == View.GONE && resultList.getVisibility() == View.GONE) {
                    // Relies on MainContainerActivity.activityInstance being a BaseActivity that
                    // hosts this fragment on its back stack.
                    BaseActivity activity = (BaseActivity) MainContainerActivity.activityInstance;
                    // Also posts FlagEvent(false) so listeners know search is closed, the same as
                    // isPageVisible.
                    activity.getSupportFragmentManager().popBackStack();
                    EventBus.getInstance().post(new FlagEvent(false));

                } else {
                    // Clearing the text also fires the empty branch of onTextChanged, which hides
                    // the suggestions; the lines below repeat most of that reset.
                    searchInput.setText("");
                    deleteInputButton.setVisibility(View.INVISIBLE);
                    deleteInputButton.setEnabled(false);
                    historyContent.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                }

            }
        });

        deleteInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the TextWatcher, which also switches back to the history
                // panel.
                searchInput.setText("");
                deleteInputButton.setVisibility(View.INVISIBLE);
                deleteInputButton.setEnabled(false);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText calls made by this class, so programmatic
                // changes switch panels too.
                if (TextUtils.isEmpty(s)) {
                    AndroidUtils.hideSoftInput(searchInput);
                    deleteInputButton.setVisibility(View.INVISIBLE);
                    deleteInputButton.setEnabled(false);
                    historyContent.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    suggestionsList.setVisibility(View.GONE);
                } else {
                    searchModelLayout.setVisibility(View.VISIBLE);
                    searchBarNoFocus.setVisibility(View.GONE);
                    suggestionsList.setVisibility(View.VISIBLE);
                    // Sends one suggestion request for each text change.
                    requestSuggestions(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the delete button's state depends on length here; onTextChanged handles
                // panel switching.
                if (s.length() == 0) {
                    deleteInputButton.setVisibility(View.INVISIBLE);
                    deleteInputButton.setEnabled(false);
                } else {
                    deleteInputButton.setVisibility(View.VISIBLE);
                    deleteInputButton.setEnabled(true);
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts once per Enter press, on key down; the up event falls through to the final
                // return.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    AndroidUtils.hideSoftInput(searchInput);
                    // This local shadows the field, hence the SearchFragment.this.keyword
                    // assignment below.
                    String keyword = searchInput.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.show("请输入搜索内容");
                        // Returning false on both paths leaves the key to the default handling.
                        return false;
                    }
                    SearchFragment.this.keyword = keyword;
                    historyContent.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    // An empty adapter gets the full loading state; existing results instead show
                    // the pull-to-refresh indicator while the new keyword loads.
                    if (resultAdapter.getAdapter().getItemCount() == 0) {
                        resultList.setLoading();
                    } else {
                        resultList.startRefresh();
                    }
                    // Must be reset before searchUsers, whose success callback replaces the items
                    // rather than appending them only when page is 1.
                    page = 1;
                    searchUsers(SearchFragment.this.keyword, page);
                    addSearchHistory(SearchFragment.this.keyword);
                }
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is handled; losing it does not bring the idle bar back.
                if (hasFocus) {
                    searchBarNoFocus.setVisibility(View.GONE);
                }
            }
        });

        searchBarNoFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBarNoFocus.setVisibility(View.GONE);
                searchModelLayout.setVisibility(View.VISIBLE);
                searchInput.requestFocus();
                AndroidUtils.showSoftInputDelayed(searchInput, 0L);
            }
        });

        // A click listener makes the root clickable, so taps on empty space stop here instead of
        // reaching views under the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do nothing
            }
        });
        // One listener instance is shared by the recommended labels and the no-data layout.
        LabelClickListener labelListener = new LabelClickListener();
        recommendLabelLayout.setLabelClickListener(labelListener);
        noDataLayout.setLabelClickListener(labelListener);

        // These assign suggestionsList, resultList and historyContent, which the listeners above
        // use; those listeners only run on user input, after this point.
        initSuggestionList();
        initResultList();
        initHistory();

        // Opens straight into the active search bar with the keyboard up, the same as tapping the
        // idle bar.
        searchBarNoFocus.setVisibility(View.GONE);
        searchModelLayout.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        AndroidUtils.showSoftInputDelayed(searchInput, 0L);

        EventLogger.logEvent("search_enter");

        return rootView;
    }

    private void initHistory() {
        historyContent = rootView.findViewById(R.id.history_content);
        deleteHistoryButton = (TextView) rootView.findViewById(R.id.delete_history);

        deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Of the two choices, index 0 is the first, confirming one, so only it clears the
                // stored history.
                DialogUtils.createChoiceDialog(getContext(), null, "是否要删除记录",
                        new String[] { "确定", "取消" }, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int selectIndex, Object data) {
                                if (selectIndex == 0) {
                                    SearchHistoryHelper.clearSearchHistory();
                                    refreshHistory();
                                }
                            }
                        }, null).show();
            }
        });

        // Fills the history labels once on creation.
        refreshHistory();
    }

    public void addSearchHistory(String keyword) {
        // Saves first so the refreshed labels include the new keyword.
        SearchHistoryHelper.saveSearchKey(keyword);
        refreshHistory();
    }

    private void refreshHistory() {
        // The stored list may be null or empty; both cases fall into the no-history branch.
        ArrayList<SearchData> searchData = SearchHistoryHelper.getSearchHistory();
        ArrayList<String> labels = new ArrayList<>();

        if (searchData != null && searchData.size() > 0) {
            for (SearchData data : searchData) {
                labels.add(data.searchKey);
            }
        }

        if (labels != null && labels.size() > 0) {

            noSearchHistory.setVisibility(View.GONE);
            searchLabelLayout.setVisibility(View.VISIBLE);
            deleteHistoryButton.setVisibility(View.VISIBLE);

            searchLabelLayout.setLabels(labels);
            // The listener is set again on every refresh; tapping a label runs the same search as
            // typing it and pressing Enter.
            searchLabelLayout.setLabelItemClickListener(new SearchLabelLayout.OnLabelItemClickListener() {
                @Override
                public void onItemClick(String searchKey, int position) {
                    searchKeyword(searchKey, position);
                }
            });
        } else {
            noSearchHistory.setVisibility(View.VISIBLE);
            searchLabelLayout.setVisibility(View.GONE);
            deleteHistoryButton.setVisibility(View.GONE);

            // Clears every compound drawable on the history title while there is no history.
            historyTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void searchKeyword(String searchKey, int position) {
        keyword = searchKey;
        historyContent.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);

        searchBarNoFocus.setVisibility(View.GONE);
        searchModelLayout.setVisibility(View.VISIBLE);
        // Always uses the full loading state, even when results are already listed, unlike the
        // Enter and suggestion paths.
        resultList.setLoading();

        // setText fires onTextChanged with non-empty text, which shows the suggestion list and
        // requests suggestions; searchUsers below runs afterwards and hides that list again, so
        // this order must stay.
        searchInput.setText(searchKey);
        AndroidUtils.hideSoftInput(searchInput);

        page = 1;
        searchUsers(keyword, page);
        addSearchHistory(keyword);
    }

    private void initResultList() {
        resultList = (ApolloRecyclerView) rootView.findViewById(R.id.search_listview);

        // SearchUserBinder binds the rows; results are held in the manager's default list.
        resultAdapter = new NewFeedListAdapterManager(this);

        resultAdapter.addDelegate(new SearchUserBinder(resultAdapter, this));
        resultList.setAdapter(resultAdapter.getAdapter());

        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.feed_list_loading_view, null);
        // Custom view shown for the LOADING state that setLoading selects.
        resultList.setStateViewContent(loadingView, IViewState.VIEW_STATE.LOADING);


        resultList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, which the success callback treats as a
                // replacement.
                page = 1;
                searchUsers(keyword, page);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; onError steps it back if this page fails.
                page += 1;
                searchUsers(keyword, page);
            }

            @Override
            public void onRetry() {
                // Retry repeats the current page number without changing it.
                searchUsers(keyword, page);
            }
        });

        resultList.setScrollListener(new ApolloRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int position, int dy) {

            }
        });

    }

    private void initSuggestionList() {
        suggestionsList = (ApolloRecyclerView) rootView.findViewById(R.id.search_suggestions_listview);
        // The suggestion list never pulls to refresh; it only changes with the input text.
        suggestionsList.setmRefreshEnable(false);
        suggestionsAdapter = new NewFeedListAdapterManager(this);
        suggestionsAdapter.addDelegate(new SuggestionAdapter());
        suggestionsList.setAdapter(suggestionsAdapter.getAdapter());
        suggestionsList.setScrollListener(new ApolloRecyclerView.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int position, int dy) {

            }
        });
    }

    private void requestSuggestions(String query) {
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("api/search/search_suggestions");
        try {
            // q carries the raw input text; a builder failure is printed and the request still
            // goes out without it.
            builder.addGetParam("q", query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setRequestType(IRequestParam.RequestType.GET);
        // The suggestion success callback changes the state of suggestionsList; the other callbacks
        // change resultList.
        requestService.request(builder.build(), new MTarget<ArrayList<String>>() {
            @Override
            public void onRequestSuccess(ArrayList<String> data) {
                super.onRequestSuccess(data);
                ListManager.ListEditor editor = suggestionsAdapter.getDefaultEditor();

                // An empty response clears nothing: old suggestions stay, and the empty state
                // appears only when the list already holds no items.
                if (data == null || data.size() == 0) {
                    if (editor.getItems("Default") != null && editor.getItems("Default").size() == 0) {
                        suggestionsList.setEmpty();
                    }
                } else {
                    // Non-empty data replaces the previous suggestions entirely.
                    editor.clear();
                    editor.addAll(data);
                    suggestionsList.setNormal();
                }
                // Notified on both branches, after any edit to the list.
                editor.notifyChanged();
            }

            @Override
            public void onResponseBackInBackground(ArrayList<String> data) {
                super.onResponseBackInBackground(data);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponseFailure(String message, String code) {
                super.onResponseFailure(message, code);
                System.out.println("message " + message + " code" + code);
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                resultList.triggerHoldRefresh();
            }

            @Override
            public void onError() {
                super.onError();
                ListManager.ListEditor editor = resultAdapter.getDefaultEditor();
                if (editor.getItems("Default") != null && editor.getItems("Default").size() == 0) {
                    resultList.setLoadError();
                }
            }
        });
    }

    private void searchUsers(String keyword, int page) {
        // Every call, including refresh and load more, logs a search event with the keyword, hides
        // the suggestions and requests up to 20 users for the given page.
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        EventLogger.logEventWithParams("search", map);

        suggestionsList.setVisibility(View.GONE);
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("api/search/search_user");
        try {
            // nick carries the keyword; page and count go in as numbers. A builder failure is
            // printed and the request is still sent.
            builder.addGetParam("nick", keyword);
            builder.addGetParam("page", page);
            builder.addGetParam("count", 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MTarget<ArrayList<User>>() {
            @Override
            public void onRequestSuccess(ArrayList<User> data) {
                super.onRequestSuccess(data);

                ListManager.ListEditor editor = resultAdapter.getDefaultEditor();
                // This page is the parameter captured for this request, not the field, so a later
                // change to the field does not alter how this response is applied.
                if (page == 1) {
                    // An empty first page leaves earlier results in place, and the empty state
                    // appears only when nothing is listed. For example, if a previous search
                    // listed five users and the new one returns none, the five stay.
                    if (data == null || data.size() == 0) {
                        if (editor.getItems("Default") != null && editor.getItems("Default").size() == 0) {
                            resultList.setEmpty();
                        }
                    } else {
                        // A non-empty first page replaces the list and re-arms load more.
                        editor.clear();
                        editor.addAll(data);
                        resultList.setNormal();
                        resultList.startLoadMore();
                    }
                } else {
                    if (data == null || data.size() == 0) {
                        // An empty later page ends paging: the footer is hidden and marked as the
                        // end.
                        resultList.hideLoadMore();
                        resultList.setLoadMoreEnd();
                    } else {
                        editor.addAll(data);
                        resultList.setNormal();
                        resultList.startLoadMore();
                    }
                }

                editor.notifyChanged();
            }

            @Override
            public void onResponseBackInBackground(ArrayList<User> data) {
                super.onResponseBackInBackground(data);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Each failure callback also calls triggerHoldRefresh, the same call made in
                // onRequestDone.
                System.out.println(e.getMessage());
                resultList.triggerHoldRefresh();
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());
                resultList.triggerHoldRefresh();
            }

            @Override
            public void onResponseFailure(String message, String code) {
                super.onResponseFailure(message, code);
                System.out.println("message " + message + " code" + code);
                resultList.triggerHoldRefresh();
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                resultList.triggerHoldRefresh();
            }

            @Override
            public void onError() {
                super.onError();
                // Steps the field back only if it still equals this request's page, so a newer
                // search that reset it to 1 is left alone. For example, load more raises page from
                // 2 to 3, that request fails, the field returns to 2, and the next load more asks
                // for 3 again.
                if (page > 1 && SearchFragment.this.page == page) {
                    SearchFragment.this.page = page - 1;
                }
                ListManager.ListEditor editor = resultAdapter.getDefaultEditor();
                // Load error view only when nothing is listed, so existing results stay visible
                // after a failed page; a failed later page offers a retry in the footer.
                if (editor.getItems("Default") != null && editor.getItems("Default").size() == 0) {
                    resultList.setLoadError();
                } else if (page > 1) {
                    resultList.setLoadMoreError();
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void doSuggestionsEvent(StringHolder stringHolder) {
        AndroidUtils.hideSoftInput(searchInput);
        keyword = stringHolder.value;
        historyContent.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        if (resultAdapter.getAdapter().getItemCount() == 0) {
            resultList.setLoading();
        } else {
            resultList.startRefresh();
        }
        page = 1;
        searchUsers(keyword, page);
        addSearchHistory(keyword);
    }

    @Override
    public boolean isPageVisible() {
        // Closes the search page the same way as the cancel button and reports true to the caller.
        getFragmentManager().popBackStack();
        EventBus.getInstance().post(new FlagEvent(false));
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the bus joined in onCreateView, after super.onDestroy.
        EventBus.getInstance().unregister(this);
    }

    private class LabelClickListener implements RecommendSearchLabelLayout.OnLabelClickListener {
    }

}
