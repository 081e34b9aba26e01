/*
 * Shows a landscape share panel whose four buttons each map to a ShareSDK platform name; a tap
 * passes the stored ShareModel and that name to ShareDialog.share, then closes the panel. Taps
 * only reach onClick once initView has made this dialog the click listener of the four buttons.
 */
package com.garvovex.tcmlive.project.videoplay.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.ShareModel;
import com.garvovex.tcmlive.widget.dialog.ShareDialog;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Share panel of a landscape video: the four platforms down the right side of the player.
 */
public class ShareDialog1 extends BaseRightDialog implements View.OnClickListener {

    /**
     * The content every platform gets; it is set once in the constructor and passed unchanged to
     * each share.
     */
    private ShareModel mModel;

    public ShareDialog1(@NonNull Context context, ShareModel model) {
        super(context);
        mModel = model;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_landscape_layout;
    }

    @Override
    protected void initView() {
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_friendster).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String platform;
        switch (v.getId()) {
            case R.id.share_wechat:
                platform = Wechat.NAME;
                break;
            case R.id.share_friendster:
                platform = WechatMoments.NAME;
                break;
            case R.id.share_qq:
                platform = QQ.NAME;
                break;
            // share_qzone is the only listened-to view left after the first three cases, so the
            // default branch is the QZone choice.
            default:
                platform = QZone.NAME;
                break;
        }
        ShareDialog.share(getContext(), mModel, platform);
        // The panel closes right after the share call returns, whichever platform was chosen.
        dismiss();
    }
}
