/*
 * Binds fan rows: nickname, signature, VIP badge, and an avatar that gets a decoration for fans
 * who carry a doctor id.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.FansBean;
import com.garvovex.tcmlive.widget.CustomAvatar;

/**
 * 粉丝列表
 *
 */
public class FansAdapter extends BaseQuickAdapter<FansBean.Fans, BaseViewHolder> {

    public FansAdapter() {
        super(R.layout.item_fans_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean.Fans item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_sign, item.getSign());
        // With GONE instead of INVISIBLE, the layout closes up the badge's space whenever
        // Constants.isTrue rejects isvip.
        helper.getView(R.id.iv_vip).setVisibility(Constants.isTrue(item.getIsvip()) ? View.VISIBLE : View.GONE);

        CustomAvatar view = (CustomAvatar) helper.getView(R.id.iv_avatar);
        // The decoration shows only for a non-empty doctor_id; null or "" leaves the avatar plain.
        view.showDecorate(!TextUtils.isEmpty(item.getDoctor_id()));
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), view);
    }
}
