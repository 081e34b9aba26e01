/*
 * Runs a private message conversation with one other user: pages through history, sends text and
 * images, and hosts an input panel with a plugin pager. initData is the single loader, steered by
 * startId: null fetches the newest page and replaces the list, anything else fetches older
 * messages and prepends them. Adapter up-fetch requests those older pages, and sending resets
 * startId so the conversation reloads from the newest page. Text and image messages arrive as
 * RxBus events, and finishing posts one.
 */
package com.garvovex.tcmlive.project.activity;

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
import com.garvovex.tcmlive.database.manager.UserDBManager;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.MessageListBean;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.oss.BaseHelper;
import com.garvovex.tcmlive.oss.TcmLiveHelper;
import com.garvovex.tcmlive.project.adapter.LeaveWordAdapter;
import com.garvovex.tcmlive.project.base.BaseActivity;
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
import java.util.Map;

/**
 * 私信
 */
public class LeaveWordActivity extends BaseActivity implements BaseQuickAdapter.UpFetchListener, AdjustSizeLinearLayout.SoftkeyBoardListener {

    @BindView(R.id.adjustSizeLinearLayout)
    AdjustSizeLinearLayout mAdjustSizeLinearLayout;
    @BindView(R.id.toolBarLayout)
    ToolBarLayout          toolBarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView           mRecyclerView;
    @BindView(R.id.et_content)
    EditText               mEtContent;
    @BindView(R.id.bt_send)
    Button                 mBtSend;
    @BindView(R.id.iv_menu_add)
    ImageView              mIvMenuAdd;
    @BindView(R.id.plugin_viewPager)
    ViewPager              mPluginViewPager;
    @BindView(R.id.rl_extend_layout)
    RelativeLayout         mRlExtendLayout;

    private LeaveWordAdapter         mAdapter;
    private EmotionInputDetector2    mDetector;
    /**
     * True while the keyboard or extension panel is up; set by the keyboard callbacks and cleared
     * by hideExtendMenu.
     */
    private boolean                  isDisplayExtendMenu;
    private String                   targetId;
    private String                   nickname;
    /**
     * Paging cursor: null means load the newest page, otherwise it holds the id of the first
     * message in the list, used to fetch the page before it.
     */
    private String startId = null;
    private boolean isFirstLoad = true;

    /**
     * The extra keys must match those read in parseIntent.
     */
    public static void start(Context context, String targetId, String nickname) {
        Intent intent = new Intent(context, LeaveWordActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }


    @Override
    public void parseIntent(Intent intent) {
        targetId = intent.getStringExtra("targetId");
        nickname = intent.getStringExtra("nickname");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_leave_word;
    }

    @Override
    public void initView() {
        toolBarLayout.setTitle(nickname);
        mAdjustSizeLinearLayout.setSoftKeyBoardListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(12));
        mRecyclerView.addOnScrollListener(getOnScrollListener());
        mAdapter = new LeaveWordAdapter();
        // Up-fetch starts enabled; initData turns it off once a page comes back short.
        mAdapter.setUpFetchEnable(true);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setUpFetchListener(this);
        mRecyclerView.setAdapter(mAdapter);

        ArrayList<Fragment> fragments = new ArrayList<>();
        ChatFunctionFragment2 chatFunctionFragment = new ChatFunctionFragment2();
        fragments.add(chatFunctionFragment);
        PluginAdapter adapter = new PluginAdapter(getSupportFragmentManager(), fragments);
        mPluginViewPager.setAdapter(adapter);
        // The detector takes over the edit text, add button, send button and extension panel,
        // resizing against the content layout; its back-press handling is consulted in
        // onBackPressed.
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
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        Map<String, Object> params = HttpParams.historyMessage(userId, targetId, startId, String.valueOf(PAGE_SIZE));
        TCMLiveApiProvider.getInstance().historyMessage(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doFinally(() -> mAdapter.setUpFetching(false))
                .subscribe(new DefaultObserver<MessageListBean>() {
                    @Override
                    public void onSuccess(MessageListBean messageListBean) {
                        List<TXMessage> msgs = messageListBean.getMsgs();
                        // A page shorter than PAGE_SIZE means no older messages remain, so
                        // up-fetch is switched off; for a page size of 20, a 20-row page keeps it
                        // on and a 7-row page turns it off.
                        if (msgs.size() < PAGE_SIZE){
                            mAdapter.setUpFetchEnable(false);
                        }else {
                            mAdapter.setUpFetchEnable(true);
                        }
                        // First load, or reload after sending: everything is replaced and the list
                        // jumps to the newest message; older pages are inserted at index 0 so they
                        // appear above.
                        if (startId == null){
                            mAdapter.setNewData(msgs);
                            moveToLastPosition();
                        }else{
                            mAdapter.addData(0,msgs);
                        }
                        // An empty page leaves the cursor where it was.
                        if (msgs.size() != 0){
                            startId = msgs.get(0).getMsg_id();
                        }
                    }
                });
    }


    @Subscribe(code = 3101)
    public void createTextMessage(MessageInfo message) {
        sendMessage(message.getContent(), "1");
    }

    /**
     * The image is uploaded first and only the returned object key is sent, as type 2, while text
     * goes as type 1.
     */
    @Subscribe(code = 3102)
    public void createImageMessage(String path) {
        TcmLiveHelper helper = new TcmLiveHelper();
        helper.uploadImage("image", path, new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(String objectKey) {
                sendMessage(objectKey, "2");
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total range, for example
     * extent 400 plus offset 600 against range 1000.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView
                .computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }

    public void moveToLastPosition() {
        if (mRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Scrolls to the last index with offset 0, which lines that row up with the top
                // edge of the list.
                layoutManager.scrollToPositionWithOffset(mAdapter.getData().size() - 1, 0);
            }
        }
    }


    private RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // A negative dy means the content moved toward older messages; that closes the
                // input panel and keyboard if they are showing.
                if (dy < 0) {
                    hideExtendMenu();
                }
            }
        };
    }

    private void hideExtendMenu() {
        if (isDisplayExtendMenu) {
            mDetector.hideEmotionLayout(false);
            mDetector.hideSoftInput();
            isDisplayExtendMenu = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the detector, which can close its open panel; only when it declines
        // does the screen close.
        if (!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }


    private void sendMessage(String content, String type) {
        String userId = UserDBManager.getInstance().getUser().getUser_id();
        // Empty content sends nothing and leaves the field untouched.
        if (!TextUtils.isEmpty(content)) {
            Map<String, Object> params = HttpParams.sendMessage(userId, targetId, content, type);
            TCMLiveApiProvider.getInstance().sendMessage(params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new DefaultObserver<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // Resetting the cursor makes initData reload the newest page, which
                            // then includes the message just sent.
                            startId = null;
                            initData();
                        }
                    });
            // The field is cleared as soon as the request is started, without waiting for the
            // reply.
            mEtContent.setText("");
        }
    }

    @Override
    public void finish() {
        // Code 3201 is posted on every finish, before the activity is torn down.
        RxBus.get().send(3201);
        super.finish();
    }


    @Override
    public void onUpFetch() {
        // One older page at a time: rows that bind again while it loads ask for no second copy.
        mAdapter.setUpFetching(true);
        initData();
    }

    @Override
    public void keyBoardVisable(int move) {
        // Opening the keyboard scrolls to the newest message.
        moveToLastPosition();
        isDisplayExtendMenu = true;
    }

    @Override
    public void keyBoardInvisable(int move) {
        isDisplayExtendMenu = false;
    }
}
