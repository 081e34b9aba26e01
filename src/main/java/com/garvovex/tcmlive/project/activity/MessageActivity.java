/*
 * Runs a one-to-one chat screen on the NetEase IM SDK, where the peer account arrives as the
 * "sessionId" extra and history is loaded into MsgAdapter in pages of 20, newest page first. SDK
 * observers add incoming messages for this session and refresh the status of outgoing ones. RxBus
 * events with codes 106, 107 and 108 carry text, image and audio input, which is built with
 * MessageBuilder, shown in the list at once and then handed to MsgService. When the peer profile
 * loads, a server call decides whether the current user may end the consultation; ending it
 * deletes the recent contact, posts RxBus code 120 and closes the screen. parseIntent must set
 * sessionId before initView and initData use it, and mUiDestroy lets late callbacks skip view work
 * after onDestroy.
 */
package com.garvovex.tcmlive.project.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.live.TCMLiveApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.MasterBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.adapter.MsgAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.project.chat.EmotionInputDetector;
import com.garvovex.tcmlive.project.chat.adapter.PluginAdapter;
import com.garvovex.tcmlive.project.chat.bean.MessageInfo;
import com.garvovex.tcmlive.project.chat.fragment.ChatEmotionFragment;
import com.garvovex.tcmlive.project.chat.fragment.ChatFunctionFragment;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.garvovex.tcmlive.widget.dialog.MessageDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;
import com.ws.common.utils.LogUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Receives four kinds of callback: keyboard shown or hidden from the root layout, up-fetch from
 * the adapter as rows near the top are bound, resend from a message row, and toolbar action
 * clicks.
 */
public class MessageActivity extends BaseActivity
        implements AdjustSizeLinearLayout.SoftkeyBoardListener, BaseQuickAdapter.UpFetchListener,
        MsgAdapter.onResendListener, ToolBarLayout.OnActionListener {
    @BindView(R.id.adjustSizeLinearLayout)
    AdjustSizeLinearLayout mAdjustSizeLinearLayout;

    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;

    @BindView(R.id.recyclerView)
    RecyclerView messageListView;

    @BindView(R.id.et_content)
    EditText mEtContent;

    @BindView(R.id.bt_send)
    Button mBtSend;

    @BindView(R.id.plugin_viewPager)
    ViewPager mPluginViewPager;

    @BindView(R.id.iv_menu_emoji)
    ImageView mIvMenuEmoji;

    @BindView(R.id.iv_menu_voice)
    ImageView mIvMenuVoice;

    @BindView(R.id.iv_menu_add)
    ImageView mIvMenuAdd;

    @BindView(R.id.tv_voice)
    TextView mTvVoice;

    @BindView(R.id.rl_extend_layout)
    RelativeLayout mRlExtendLayout;

    private EmotionInputDetector mDetector;

    /**
     * Peer account for this screen; it is used to build every outgoing message and is compared
     * with each incoming message's session ID to filter the receive stream.
     */
    private String sessionId;// 聊天对象

    /**
     * Fixed to point-to-point in the shown code; every MessageBuilder call and setChattingAccount
     * in onResume read it.
     */
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;// 聊天类型:点对点

    /**
     * True while the soft keyboard is up, as reported by the layout callbacks; hideExtendMenu only
     * acts when it is set and then clears it.
     */
    private boolean isDisplayExtendMenu;
    private MsgAdapter msgAdapter;
    /**
     * Set in onDestroy and checked by the profile callback and the receive observer so they stop
     * touching views once the screen is gone.
     */
    private boolean mUiDestroy;
    private ArrayList<Fragment> fragments;
    /**
     * Null until the profile request succeeds; its extension string is the consulting ID that
     * isMaster and overConsulting send to the server.
     */
    private NimUserInfo mNimUserInfo;

    /**
     * The account is put under the "sessionId" key, which parseIntent reads back.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("sessionId", account);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent(Intent intent) {
        sessionId = intent.getStringExtra("sessionId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        // The profile arrives asynchronously, so the title and the end-consultation check only
        // happen after it returns; a failure leaves both untouched.
        NIMHelper.getUserInfo(sessionId, new Callback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo data) {
                if (mUiDestroy) {
                    return;
                }
                mToolBarLayout.setTitle(data.getName());
                mNimUserInfo = data;
                // Must run after mNimUserInfo is assigned, because isMaster reads its extension.
                isMaster();
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });

        //软键盘监听
        mAdjustSizeLinearLayout.setSoftKeyBoardListener(this);

        //初始化RecyclerView
        messageListView.setLayoutManager(new LinearLayoutManager(this));

        //item点击事件
        messageListView.addOnItemTouchListener(getItemClickListener());

        //滑动 or 转动 列表
        messageListView.addOnScrollListener(getOnScrollListener());

        // Adds a fixed spacing decoration between rows.
        messageListView.addItemDecoration(new SpaceItemDecoration(10));
        msgAdapter = new MsgAdapter();
        // Up-fetch makes the adapter call onUpFetch as rows near the top are bound, and that loads
        // the next older page.
        msgAdapter.setUpFetchEnable(true);
        msgAdapter.bindToRecyclerView(messageListView);
        msgAdapter.setUpFetchListener(this);
        msgAdapter.setOnResendListener(this);
        messageListView.setAdapter(msgAdapter);

        fragments = new ArrayList<>();
        ChatEmotionFragment chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);

        ChatFunctionFragment chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);

        // Page 0 of the plugin pager is the emoji panel and page 1 the function panel, following
        // their order in the list.
        PluginAdapter adapter = new PluginAdapter(getSupportFragmentManager(), fragments);
        mPluginViewPager.setAdapter(adapter);

        // The detector owns the input area: it swaps keyboard, emoji panel, plugin pager and voice
        // text, and it decides whether the back key only closes a panel.
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(mRlExtendLayout)
                .setViewPager(mPluginViewPager)
                .bindToContent(mAdjustSizeLinearLayout)
                .bindToEditText(mEtContent)
                .bindToEmotionButton(mIvMenuEmoji)
                .bindToAddButton(mIvMenuAdd)
                .bindToSendButton(mBtSend)
                .bindToVoiceButton(mIvMenuVoice)
                .bindToVoiceText(mTvVoice)
                .build();
    }

    @Override
    public void initData() {
        mUiDestroy = false;

        // Observers are registered here and unregistered in onDestroy with the same instances, so
        // each registration is paired with one removal.
        registerMessageObserve(true);

        // A null anchor marks the first load, which fetches the newest page and then scrolls to
        // the bottom.
        queryHistoryMessageList(null);
    }

    private void setOverConsultingButton() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mToolBarLayout.addRightTextButton("结束咨询", R.id.over, lp);
        mToolBarLayout.setOnActionListener(this);
    }

    private void registerMessageObserve(boolean register) {
        // The same boolean both adds and removes both observers, so register(true) and
        // register(false) stay symmetric.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver,
                register);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver,
                register);
    }

    private void queryHistoryMessageList(IMMessage anchor) {
        final boolean firstLoad = (anchor == null);

        // An empty message stamped with the current time serves as the anchor for the first load,
        // so the query returns the 20 messages before now.
        anchor = anchor == null ? MessageBuilder.createEmptyMessage(sessionId, sessionType,
                System.currentTimeMillis()) : anchor;
        NIMHelper.queryMessageList(anchor, 20, new Callback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> data) {
                // The page order is flipped before it is inserted at index 0, so the whole page
                // lands above the rows already shown in the order the list displays.
                Collections.reverse(data);
                // Time labels are worked out on the page before it joins the adapter data.
                msgAdapter.updateShowTime(data);
                msgAdapter.addData(0, data);

                // Only the first page scrolls to the bottom; older pages are prepended without
                // moving the view to the end.
                if (firstLoad) {
                    moveToLastPosition();
                }

                LogUtils.e(data);
                // Resetting the start position and clearing the fetching flag re-arms up-fetch for
                // the next older page.
                msgAdapter.setStartUpFetchPosition(0);
                msgAdapter.setUpFetching(false);
            }

            @Override
            public void onFailure(Throwable e) {
                // Clearing the flag on failure lets a later bind of the top rows try the fetch
                // again.
                msgAdapter.setUpFetching(false);
            }
        });
    }

    //消息状态变化观察者
    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Only outgoing messages are handled, since only rows this screen sent carry send and
            // upload progress.
            if (message.getDirect() == MsgDirectionEnum.Out) {
                messageStatusChange(message);
            }
        }
    };

    //消息发送状态监听
    private void messageStatusChange(IMMessage message) {
        // The row is found by UUID, and the new send status and attachment status are copied onto
        // the instance the adapter holds before that row is redrawn.
        List<IMMessage> imMessages = msgAdapter.getData();
        int index = getItemIndex(message);

        if (index >= 0 && index < imMessages.size()) {
            IMMessage item = imMessages.get(index);
            item.setStatus(message.getStatus());
            item.setAttachStatus(message.getAttachStatus());
        }
        msgAdapter.notifyItemChanged(index);
    }

    //消息接收
    private Observer<List<IMMessage>> receiveMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            // mUiDestroy is checked on every iteration, so a batch that arrives during teardown
            // stops partway.
            for (int i = 0; i < messages.size(); i++) {
                if (mUiDestroy) {
                    return;
                }
                IMMessage message = messages.get(i);

                // The receive observer sees messages from all sessions; only those whose session
                // ID equals this peer's account are added.
                if (message.getSessionId().equals(MessageActivity.this.sessionId)) {
                    msgAdapter.updateShowTime(message);
                    msgAdapter.addData(message);
                    // 已在底部时移动到最底部
                    if (isSlideToBottom(messageListView)) {
                        moveToLastPosition();
                    }
                }
            }
        }
    };

    /**
     * Linear scan on UUID that returns the first match, or -1 when the message is not in the list.
     */
    private int getItemIndex(IMMessage message) {
        List<IMMessage> data = msgAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            IMMessage item = data.get(i);
            if (item.getUuid().equals(message.getUuid())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * RxBus event 106 carries typed text; it is sent as a new message, not a resend.
     */
    @Subscribe(code = 106)
    public void createTextMessage(MessageInfo info) {
        IMMessage textMessage = MessageBuilder.createTextMessage(sessionId, sessionType,
                info.getContent());

        sendMessage(textMessage, false);
    }

    /**
     * RxBus event 107 carries an image file path that is wrapped in a File.
     */
    @Subscribe(code = 107)
    public void createImageMessage(String path) {
        IMMessage imageMessage = MessageBuilder.createImageMessage(sessionId, sessionType,
                new File(path));

        sendMessage(imageMessage, false);
    }

    /**
     * RxBus event 108 carries a recorded file path plus its duration for the audio message.
     */
    @Subscribe(code = 108)
    public void createAudioMessage(MessageInfo messageInfo) {
        IMMessage audioMessage = MessageBuilder.createAudioMessage(sessionId, sessionType, new File(
                messageInfo.getFilepath()), messageInfo.getVoiceTime());

        LogUtils.e("file->" + messageInfo.getFilepath());
        sendMessage(audioMessage, false);
    }

    //重发消息
    @Override
    public void resend(IMMessage msg) {
        List<IMMessage> data = msgAdapter.getData();
        int index = getItemIndex(msg);

        // When the message is found, its old row is removed and the message is added again at the
        // bottom through sendMessage, with the resend flag set.
        if (index >= 0 && index < data.size()) {
            data.remove(index);
            msgAdapter.notifyItemRemoved(index);

            // Rows after the removed one shift up, so they are rebound; for example 5 rows with
            // index 2 removed leaves 4, and rows 2 and 3 are refreshed, while removing the last
            // row needs no range update.
            if (index != data.size()) {
                msgAdapter.notifyItemRangeChanged(index, data.size() - index);
            }
            sendMessage(msg, true);
        }
    }

    /**
     * The message is added to the list before the SDK sends it, so it shows at once; later status
     * changes come back through messageStatusObserver and update the same row.
     */
    private void sendMessage(IMMessage message, boolean resend) {
        msgAdapter.updateShowTime(message);
        msgAdapter.addData(message);

        // 发送消息到服务器
        NIMClient.getService(MsgService.class).sendMessage(message, resend);
        moveToLastPosition();
    }

    //隐藏扩展菜单
    private void hideExtendMenu() {
        if (isDisplayExtendMenu) {
            mDetector.hideEmotionLayout(false);
            mDetector.hideSoftInput();
            isDisplayExtendMenu = false;
        }
    }

    //滑动 or 转动 列表
    private RecyclerView.OnScrollListener getOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative dy means the list moved toward older messages; that scroll hides the
                // open keyboard or panel.
                if (dy < 0) {
                    hideExtendMenu();
                }
            }
        };
    }

    public RecyclerView.OnItemTouchListener getItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                System.out.println(position);
            }
        };
    }

    /**
     * Compares the bottom of the visible window with the total content height; for example extent
     * 800 plus offset 1200 reaches range 2000, so the list counts as at the bottom.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange());
    }

    public void moveToLastPosition() {
        if (messageListView != null) {
            LinearLayoutManager manager = (LinearLayoutManager) messageListView.getLayoutManager();
            if (manager != null) {
                // Index of the newest row; an empty list gives -1.
                int last = msgAdapter.getData().size() - 1;
                manager.scrollToPositionWithOffset(last, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System notifications are off while the chat is open and turned back on in onPause. The
        // chatting account tells the IM SDK which session is on screen.
        NIMClient.toggleNotification(false);
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        // 音量控制,默认使用听筒播放
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the chatting account set in onResume, so the SDK no longer treats this session as
        // the one on screen.
        NIMClient.getService(MsgService.class)
                .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                        SessionTypeEnum.None);
        NIMClient.toggleNotification(true);
    }

    @Override
    public void onBackPressed() {
        //在自定义扩展布局中点击返回键默认会隐藏布局
        if (!mDetector.interceptBackPress()) {
            // The default back action runs only when the detector did not use the press to close a
            // panel.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any callback that runs during teardown already sees the
        // screen as gone.
        mUiDestroy = true;
        super.onDestroy();
        // Removes the observers added in initData; notifications are turned on again in case
        // onPause did not run.
        registerMessageObserve(false);
        NIMClient.toggleNotification(true);
    }

    /**
     * 输入框 显示/隐藏
     */
    @Override
    public void keyBoardVisable(int height) {
        // Keeps the newest message in view when the keyboard shrinks the list.
        moveToLastPosition();
        isDisplayExtendMenu = true;
    }

    @Override
    public void keyBoardInvisable(int height) {
        isDisplayExtendMenu = false;
    }

    @Override
    public void onUpFetch() {
        // One older page at a time: row 0 bound again while it loads asks for no second copy.
        msgAdapter.setUpFetching(true);
        // The first row's message becomes the anchor, so the next page is made of messages older
        // than it.
        queryHistoryMessageList(msgAdapter.getFirstMessage());
    }

    /**
     * 结束咨询
     */
    @Override
    public void onActionClick(View view) {
        // Only the R.id.over button added by setOverConsultingButton is handled; other toolbar
        // actions do nothing here.
        switch (view.getId()) {
            case R.id.over:
                showOverDialog();
                break;
        }
    }

    /**
     * 请求是否是当前主治医生
     */
    private void isMaster() {
        User user = UserDBManager.getInstance().getUser();
        // The user ID, doctor ID and the peer's consulting ID together form the request that asks
        // whether this user is the attending doctor.
        String userId = user.getUser_id();
        String doctorId = user.getDoctor_id();
        String consultingId = mNimUserInfo.getExtension();

        // Without a consulting ID or a doctor ID no request is made, and the toolbar keeps only
        // its back key.
        if (TextUtils.isEmpty(consultingId) || TextUtils.isEmpty(
                doctorId)) { //当前是科室医生接诊，这时消息界面只有一个后退键
            return;
        }

        Map<String, Object> params = HttpParams.isMaster(userId, doctorId, consultingId);

        // The request is moved to the schedulers chosen by RxUtils, is tied to the activity
        // lifecycle, and has its base response unwrapped, so only a valid MasterBean reaches
        // onSuccess.
        TCMLiveApiProvider.getInstance()
                .isMaster(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<MasterBean>())
                .subscribe(new DefaultObserver<MasterBean>() {
                    @Override
                    public void onSuccess(MasterBean data) {
                        // The end-consultation button is added only when the server reports this
                        // user as the attending doctor.
                        if (data.isIs_master()) { //是当前接诊的主治医生
                            setOverConsultingButton();
                        }
                    }
                });
    }

    /**
     * 显示结束咨询对话框
     */
    private void showOverDialog() {
        // Cancel has no listener and only closes the dialog; confirm starts the server call that
        // ends the consultation.
        new MessageDialog(mContext)
                .setTitle("提示")
                .setMessage("是否结束本次咨询")
                .setNegativeClickListener("取消", null)
                .setPositiveClickListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        overConsulting();
                    }
                })
                .show();
    }

    /**
     * 结束本次咨询
     */
    private void overConsulting() {
        // Sends the same three IDs as isMaster to the stop endpoint; ProgressObserver handles any
        // progress display while the call runs.
        User user = UserDBManager.getInstance().getUser();
        String doctorId = user.getDoctor_id();
        String userId = user.getUser_id();
        String consultingId = mNimUserInfo.getExtension();

        Map<String, Object> params = HttpParams.doctorStop(userId, doctorId, consultingId);

        TCMLiveApiProvider.getInstance()
                .doctorStop(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                .flatMap(new BaseRespFunc<Object>())
                .subscribe(new ProgressObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the recent contact for this peer is deleted, RxBus code 120
                        // is posted, and the screen closes, in that order.
                        clearMessage(sessionId);

                        RxBus.get().send(120);

                        finish();
                    }
                });
    }

    //结束咨询通知
    @Subscribe(code = 120)
    public void overConsultingNotification(String accid) {
        // Only an event for this screen's peer opens the dialog; both buttons close the screen.
        if (accid.equals(sessionId)) {
            MessageDialog messageDialog = new MessageDialog(mContext)
                    .setTitle("提示")
                    .setMessage("本次咨询已结束，会话关闭！")
                    .setNegativeClickListener("关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setPositiveClickListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

            // The dialog cannot be dismissed by touching outside it or by pressing back, so the
            // user must press a button and the screen closes.
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setCancelable(false);
            messageDialog.show();

            // The recent contact is deleted as soon as the dialog appears, before the user presses
            // a button.
            clearMessage(accid);
        }
    }

    private void clearMessage(String accid) {
        // Always removes the point-to-point recent-contact entry for the given account.
        NIMClient.getService(MsgService.class).deleteRecentContact2(accid, SessionTypeEnum.P2P);
    }
}
