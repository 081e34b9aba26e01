/*
 * Shows a one-to-one message thread with the user whose id arrives in the launching intent, loads
 * its history in pages, and sends text or image messages. initData fetches one page keyed by
 * startId. With startId null it replaces the list and jumps to the newest row; otherwise it
 * prepends an older page when the adapter's up-fetch fires. Text and image sends arrive as RxBus
 * events, and once the server accepts a send the first page is reloaded. The static
 * CURRENT_USER_ID filters incoming-message events to this peer and is cleared in finish.
 */
package com.garvovex.tcmlive.project.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.MessageListBean;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.oss.BaseHelper;
import com.garvovex.tcmlive.oss.TcmLiveHelper;
import com.garvovex.tcmlive.project.adapter.LeaveWordAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.chat.EmotionInputDetector2;
import com.garvovex.tcmlive.project.chat.adapter.PluginAdapter;
import com.garvovex.tcmlive.project.chat.bean.MessageInfo;
import com.garvovex.tcmlive.project.chat.fragment.ChatFunctionFragment2;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LeaveWordActivity extends BaseActivity implements
        BaseQuickAdapter.UpFetchListener, AdjustSizeLinearLayout.SoftkeyBoardListener {

    /**
     * Peer id of the open conversation, set in parseIntent and reset to an empty string in finish;
     * newMessage compares each incoming sender against it.
     */
    public static String CURRENT_USER_ID = "";

    /**
     * Paging cursor: null asks for the newest page, otherwise it holds the id of the first message
     * of the last page received, which sits at the top of the list.
     */
    private String startId = null;

    @BindView(R.id.adjustSizeLinearLayout)
    AdjustSizeLinearLayout mAdjustSizeLinearLayout;
    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.bt_send)
    Button mBtSend;
    @BindView(R.id.iv_menu_add)
    ImageView mIvMenuAdd;
    @BindView(R.id.plugin_viewPager)
    ViewPager mPluginViewPager;
    @BindView(R.id.rl_extend_layout)
    RelativeLayout mRlExtendLayout;

    private LeaveWordAdapter mAdapter;

    private boolean isFirstLoad = true;

    private String targetId;

    private String nickname;

    /**
     * The extra keys must match the ones parseIntent reads back.
     */
    public static void start(final Context context, String targetId, String nickname) {
        Intent intent = new Intent(context, LeaveWordActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        targetId = intent.getStringExtra("targetId");
        nickname = intent.getStringExtra("nickname");
        CURRENT_USER_ID = targetId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_word;
    }

    @Override
    public String getPageName() {
        return "私信聊天";
    }

    @Override
    public void initView() {

        toolBarLayout.setTitle(nickname);

        // The root layout reports keyboard show and hide through keyBoardVisable and
        // keyBoardInvisable, which keep isDisplayExtendMenu up to date.
        mAdjustSizeLinearLayout.setSoftKeyBoardListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(12));
        mRecyclerView.addOnScrollListener(getOnScrollListener());
        mAdapter = new LeaveWordAdapter();
        mAdapter.setUpFetchEnable(true);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // With up-fetch enabled, the adapter calls onUpFetch when the top rows appear, and that
        // call loads the next older page.
        mAdapter.setUpFetchListener(this);
        mRecyclerView.setAdapter(mAdapter);

        ArrayList<Fragment> fragments = new ArrayList<>();
        //实例化功能面板Fragment
        ChatFunctionFragment2 chatFunctionFragment = new ChatFunctionFragment2();
        fragments.add(chatFunctionFragment);
        //将Fragment集合传给适配器
        PluginAdapter adapter = new PluginAdapter(getSupportFragmentManager(), fragments);
        mPluginViewPager.setAdapter(adapter);
        //实例化表情面板解析类
        mDetector = EmotionInputDetector2.with(this)
                .setEmotionView(mRlExtendLayout)
                .setViewPager(mPluginViewPager)
                .bindToContent(mAdjustSizeLinearLayout)
                .bindToEditText(mEtContent)
                .bindToAddButton(mIvMenuAdd)
                .bindToSendButton(mBtSend)
                .build();
    }

    @Override
    public void initData() {
        // Requests up to PAGE_SIZE messages from startId, tied to the activity lifecycle;
        // doFinally clears the up-fetching flag set in onUpFetch on success or failure, so a later
        // fetch can start.
        Api.getService(UserService.class)
                .historyMessage(targetId, startId, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<MessageListBean>())
                .doFinally(() -> mAdapter.setUpFetching(false))
                .subscribe(new DefaultObserver<MessageListBean>() {

                    @Override
                    public void onSuccess(MessageListBean messageListBean) {
                        List<TXMessage> msgs = messageListBean.getMsgs();
                        // A short page means no older history, so up-fetch is switched off. For
                        // example, with a page size of 20, a page of 7 disables it, while exactly
                        // 20 keeps it on and triggers one more request.
                        if (msgs.size() < PAGE_SIZE) {
                            mAdapter.setUpFetchEnable(false);
                        } else {
                            mAdapter.setUpFetchEnable(true);
                        }
                        // A null cursor means a fresh load (first open or after a send), so the
                        // list is replaced and scrolled to the newest row; an older page is
                        // inserted above the existing rows at index 0.
                        if (startId == null) {
                            mAdapter.setNewData(msgs);
                            moveToLastPosition();
                        } else {
                            mAdapter.addData(0, msgs);
                        }
                        // An empty page leaves the cursor unchanged.
                        if (msgs.size() != 0) {
                            startId = msgs.get(0).getMsg_id();
                        }
                    }
                });
    }

    @Subscribe(code = 151)
    public void newMessage(TXMessage message) {
        // Event 151 carries incoming messages from any sender; only the open peer's are appended,
        // scrolled to and reported read, and the readMessage result is ignored.
        if (CURRENT_USER_ID.equals(message.getUser_id())) {
            mAdapter.addData(message);
            moveToLastPosition();


            Api.getService(UserService.class)
                    .readMessage(targetId)
                    .compose(RxUtils.rxSchedulerHelper())
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new DefaultObserver<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    });
        }
    }

    /**
     * 创建文字消息
     */
    @Subscribe(code = 109)
    public void createTextMessage(final MessageInfo info) {
        sendMessage(info.getContent(), "1");
    }

    /**
     * 创建图片消息
     */
    @Subscribe(code = 110)
    public void createImageMessage(String path) {
        TcmLiveHelper helper = new TcmLiveHelper();
        // The image is uploaded first, and only the result of a successful upload is sent as a
        // type "2" message; a failed upload sends nothing.
        helper.uploadImage("image", path, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String result) {
                sendMessage(result, "2");
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    // 判断列表是否已滑动到底部
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list counts as at the bottom when extent plus offset reaches the range, e.g. 800 +
        // 1200 >= 2000.
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

    // 将列表数据滚动到最后一项，保证键盘弹出时不会挡住聊天内容
    public void moveToLastPosition() {
        if (mRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Aligns the last row with the top edge at offset 0, and the list clamps the
                // scroll at its end.
                layoutManager.scrollToPositionWithOffset(mAdapter.getData().size() - 1, 0);
            }
        }
    }

    private RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative dy means the content moved toward older messages, which closes the
                // panel and keyboard if they are marked as shown.
                if (dy < 0) {
                    hideExtendMenu();
                }
            }
        };
    }


    /************************************** 聊天键盘 **************************************************/

    //表情面板输入类
    private EmotionInputDetector2 mDetector;
    //是否显示拓展菜单
    private boolean isDisplayExtendMenu;

    /**
     * 隐藏拓展菜单
     */
    private void hideExtendMenu() {
        // The flag is true only after the keyboard was last reported visible, so scrolling with
        // everything closed does nothing.
        if (isDisplayExtendMenu) {
            mDetector.hideEmotionLayout(false);
            mDetector.hideSoftInput();
            isDisplayExtendMenu = false;
        }
    }

    @Override
    public void onBackPressed() {
        //如果表情布局在显示，则隐藏表情布局
        if (!mDetector.interceptBackPress()) {
            // The detector consumes Back while its panel is showing, so the activity closes only
            // when nothing is open.
            super.onBackPressed();
        }
    }

    //发送消息
    private void sendMessage(String content, String type) {
        if (!TextUtils.isEmpty(content)) {
            Api.getService(UserService.class)
                    .sendMessage(targetId, content, type)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new DefaultObserver<Object>() {

                        @Override
                        public void onSuccess(Object o) {
                            // After a successful send, paging is reset and the newest page is
                            // reloaded, so the sent message comes back from the server's history
                            // instead of being added locally.
                            LeaveWordActivity.this.startId = null;
                            initData();
                        }
                    });
            // The input is cleared as soon as the request is issued, without waiting for the
            // answer.
            mEtContent.setText("");
        }
    }


    @Override
    public void finish() {
        // With the peer id cleared, newMessage stops matching this conversation; event 111 is
        // posted before closing.
        CURRENT_USER_ID = "";
        RxBus.get().send(111);
        super.finish();
    }

    @Override
    public void onUpFetch() {
        // Rows 0 and 1 both ask when shown: one page at a time, or the older page comes twice.
        mAdapter.setUpFetching(true);
        initData();
    }

    @Override
    public void keyBoardVisable(int move) {
        // When the keyboard opens, the newest message is kept above it and the panel is marked as
        // shown for hideExtendMenu.
        this.moveToLastPosition();
        isDisplayExtendMenu = true;
    }

    @Override
    public void keyBoardInvisable(int move) {
        isDisplayExtendMenu = false;
    }
    /***************************************************************************************************/
}
