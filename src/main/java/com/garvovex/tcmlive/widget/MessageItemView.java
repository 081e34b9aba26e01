/*
 * Frames a chat message with an avatar, a bubble, a time label and a send status. The constructor
 * inflates the shared frame into itself, reads direction from XML and places avatar and bubble for
 * it; setDirection repeats that at run time. When the view comes from XML, onFinishInflate moves
 * the children declared inside it into the bubble container. The status area switches between a
 * progress view and a retry icon, whose click goes to the OnFailureRetryListener.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.chat.utils.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.ws.common.utils.DensityUtils;

public class MessageItemView extends RelativeLayout {

    private ImageView headView;
    private RelativeLayout statusGroup;
    private RelativeLayout container;
    private RelativeLayout mParentNode;
    private TextView mTime;
    private int direction;

    /**
     * Initialised after the superclass constructor has run, so getContext is already available
     * here.
     */
    private int ITEM_MAX_WIDTH = dp2px(230);

    private ViewGroup mRootLayout;
    private View progress;
    private View retry;
    private OnFailureRetryListener listener;

    public MessageItemView(Context context) {
        this(context,null);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.item_base_message,this);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MessageItemView);
        // Defaults to 0, the layout with the avatar on the right.
        direction = ta.getInt(R.styleable.MessageItemView_direction, 0);
        ta.recycle();
        findById();
        initView();
    }

    private void findById() {
        mRootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        headView = (ImageView) findViewById(R.id.iv_avatar);
        container = (RelativeLayout) findViewById(R.id.rl_content);
        statusGroup = (RelativeLayout) findViewById(R.id.rl_status);
        mTime = (TextView) findViewById(R.id.tv_time);
        mParentNode = (RelativeLayout) findViewById(R.id.parent_node);
        progress = findViewById(R.id.progress);
        retry = findViewById(R.id.iv_retry);
        // Clicks on the retry icon are dropped while no listener is set.
        retry.setOnClickListener(view -> {
            if (listener != null) listener.onRetry();
        });
    }

    private void initView() {
        final RelativeLayout.LayoutParams headLp = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        final RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // reset
        headLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        headLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        contentLp.addRule(RelativeLayout.RIGHT_OF, 0);
        contentLp.addRule(RelativeLayout.LEFT_OF, 0);
        // Clearing the rules first stops a repeated setDirection from keeping both left and right
        // alignments. Values other than 0 and 1 leave them cleared.
        switch (direction) {
        // Avatar on the right with the bubble to its left, the send status shown and the outgoing
        // background.
        case 0:
            headLp.leftMargin = dp2px(5);
            headLp.rightMargin = dp2px(8);
            headLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentLp.addRule(RelativeLayout.LEFT_OF, headView.getId());
            statusGroup.setVisibility(VISIBLE);
            container.setBackgroundResource(R.drawable.chatto_bg_normal);
            break;
        // Avatar on the left with the bubble to its right. The status group is INVISIBLE, so it
        // still keeps its space.
        case 1:
            headLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            headLp.rightMargin = dp2px(5);
            headLp.leftMargin = dp2px(8);
            contentLp.addRule(RelativeLayout.RIGHT_OF, headView.getId());
            statusGroup.setVisibility(INVISIBLE);
            container.setBackgroundResource(R.drawable.chatfrom_bg_normal);
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the constructor and after the XML body's children are added; each child other
        // than mRootLayout is moved into the container.
        container.removeAllViews();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view == mRootLayout) {
                continue;
            }

            ViewGroup parent = (ViewGroup) view.getParent();

            if (view instanceof TextView) {
                TextView viewById = (TextView) view;
                // Text children are capped at 230dp so long messages wrap inside the bubble.
                viewById.setMaxWidth(ITEM_MAX_WIDTH);
            }

            // Removing a child shifts the later ones down, so i steps back to visit the next one.
            parent.removeView(view);
            container.addView(view);
            i--;
        }
    }

    /**
     * When show is false, the old text is kept and only hidden with GONE, which frees its space.
     */
    public void showTime(long time, boolean show) {
        if (show) {
            String timeShowString = TimeUtil.getNewChatTime(time);
            mTime.setText("" + timeShowString);
        }
        mTime.setVisibility(show ? VISIBLE : GONE);
    }


    public void clearBackgroundResource() {
        container.setBackgroundResource(R.color.transparent);
    }

    public void setDirection(MsgDirectionEnum direction) {
        // The enum's value replaces the XML attribute, so a layout is applied only when it is 0 or
        // 1.
        this.direction = direction.getValue();
        initView();
    }

    /**
     * progress and retry are exclusive: each status method shows at most one of them.
     */
    public void showLoading(){
        progress.setVisibility(VISIBLE);
        retry.setVisibility(GONE);
    }

    public void showRetry(){
        progress.setVisibility(GONE);
        retry.setVisibility(VISIBLE);
    }

    public void clearStatusView(){
        progress.setVisibility(GONE);
        retry.setVisibility(GONE);
    }

    public ImageView getHeadView() {
        return headView;
    }

    private OnClickListener getRetryListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRetry();
            }
        };
    }

    public static interface OnFailureRetryListener  {
        void onRetry();
    }

    private int dp2px(int value) {
        return DensityUtils.dp2px(getContext(), value);
    }

    public void setOnFailureRetryListener(OnFailureRetryListener listener) {
        this.listener = listener;
    }
}
