/*
 * Live-stream controller that extends PlayerControl with a viewer count, a horizontal row of
 * viewer avatars, an end-of-stream overlay and a danmaku input bar. inflateView adds the
 * orientation-specific layout to the given root and the input bar to this view; initFindView then
 * looks up views from both. Tapping the write icon hides the controls, leaves full screen and
 * opens the input with the keyboard. The send button sends non-empty text through mRequest and
 * closes the bar, and Back also closes it. onChannelViews refreshes the count and avatars, and
 * switches to the end overlay once the stream has finished.
 */
package com.garvovex.tcmlive.project.videoplay.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.ChannelViewBean;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.adapter.LiveUserAvatarAdapter;
import com.garvovex.tcmlive.project.livestream.DisplayMode;
import com.garvovex.tcmlive.tools.AndroidBug5497Workaround;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.ws.common.utils.KeyboardUtils;
import com.ws.common.utils.WindowUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class LiveStreamControl extends PlayerControl implements AdjustSizeLinearLayout.SoftkeyBoardListener, TextWatcher {

    private RecyclerView mUserAvatar;
    private TextView mLiveViews;
    private TextView mSendDanmaku;
    private ImageView mWriteDanmaku;
    private EditText mInputDanmaku;
    private View mLiveOverLayout;
    /**
     * The visibility of this container is the state that Back and the send button check to decide
     * whether the input bar is open.
     */
    private AdjustSizeLinearLayout mInputDanmakuLayout;

    private LiveUserAvatarAdapter mAdapter;

    public LiveStreamControl(@NonNull Context context, DisplayMode mode) {
        super(context, mode);
    }

    @Override
    protected void inflateView(ViewGroup viewRoot) {
        if (mDisplayMode == DisplayMode.LANDSCAPE) {
            inflate(mContext, R.layout.layout_livestream_landscape_layout, viewRoot);
        } else {
            inflate(mContext, R.layout.layout_livestream_portrait_layout, viewRoot);
        }

        // The input bar is inflated into the controller itself rather than into viewRoot, so it is
        // present in both orientations.
        inflate(mContext,R.layout.include_input_danmaku_layout,this);
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        mWriteDanmaku = findViewById(R.id.iv_write_danmaku);
        mLiveViews = findViewById(R.id.tv_live_views);
        mLiveOverLayout = findViewById(R.id.live_over_layout);
        mInputDanmaku = findViewById(R.id.input_danmaku);
        mSendDanmaku = findViewById(R.id.tv_send_danmaku);
        mInputDanmakuLayout = findViewById(R.id.input_danmaku_layout);
        AndroidBug5497Workaround.assistActivity(mInputDanmakuLayout,true);

        mUserAvatar = findViewById(R.id.user_avatar);
        mUserAvatar.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        mUserAvatar.addItemDecoration(new SpaceItemDecoration(5));
        mAdapter = new LiveUserAvatarAdapter();
        mUserAvatar.setAdapter(mAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on an open input bar hides the keyboard, closes the bar, restores full screen and
        // consumes the event. Any other key, or Back with the bar closed, falls through to the
        // base controller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mInputDanmakuLayout.getVisibility() == View.VISIBLE) {
                KeyboardUtils.hideSoftInput(mInputDanmaku);
                mInputDanmakuLayout.setVisibility(View.GONE);
                WindowUtils.setFullScreen();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // This controller is the click listener for both views; onClick calls super first so the
        // base controls keep their handling.
        mWriteDanmaku.setOnClickListener(this);
        mSendDanmaku.setOnClickListener(this);
        mInputDanmaku.addTextChangedListener(this);
        mInputDanmakuLayout.setSoftKeyBoardListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mWriteDanmaku) {
            showDanmakuInputView();
        } else if (v == mSendDanmaku) {
            sendDanmakuOrPackUp();
        }
    }

    /**
     * The send button also collapses the bar. Empty text only closes it, while non-empty text is
     * cleared, passed to sendDanmaku with null as the last argument, and then the bar closes.
     */
    private void sendDanmakuOrPackUp() {
        String danmuText = mInputDanmaku.getText().toString();
        if (danmuText.length() != 0) {
            mInputDanmaku.setText("");
            mRequest.sendDanmaku(mUserId, mVideoId, danmuText,null);
        }

        KeyboardUtils.hideSoftInput(mInputDanmaku);
        mInputDanmakuLayout.setVisibility(View.GONE);
        WindowUtils.setFullScreen();
    }

    private void showDanmakuInputView() {
        hide(0);
        // Full screen is lifted while the input bar is open, and both close paths, Back and send
        // or collapse, call setFullScreen again.
        WindowUtils.cancelFullScreen();
        mInputDanmakuLayout.setVisibility(View.VISIBLE);
        // The input is made focusable and focused before showSoftInput, because the soft keyboard
        // attaches to a focused view.
        mInputDanmaku.setFocusable(true);
        mInputDanmaku.setFocusableInTouchMode(true);
        mInputDanmaku.requestFocus();
        KeyboardUtils.showSoftInput(mInputDanmaku);
    }

    @Override
    public void onChannelViews(ChannelViewBean resp) {
        // The count is concatenated with "" so that setText receives a String; an int would be
        // treated as a resource id.
        mLiveViews.setText(resp.getViews()+"");

        // video_type "2" marks a finished live stream: the end overlay is shown (once) and
        // playback paused.
        if(resp.getVideo_type().equals("2") && mLiveOverLayout == null){
            renderLiveOverLayout();
            pause();
        }
        List<User> viewUsers = resp.getView_users();
        // When no viewers are returned, ten empty User objects (default avatars) are shown.
        if(viewUsers.size() == 0){
            for (int i=0;i<10;i++){
                User userBean = new User();
                viewUsers.add(userBean);
            }
        }
        // setNewData receives the list returned by the response, filled with placeholders when it
        // was empty.
        mAdapter.setNewData(viewUsers);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void renderLiveOverLayout(){
        if (mDisplayMode == DisplayMode.LANDSCAPE) {
            // Inflated once; mLiveOverLayout marks it shown.
            inflate(mContext, R.layout.live_over_landscape_layout, this);
        } else {
            inflate(mContext, R.layout.live_over_portrait_layout, this);
        }
        mLiveOverLayout = findViewById(R.id.live_over_layout);
        // The listener returns true, so the overlay consumes every touch and the player controls
        // beneath it stay inert.
        mLiveOverLayout.setOnTouchListener((v, event) -> true);
        // mData from the base controller supplies the streamer's user and the follow state shown
        // on the overlay.
        User videoUser = mData.getVideo_user();
        ImageView liveOverAvatar = findViewById(R.id.iv_live_over_avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext,videoUser.getAvatar(),liveOverAvatar);
        TextView liveOverName = findViewById(R.id.tv_live_over_name);
        liveOverName.setText(videoUser.getNickname());
        TextView liveOverFollow = findViewById(R.id.tv_live_over_follow);
        // When the streamer is already followed, the follow button is hidden. Otherwise one tap
        // sends the follow request and hides the button without waiting for a response.
        if(mData.is_follow()){
            liveOverFollow.setVisibility(INVISIBLE);
        }else{
            liveOverFollow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRequest.follow(mUserId,videoUser.getUser_id());
                    liveOverFollow.setVisibility(INVISIBLE);
                }
            });
        }

        // The exit button calls the base controller's exit().
        findViewById(R.id.bt_live_over_exit).setOnClickListener((v) -> {
            exit();
        });
    }



    /**
     * Registered as the input layout's keyboard listener in initListener, but both callbacks do
     * nothing.
     */
    @Override
    public void keyBoardVisable(int height) {

    }

    @Override
    public void keyBoardInvisable(int height) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button label follows the text: 发送 when there is text and 收起 when it is empty,
        // matching what sendDanmakuOrPackUp does in each case.
        if (s.length() != 0) {
            mSendDanmaku.setText("发送");
        } else {
            mSendDanmaku.setText("收起");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
