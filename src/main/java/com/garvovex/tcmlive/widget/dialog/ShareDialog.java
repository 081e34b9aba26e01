/*
 * Shows a bottom sheet of share targets and sends a ShareModel to the one the user taps. The
 * Builder collects the model, the targets to show and a dark-theme flag, and the private
 * constructor applies them to views found by initView. A tap on WeChat, Moments, QQ or QZone goes
 * to the static share, which hands a web-page card to ShareSDK and reports the result in a toast.
 * "more" goes to shareMore, which opens the system chooser with plain text. Any tap, cancel
 * included, then dismisses the sheet.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.ShareModel;
import com.garvovex.tcmlive.project.videoplay.dialog.BaseBottomDialog;
import com.mob.MobSDK;
import com.ws.common.utils.ToastUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qq.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * 分享: a bottom sheet with one button per share target, built with ShareDialog.Builder. Without
 * setItems it offers WeChat, Moments, QQ and QZone; "more" opens the system share sheet.
 */
public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Each constant maps to one button through itemView; more is the default branch there, so it
     * maps to the "more" button.
     */
    public enum Item {
        wechat, firendster, qq, qzone, more
    }

    /**
     * Read on every tap, so one dialog always shares the model it was built with.
     */
    private ShareModel mModel;
    private View mRootLayout;
    private TextView mWechat;
    private TextView mFriendster;
    private TextView mQQ;
    private TextView mQZone;
    private TextView mMore;
    private TextView mCancel;

    private ShareDialog(@NonNull Builder builder) {
        super(builder.context);
        mModel = builder.model;
        // All five targets start hidden and only those in builder.items are shown again, so an
        // empty items array leaves only the cancel button. A repeated item just sets VISIBLE
        // twice.
        mWechat.setVisibility(View.GONE);
        mFriendster.setVisibility(View.GONE);
        mQQ.setVisibility(View.GONE);
        mQZone.setVisibility(View.GONE);
        mMore.setVisibility(View.GONE);
        for (Item item : builder.items) {
            itemView(item).setVisibility(View.VISIBLE);
        }
        // 0xE6 alpha over a dark grey makes the sheet about 90% opaque. Cancel is recoloured with
        // the targets so every label stays readable on it.
        if (builder.inverse) {
            // Light text on a dark sheet, over the video player.
            mRootLayout.setBackgroundColor(Color.parseColor("#E6212121"));
            for (TextView view : new TextView[]{mWechat, mFriendster, mQQ, mQZone, mMore, mCancel}) {
                view.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_layout;
    }

    @Override
    protected void initView() {
        mRootLayout = findViewById(R.id.root_layout);
        mWechat = findViewById(R.id.share_wechat);
        mFriendster = findViewById(R.id.share_friendster);
        mQQ = findViewById(R.id.share_qq);
        mQZone = findViewById(R.id.share_qzone);
        mMore = findViewById(R.id.share_more);
        mCancel = findViewById(R.id.tv_cancel);
        mWechat.setOnClickListener(this);
        mFriendster.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mQZone.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public float getDimAmount() {
        // The dim value handed to the base dialog, half-dark behind the sheet.
        return 0.5f;
    }

    /**
     * Maps an Item to its button. Builder.items can't hold an Item outside the five constants, so
     * the default case only ever serves more.
     */
    private TextView itemView(Item item) {
        switch (item) {
            case wechat:
                return mWechat;
            case firendster:
                return mFriendster;
            case qq:
                return mQQ;
            case qzone:
                return mQZone;
            default:
                return mMore;
        }
    }

    /**
     * Buttons are matched by identity, so cancel falls through every branch and only reaches
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == mWechat) {
            share(getContext(), mModel, Wechat.NAME);
        } else if (v == mFriendster) {
            share(getContext(), mModel, WechatMoments.NAME);
        } else if (v == mQQ) {
            share(getContext(), mModel, QQ.NAME);
        } else if (v == mQZone) {
            share(getContext(), mModel, QZone.NAME);
        } else if (v == mMore) {
            shareMore(getContext(), mModel);
        }
        dismiss();
    }

    /**
     * Shares the model as a link card to one ShareSDK platform (Wechat.NAME, WechatMoments.NAME,
     * QQ.NAME, QZone.NAME); a missing WeChat or QQ client is told in a toast.
     */
    public static void share(Context context, ShareModel model, String platformName) {
        // Called on every share, so the static method also works from a caller that never showed
        // the dialog.
        MobSDK.init(context);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(model.getTitle());
        sp.setTitleUrl(model.getUrl());
        sp.setText(model.getContent());
        sp.setUrl(model.getUrl());
        // SHARE_WEBPAGE makes the card open the model's URL; title URL and URL are both set to it.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // An in-memory bitmap wins over an image URL. With neither, the card is sent with no
        // image.
        if (model.getImageBitmap() != null) {
            sp.setImageData(model.getImageBitmap());
        } else if (!TextUtils.isEmpty(model.getImageUrl())) {
            sp.setImageUrl(model.getImageUrl());
        }
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                ToastUtils.showShort("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // A missing client is reported by the exception type, so WeChat and Moments share
                // one message and QQ and QZone the other; every other error gets the generic
                // failure toast.
                if (throwable instanceof WechatClientNotExistException) {
                    ToastUtils.showShort("没有安装微信客户端");
                } else if (throwable instanceof QQClientNotExistException) {
                    ToastUtils.showShort("没有安装QQ客户端");
                } else {
                    ToastUtils.showShort("分享失败");
                }
            }

            // A cancelled share shows nothing.
            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        platform.share(sp);
    }

    /**
     * The system share sheet with the title, text and link.
     */
    private static void shareMore(Context context, ShareModel model) {
        // Content and URL are joined by a newline and trimmed. Content "A" with no URL gives
        // "A\n", which trim turns into "A"; with both empty the text is "".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(model.getContent())) {
            text.append(model.getContent()).append('\n');
        }
        if (!TextUtils.isEmpty(model.getUrl())) {
            text.append(model.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a context that isn't an Activity, such as the application,
        // needs NEW_TASK; with it the chooser can open from any context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static class Builder {
        private final Context context;
        private final ShareModel model;
        private boolean inverse;
        /**
         * The default targets: every constant except more.
         */
        private Item[] items = {Item.wechat, Item.firendster, Item.qq, Item.qzone};

        public Builder(Context context, ShareModel model) {
            this.context = context;
            this.model = model;
        }

        /**
         * true: light text on a dark sheet, for use over the video player.
         */
        public Builder setInverse(boolean inverse) {
            this.inverse = inverse;
            return this;
        }

        /**
         * The share targets to offer, in the layout's order.
         */
        public Builder setItems(Item... items) {
            // Only visibility comes from this array, so the buttons always appear in the layout's
            // order whatever order is passed.
            this.items = items;
            return this;
        }

        public ShareDialog build() {
            return new ShareDialog(this);
        }
    }
}
