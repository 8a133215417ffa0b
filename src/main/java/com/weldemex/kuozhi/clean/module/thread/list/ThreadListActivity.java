/*
 * Shows a course's question threads in pages of LIMIT rows and runs the thread search on the same
 * list. The presenter answers each request through the View methods. showThreadList fills or
 * extends the list, and showHotTags and showSearchingTags fill the panel under the search field.
 * mKeyword decides what load asks for, so refresh, load-more and the return from posting all
 * repeat the current mode. mNextStart, set by each page, is where the next page begins.
 */
package com.weldemex.kuozhi.clean.module.thread.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.ThreadSearchKeyword;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.thread.CourseThread;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.module.thread.post.ThreadPostActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.clean.utils.biz.ThreadAudioPlayer;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.util.InputUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import utils.KeyboardUtils;

/**
 * The question threads of a course (extra course_id), in pages, newest first. The search bar
 * opens the search: the keywords searched before (or the hot tags while there are none), the
 * tags matching what is typed, and the threads found. A row opens the thread: its author replies
 * to it (user), a teacher answers it (teacher), the others read it (guest).
 */
public class ThreadListActivity extends ToolbarBaseActivity<ThreadListContract.Presenter> implements ThreadListContract.View {
    /**
     * Intent extra holding the course id. onCreate reads it with 0 as the default when it is
     * absent.
     */
    public static final String COURSE_ID = "course_id";
    /**
     * Page size sent with every list and search request.
     */
    private static final int LIMIT = 10;
    /**
     * Most keywords asked of the presenter for the history panel.
     */
    private static final int HISTORY_LIMIT = 10;
    /**
     * Request code for the post screen. onActivityResult reloads only for this code combined with
     * RESULT_OK.
     */
    private static final int REQUEST_POST = 1;

    RelativeLayout rlSearch;
    AutoCompleteTextView etSearchThread;
    LinearLayout llPostThreadBtn;
    RecyclerView rvThreadList;
    XRefreshView xRefreshView;
    LinearLayout llHistory;
    RecyclerView rvHistory;
    TextView tvClearHistory;
    TextView tvSearchCancel;
    RelativeLayout rlSearchEditLayout;
    ImageView ivClear;
    TextView tvSearchHistoryText;
    ESNewIconView ivSearchResultBack;
    ESContentLoadingLayout loading;

    private int mCourseId;
    /** The keyword of the threads shown; null for all of them. */
    private String mKeyword;
    /**
     * Offset of the next page, set by showThreadList as offset plus rows received. A page at
     * offset 10 with 10 rows gives 20.
     */
    private int mNextStart;
    private ThreadAudioPlayer mThreadAudioPlayer;
    private ThreadListAdapter mThreadListAdapter;
    /**
     * This adapter and the next take turns on rvHistory. The click handler on rvHistory tells them
     * apart by whichever one is attached.
     */
    private ThreadSearchHistoryAdapter mHistoryAdapter;
    private ThreadSearchKeywordMatchAdapter mKeywordAdapter;

    public static void launch(Context context, int courseId) {
        context.startActivity(new Intent(context, ThreadListActivity.class).putExtra(COURSE_ID, courseId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_list);
        setToolbarTitle(getString(R.string.thread_list_title));
        mCourseId = getIntent().getIntExtra(COURSE_ID, 0);
        mPresenter = new ThreadListPresenter(this, mCourseId);
        mThreadAudioPlayer = new ThreadAudioPlayer.Builder().build();
        mThreadAudioPlayer.onInvoke(this);
        initThreadList();
        initSearch();
        // The loading layout starts hidden; showLoading shows it when the presenter reports
        // loading.
        loading.setVisibility(View.GONE);
        mPresenter.getQuestionList(0, LIMIT);
    }

    private void initThreadList() {
        mThreadListAdapter = new ThreadListAdapter(mThreadAudioPlayer, this);
        rvThreadList.setLayoutManager(new LinearLayoutManager(this));
        rvThreadList.addItemDecoration(new ThreadItemDivider(this, DividerItemDecoration.VERTICAL));
        rvThreadList.setAdapter(mThreadListAdapter);
        ItemClickSupport.addTo(rvThreadList).setOnItemClickListener((recyclerView, position, v) -> {
            CourseThread thread = mThreadListAdapter.getItem(position);
            // The tapped row's thread supplies the course and thread ids, and mode picks how the
            // detail screen opens.
            ThreadDetailActivity.launch(this, thread.courseId, thread.id, mode(thread));
        });
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down reloads from the first page in the current mode, whether that is a
                // search or the full list.
                load(0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                load(mNextStart);
            }
        });
    }

    private void initSearch() {
        mHistoryAdapter = new ThreadSearchHistoryAdapter(this, new ArrayList<>());
        // The panel is rebuilt after a history entry is deleted, so deleting the last one switches
        // it to the hot tags.
        mHistoryAdapter.setDeleteListener(this::showHistory);
        mKeywordAdapter = new ThreadSearchKeywordMatchAdapter(this, new ArrayList<>());
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        // While the history adapter is attached, a row is a keyword string. Otherwise the row is a
        // tag, and its name is what gets searched.
        ItemClickSupport.addTo(rvHistory).setOnItemClickListener((recyclerView, position, v) -> search(
                recyclerView.getAdapter() == mHistoryAdapter ? mHistoryAdapter.getItem(position) : mKeywordAdapter.getItem(position).getName()));
        rlSearch.setOnClickListener(v -> {
            // Tapping the collapsed bar swaps it for the edit layout, opens the keyboard and fills
            // the panel.
            rlSearch.setVisibility(View.GONE);
            rlSearchEditLayout.setVisibility(View.VISIBLE);
            InputUtils.showKeyBoard(etSearchThread, this);
            showHistory();
        });
        etSearchThread.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action with some text starts a search. Returning true consumes every
            // editor action, including the others.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText())) {
                search(v.getText().toString());
            }
            return true;
        });
        etSearchThread.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Skips changes made while the edit layout is hidden, and skips the text that
                // search puts in, which equals mKeyword. This is why search sets mKeyword before
                // setText: picking a keyword then does not also start a tag search.
                if (rlSearchEditLayout.getVisibility() != View.VISIBLE || s.toString().equals(mKeyword)) {
                    return;
                }
                if (s.length() == 0) {
                    showHistory();
                } else {
                    // The adapter gets the typed text before the matching tags arrive in
                    // showSearchingTags.
                    mKeywordAdapter.setKeyword(s.toString());
                    mPresenter.searchTags(s.toString());
                }
            }
        });
    }

    /** The keywords searched before; while there are none, the hot tags. */
    private void showHistory() {
        llHistory.setVisibility(View.VISIBLE);
        List<String> history = mPresenter.getKeywordHistoryList(HISTORY_LIMIT);
        // An empty history hides the clear button and asks for hot tags. They arrive later in
        // showHotTags, which attaches the tag adapter in place of the history one.
        if (history.isEmpty()) {
            tvSearchHistoryText.setText(R.string.thread_search_hot);
            tvClearHistory.setVisibility(View.GONE);
            mPresenter.getHotTags();
        } else {
            tvSearchHistoryText.setText(R.string.thread_search_history);
            tvClearHistory.setVisibility(View.VISIBLE);
            // The adapter gets a copy of the presenter's list, not the list itself.
            mHistoryAdapter.refresh(new ArrayList<>(history));
            rvHistory.setAdapter(mHistoryAdapter);
        }
    }

    /**
     * The keyword is stored before setText so the text watcher ignores the change. Then the cursor
     * goes to the end, the panel closes and the first page of results is loaded.
     */
    private void search(String keyword) {
        mKeyword = keyword;
        etSearchThread.setText(keyword);
        etSearchThread.setSelection(keyword.length());
        KeyboardUtils.hideSoftInput(this);
        llHistory.setVisibility(View.GONE);
        ivSearchResultBack.setVisibility(View.VISIBLE);
        load(0);
    }

    /**
     * A null keyword asks for the course's threads and any other keyword for a search; both start
     * at start and ask for LIMIT rows.
     */
    private void load(int start) {
        if (mKeyword == null) {
            mPresenter.getQuestionList(start, LIMIT);
        } else {
            mPresenter.searchThreadByKeyword(mKeyword, start, LIMIT);
        }
    }

    /** Back to all the course's threads. */
    private void closeSearch() {
        mKeyword = null;
        // The edit layout is still visible at this point, so the watcher takes this empty text and
        // calls showHistory. The lines below hide the panel again.
        etSearchThread.setText("");
        KeyboardUtils.hideSoftInput(this);
        llHistory.setVisibility(View.GONE);
        rlSearchEditLayout.setVisibility(View.GONE);
        ivSearchResultBack.setVisibility(View.GONE);
        rlSearch.setVisibility(View.VISIBLE);
        load(0);
    }

    /** How the user opens a thread: its author replies, a teacher answers, the others read. */
    public static String mode(CourseThread thread) {
        User user = ApiTokenUtils.getUserInfo();
        // A visitor with no logged-in user reads as GUEST. For logged-in user 7, a thread by user
        // 7 opens as USER. On any other thread, a teacher gets TEACHER and everyone else GUEST.
        if (user == null) {
            return ThreadDetailActivity.GUEST;
        } else if (thread.user.getId() == user.id) {
            return ThreadDetailActivity.USER;
        }
        return user.isTeacher() ? ThreadDetailActivity.TEACHER : ThreadDetailActivity.GUEST;
    }

    public void onPostClick(View view) {
        // Without a logged-in user, the login screen opens instead of the post screen.
        if (ApiTokenUtils.getUserInfo() == null) {
            CoreEngine.create(this).runNormalPlugin("LoginActivity", this, null);
        } else {
            // The post screen is started for a result, so a successful post reloads the list in
            // onActivityResult.
            ThreadPostActivity.launch(this, mCourseId, REQUEST_POST);
        }
    }

    public void onClearSearchHistory(View view) {
        // The panel is then rebuilt from the presenter's history; if that history is now empty,
        // the hot tags are shown.
        mHistoryAdapter.clear();
        showHistory();
    }

    public void onSearchCancelClick(View view) {
        closeSearch();
    }

    public void onTextClearClick(View view) {
        // The text watcher reacts to the emptied field and shows the panel again while the edit
        // layout is visible.
        etSearchThread.setText("");
    }

    public void onSearchResultBack(View view) {
        closeSearch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
            load(0);
        }
    }

    @Override
    public void showHotTags(List<ThreadSearchKeyword> hotTags) {
        // Hot tags go into the adapter with an empty keyword, unlike the matched tags, which carry
        // the typed text.
        mKeywordAdapter.setKeyword("");
        mKeywordAdapter.setData(hotTags);
        rvHistory.setAdapter(mKeywordAdapter);
    }

    @Override
    public void showSearchingTags(List<ThreadSearchKeyword> searchKeywords) {
        // Matched tags replace the history under their own heading, with no clear button.
        tvSearchHistoryText.setText(R.string.thread_search_tags);
        tvClearHistory.setVisibility(View.GONE);
        llHistory.setVisibility(View.VISIBLE);
        mKeywordAdapter.setData(searchKeywords);
        rvHistory.setAdapter(mKeywordAdapter);
    }

    @Override
    public void showThreadList(DataPageResult<CourseThread> result, String keyword) {
        mThreadListAdapter.setSearchKey(keyword);
        // Offset 0 replaces the rows with a copy of the page; any other offset appends the page.
        if (result.paging.offset == 0) {
            mThreadListAdapter.refresh(new ArrayList<>(result.data));
        } else {
            mThreadListAdapter.addData(result.data);
        }
        // With 23 threads in all, pages at offsets 0 and 10 leave mNextStart at 20. The next page
        // brings 3 rows, giving 23, which is not below the total, so load-more is turned off.
        mNextStart = result.paging.offset + result.data.size();
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        xRefreshView.setPullLoadEnable(mNextStart < result.paging.total);
        // Only a search that finds nothing at all shows the empty toast; an empty course list
        // shows none.
        if (keyword != null && result.paging.total == 0) {
            showToast(R.string.thread_search_empty);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadingError() {
        loading.setVisibility(View.GONE);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        showToast(R.string.thread_search_error);
    }

    /**
     * Row holder with the fields every thread row has. ButterKnife.bind looks up the binding for
     * the holder's runtime class. A subclass's binding therefore fills the subclass's own fields
     * and, through its base binding, these fields too.
     */
    public static class ThreadViewHolder extends RecyclerView.ViewHolder {
        public ImageView rivAvatar;
        TextView tvAuthor;
        TextView tvContent;
        TextView tvPostTime;
        TextView tvReplaySum;
        /** The "you may want to ask" heading above the first row, added by ThreadPostWantAdapter. */
        public TextView wantText;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ThreadVideoViewHolder extends ThreadViewHolder {
        ImageView ivVideoCover;
        TextView ivVideoDuration;

        public ThreadVideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ThreadAudioViewHolder extends ThreadViewHolder {
        LottieAnimationView ivPostAudio;
        TextView tvAudioLength;

        public ThreadAudioViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ThreadImageViewHolder extends ThreadViewHolder {
        LinearLayout llPostImages;

        public ThreadImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ThreadAudioAndImageViewHolder extends ThreadViewHolder {
        LinearLayout llPostImages;
        TextView tvAudioLength;
        LottieAnimationView ivPostAudio;

        public ThreadAudioAndImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ThreadSearchHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistoryItemName;
        ESNewIconView ivDelete;

        public ThreadSearchHistoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class SearchKeywordMatchViewHolder extends RecyclerView.ViewHolder {
        TextView tvKeyword;

        public SearchKeywordMatchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
