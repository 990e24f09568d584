/*
 * Lists the user's friend messages page by page, with pull-to-refresh and automatic loading when
 * the list is scrolled to the bottom. getMessage fills the shared friendMessages list that the
 * adapter displays: REFRESH clears it first, LOADMORE appends, and start holds the page number.
 * Tapping an unread message marks it read through renameStatus. Tapping a type-1 message whose
 * payload has id 0 and friendStatus 0 asks the server whether the friendship exists, then either
 * records it as accepted or opens AffirmAddFriendActivity. Changes set ACTIVITY_REFRESH as the
 * result, and the static getNoreadMessage updates the shared red-mark flag.
 */
package com.normevik.elink.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.friend.Adapter.MyMessageAdapter;
import com.normevik.httplib.app.bean.ChageFriendMessageStautsBean;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessage;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.MyMessage;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyMessageAdapter.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyMessageAdapter myMessageAdapter;
    /**
     * This is the same list instance the adapter holds. It is only cleared, appended to or updated
     * in place, never reassigned after initData.
     */
    private List<FriendMessage> friendMessages;
    private AddfrienHttpUtils addfrienHttpUtils;
    /**
     * REFRESH and LOADMORE are tags passed to getMessage to choose between clearing the list and
     * appending to it.
     */
    private int REFRESH = 1;
    private int LOADMORE = 2;
    /**
     * The size last rendered. After a refresh it is reset to -1, so an empty reply still differs
     * (0 != -1) and updates the no-data label.
     */
    private int currentnum = -1;//当前数据数量
    private TextView tv_no_data;
    private String token;
    private long myAppid;
    /**
     * A 1-based page number. onRefresh resets it to 1, and onLoadMore increments it before
     * requesting.
     */
    private int start = 1;
    private LoadingIosDialogFragment mDialogFragment;

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_message;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Every later request uses the user id and token read once here.
        addfrienHttpUtils = new AddfrienHttpUtils();
        myAppid = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        friendMessages = new ArrayList<>();
        myMessageAdapter = new MyMessageAdapter(this, friendMessages, this);
        //添加监听，在消息列表最后一行看见时则自动加载
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener());
        recyclerView.setAdapter(myMessageAdapter);
        //进来就加载
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // SwipeRefreshLayout.setRefreshing(true) does not call the listener, so the first load is
        // started by calling onRefresh directly.
        onRefresh();
    }

    /**
     * Loads the next page once scrolling stops with the last item fully visible after a downward
     * swipe.
     */
    public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        //用来标记是否正在向最后一个滑动，既是否向下滑动
        private boolean isSlidingUpward = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The cast relies on the LinearLayoutManager installed in initView.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // For example, with 100 items and the last fully visible position at 99 after a
                // downward scroll, a load-more runs. If the list fits on screen, there is no
                // scroll and isSlidingUpward stays false.
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingUpward) {
                    //加载更多功能的代码
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy means the content moved up, toward the end. The last onScrolled before
            // the list goes idle decides the direction.
            isSlidingUpward = dy > 0;
        }
    }

    //加载更多
    private void onLoadMore() {
        // start is not rolled back when the request fails or returns nothing, so the next load
        // asks for the page after it until a refresh resets it.
        start++;
        // The page size is 100, the same as on refresh.
        getMessage(start, 100, LOADMORE);
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mTvTopTitle.setText(getResources().getString(R.string.friend_message));
    }

    @Override
    public void onRefresh() {
        start = 1;
        getMessage(start, 100, REFRESH);
    }

    //点击item
    @Override
    public void onItemClick(FriendMessage result, int position) {
        // A readNum of 0 marks an unread message. It is marked read first, and the type-1 lookup
        // below can run for the same tap.
        if (result.getReadNum() == 0) {
            renameStatus(result, position, null);
        }
        if (result.getMsgType() == 1) {
            // Gson returns null for a null or empty payload, which leads to the toast and no
            // further action.
            MyMessage myMessage = new Gson().fromJson(result.getUrlJsonParams(), MyMessage.class);
            if (myMessage == null) {
                T.showShort(this, R.string.network_error_tips);
                return;
            }
            // Only unresolved payloads reach the lookup. Once id is set to -1 or a record id,
            // later taps skip it.
            if (myMessage.getId() == 0 && myMessage.getFriendStatus() == 0) {
                findFriendId(result, myMessage, position);
            }
        }
    }

    private void ToAdd(FriendMessage friendMessage) {
        Intent intent = new Intent(this, AffirmAddFriendActivity.class);
        // The whole message is serialized for the confirm screen, and its result is handled in
        // onActivityResult.
        intent.putExtra(FriendConfig.ACTIVITY_OTHER, new Gson().toJson(friendMessage));
        startActivityForResult(intent, FriendConfig.ACTIVITY_AFFIRMFRIEND);
    }

    //查看好友是否存在
    private void findFriendId(FriendMessage friendMessage, MyMessage myMessage, int position) {
        // Asks for page 1 with size 1, so only the first matching record is inspected.
        addfrienHttpUtils.findfriendIsExist(SP.getInstance().getAppUserId(),
                token, 1, 1, myMessage.getAppUserId(), myMessage.getSubUserId(), new AddfrienHttpUtils.OnFriendListListener() {
                    @Override
                    public void onSuccess(FriendListBean friendMessageBean) {
                        if (friendMessageBean.getCode() == 200) {
                            if (friendMessageBean.getData() == null || friendMessageBean.getData().getList() == null || friendMessageBean.getData().getList().size() <= 0) {
                                // With no record found, id becomes -1 and status 1. The updated
                                // payload is saved through renameStatus, so this message no longer
                                // triggers a lookup.
                                myMessage.setId(-1); // 数据库里面没数据则是-1
                                myMessage.setFriendStatus(1);
                                friendMessage.setUrlJsonParams(new Gson().toJson(myMessage));
                                renameStatus(friendMessage, position, null);
                            } else {
                                if (friendMessageBean.getData().getList().get(0).getFriendStatus() == 1) { //已经接受过了
                                    // An already accepted friendship stores that record's id in
                                    // the payload before saving.
                                    myMessage.setId(friendMessageBean.getData().getList().get(0).getId());
                                    myMessage.setFriendStatus(1);
                                    friendMessage.setUrlJsonParams(new Gson().toJson(myMessage));
                                    renameStatus(friendMessage, position, friendMessage.getUrlJsonParams());
                                } else {
                                    // A record that exists but is not accepted opens the confirm
                                    // screen instead of changing the message.
                                    ToAdd(friendMessage);
                                }
                            }
                        } else {
                            HttpCodeIm.getInstance().onCode(friendMessageBean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                }
        );
    }

    //修改消息状态
    private void renameStatus(FriendMessage friendMessage, int position, String json) {
        // A non-null json replaces the payload before it is sent; otherwise the current payload
        // goes as is.
        if (json != null) {
            friendMessage.setUrlJsonParams(json);
        }
        // The message's own fields are sent back with its id. On code 200, the message returned by
        // the server replaces the item at position.
        addfrienHttpUtils.sendMessage(myAppid,
                token, friendMessage.getUserId(), friendMessage.getMsgTitle(), friendMessage.getMsgTxt(), friendMessage.getMsgType() + "", friendMessage.getUrlJsonParams(),
                "-1", 1, friendMessage.getId(), new AddfrienHttpUtils.OnPutFriendMessage() {
                    @Override
                    public void onSuccess(ChageFriendMessageStautsBean chageFriendMessageStautsBean) {
                        if (chageFriendMessageStautsBean.getCode() == 200) {
                            // The result is set before the null check, so the caller is told to
                            // refresh even when the reply has no data.
                            setResult(FriendConfig.ACTIVITY_REFRESH);
                            if (chageFriendMessageStautsBean.getData() == null) {
                                T.showShort(MyMessageActivity.this, R.string.network_error_tips);
                                return;
                            }
                            // Guards against a refresh having shrunk the list between the tap and
                            // this reply.
                            if (friendMessages == null || friendMessages.size() <= position) {
                                return;
                            }
                            //修改一下
                            friendMessages.set(position, chageFriendMessageStautsBean.getData());
                            myMessageAdapter.notifyDataSetChanged();
                            // Refreshes the red-mark flag, with nothing extra to run afterwards.
                            getNoreadMessage(() -> {});
                        } else {
                            HttpCodeIm.getInstance().onCode(chageFriendMessageStautsBean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {
                        T.showShort(MyMessageActivity.this, R.string.network_error_tips);
                    }
                });
    }

    //获得消息列表
    private void getMessage(int start, int pagesize, int type) {
        addfrienHttpUtils.getMyMessge(myAppid, token, start, pagesize, new AddfrienHttpUtils.OnFriendMessage() {
            @Override
            public void onSuccess(FriendMessageBean friendMessageBean) {
                if (friendMessageBean.getCode() == 200) {
                    if (friendMessageBean.getData() != null) {
                        // The reply's total is stored as the no-read count, and getNoreadMessage
                        // compares against it later.
                        SP.getInstance().putNoReadMessage(friendMessageBean.getData().getTotal());
                        if (REFRESH == type) {
                            friendMessages.clear();
                            currentnum = -1;
                        }
                        if (friendMessageBean.getData().getList() != null) {
                            friendMessages.addAll(friendMessageBean.getData().getList());
                        }
                        // If a load-more returns no items, the size stays at its old value (for
                        // example 100 == 100), so nothing is redrawn.
                        if (currentnum != friendMessages.size()) {
                            if (myMessageAdapter != null) {
                                myMessageAdapter.notifyDataSetChanged();
                            }
                            currentnum = friendMessages.size();
                            if (currentnum <= 0) {
                                tv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                tv_no_data.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    HttpCodeIm.getInstance().onCode(friendMessageBean.getCode());
                }
                // The spinner stops on every reply, including non-200 codes.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed() {
                T.showShort(MyMessageActivity.this, R.string.network_error_tips);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Sets FriendConfig.SHOWREDCOUNT from the unread (readNum 0) messages, then runs onShow (the
     * home screen shows the mark with it).
     */
    public static void getNoreadMessage(Runnable onShow) {
        // Requests page 1 with size 1 of unread messages, so only the total and whether any item
        // exists matter.
        new AddfrienHttpUtils().getMyMessgeNoRead(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), 1, 1, new AddfrienHttpUtils.OnFriendMessage() {
            @Override
            public void onSuccess(FriendMessageBean friendMessageBean) {
                if (friendMessageBean.getData() == null || friendMessageBean.getData().getList() == null) {
                    FriendConfig.SHOWREDCOUNT = false;
                } else {
                    // For example, with 5 stored, a reply whose total is 5 and whose list is empty
                    // hides the mark. A total of 6 stores 6 and shows it. On failure, onShow never
                    // runs.
                    if (SP.getInstance().getNoReadMessage() >= friendMessageBean.getData().getTotal() && friendMessageBean.getData().getList().size() <= 0) { //消息数量减少
                        FriendConfig.SHOWREDCOUNT = false;
                    } else {
                        SP.getInstance().putNoReadMessage(friendMessageBean.getData().getTotal());
                        FriendConfig.SHOWREDCOUNT = true;
                    }
                }
                onShow.run();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FriendConfig.ACTIVITY_AFFIRMFRIEND) {
            // Only the ACTIVITY_AFFIRMFRIEND result code reloads from page 1 and passes
            // ACTIVITY_REFRESH on to this screen's caller.
            if (resultCode == FriendConfig.ACTIVITY_AFFIRMFRIEND) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                onRefresh();
                setResult(FriendConfig.ACTIVITY_REFRESH);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


}
