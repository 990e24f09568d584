/*
 * Shows the user's feedback messages in a paged vertical list. initView binds the views and layout
 * manager. initData reads the user id and token from SP, wires pull-to-refresh and scroll-to-end
 * listeners, and then loads page 1. onRefreshData replaces the shared list mList with the first
 * page, while onLoadMore appends later pages; both feed the one adapter, and page tracks the last
 * page loaded. Tapping an item sends a status change for that feedback id and opens the detail
 * screen with the item attached.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.UserFaqMessageAdapter;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.FeedBackDataDetail;
import com.normevik.httplib.app.bean.GetFeedBackDataBean;
import com.normevik.httplib.app.user.FeedbackHttpUtils;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class UserMessageActivity extends AppBaseActivity implements UserFaqMessageAdapter.OnItemClick {

    private RecyclerView rv_me_message;
    private UserFaqMessageAdapter mAdapter;
    /**
     * Shared backing list handed to the adapter. Refresh clears and refills it and load-more
     * appends to it, so the adapter must be notified after each change.
     */
    private List<FeedBackDataDetail> mList;
    private TextView tv_no_data;
    private TabLayout tab_layout;
    private FeedbackHttpUtils feedbackHttpUtils;
    private String token;
    private long appId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set on every scroll step to true when the last vertical delta was positive, meaning the list
     * moved toward its end. It is read when scrolling stops to decide whether to load more.
     */
    private boolean isSlidingUpward;
    /**
     * Last page number loaded. It is 1-based and reset to 1 by refresh.
     */
    private int page = 1;

    @Override
    protected void initData() {
        // The stored user id and token are read once and reused by every request on this screen,
        // so a change in SP while the screen is open is not picked up.
        appId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        feedbackHttpUtils = new FeedbackHttpUtils();
        if(mTvTopTitle != null){
            mTvTopTitle.setText(R.string.message_center_txt);
        }
        mList = new ArrayList<>();
        // The activity serves as both context and click listener. The adapter holds mList itself,
        // so later in-place changes to the list reach it.
        mAdapter = new UserFaqMessageAdapter(this, mList, this);
        rv_me_message.setAdapter(mAdapter);
        // mList was just created, so this always takes the visible branch, and the empty-state
        // label shows until the first page arrives.
        if (mList.isEmpty()) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }

        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserMessageActivity.this.onRefreshData();
            }
        });
        //加载
        rv_me_message.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load more only once scrolling settles with the final item fully in view. For
                // example, with 20 items a last fully visible position of 19 equals 20 - 1 and
                // fires; 18 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // Skips the case where the user scrolled back toward the top and stopped with
                    // the end still in view.
                    if (isSlidingUpward) {
                        UserMessageActivity.this.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingUpward = dy > 0;
            }
        });

        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // the first load is started directly below.
        swipeRefreshLayout.setRefreshing(true);

        onRefreshData();
    }

    /**
     * 下拉刷新数据
     * <p>
     * http请求
     */
    private void onRefreshData() {
        // Reset before the request so a load-more after a refresh continues from page 2.
        page = 1;
        feedbackHttpUtils.getFeedback(appId, token, 1, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T result) {
                GetFeedBackDataBean getFeedBackDataBean = (GetFeedBackDataBean) result;
                // A null bean or null data leaves the current list and the empty label untouched.
                // The spinner is still stopped after this block.
                if (getFeedBackDataBean != null && getFeedBackDataBean.getData() != null) {
                    // Replaces rather than appends, dropping any pages added by load-more.
                    mList.clear();
                    mList.addAll(getFeedBackDataBean.getData());
                    mAdapter.notifyDataSetChanged();
                    if (mList.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onFailed(T result) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    //加载
    private void onLoadMore() {
        // Page is bumped before the request and rolled back when the page is empty or fails, so
        // it is requested again on the next attempt.
        page++;
        MyToast.makeText(this, getString(R.string.add_more_tip), Toast.LENGTH_SHORT);
        feedbackHttpUtils.getFeedback(appId, token, page, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T result) {
                GetFeedBackDataBean getFeedBackDataBean = (GetFeedBackDataBean) result;
                // A null or empty page is treated as the end of the data, the same as a failure.
                if (getFeedBackDataBean != null && getFeedBackDataBean.getData() != null && getFeedBackDataBean.getData().size() > 0) {
                    mList.addAll(getFeedBackDataBean.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // For example, if page 3 was requested and came back empty, page returns to 2,
                    // so the next stop at the end asks for page 3 again.
                    page--;
                    if (UserMessageActivity.this != null) {
                        MyToast.makeText(UserMessageActivity.this, UserMessageActivity.this.getString(R.string.add_no_more_tip), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public <T> void onFailed(T result) {
                page--;
                if (UserMessageActivity.this != null) {
                    MyToast.makeText(UserMessageActivity.this, UserMessageActivity.this.getString(R.string.add_no_more_tip), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        tv_no_data = findViewById(R.id.tv_no_data);
        rv_me_message = findViewById(R.id.rv_me_message);
        tab_layout = findViewById(R.id.tab_layout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // A LinearLayoutManager is required here because the scroll listener casts the layout
        // manager to that type.
        rv_me_message.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_message;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onItem(FeedBackDataDetail feedBackDataDetail) {
        //重置状态
        feedbackHttpUtils.amendFeedBack(appId, token, 1,feedBackDataDetail.getFid(), new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T result) {

            }

            @Override
            public <T> void onFailed(T result) {

            }
        });
        // Redraws the rows right away, before the request above has returned anything.
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, UserFaqMessageDetailActivity.class);
        // The whole item is passed under the key content. This putExtra overload needs
        // FeedBackDataDetail to be Parcelable or Serializable.
        intent.putExtra("content",feedBackDataDetail);
        startActivity(intent);
    }
}
