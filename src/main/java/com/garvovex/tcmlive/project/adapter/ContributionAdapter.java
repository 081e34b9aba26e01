/*
 * Binds gift-ranking rows into the fans item layout: each entry's nickname, a line naming the gift
 * it sent, and its avatar.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.ContributionBean;
import com.garvovex.tcmlive.widget.CustomAvatar;

/**
 * Description:打赏排行适配器
 */
public class ContributionAdapter extends BaseQuickAdapter<ContributionBean.Entity, BaseViewHolder> {

    public ContributionAdapter() {
        super(R.layout.item_fans_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionBean.Entity item) {
        helper.setText(R.id.tv_name, item.getNickname());
        // The sign slot holds the gift text, so a prop_name of X shows as 送你一个[X].
        helper.setText(R.id.tv_sign, "送你一个[" + item.getProp_name() + "]");

        CustomAvatar view = (CustomAvatar) helper.getView(R.id.iv_avatar);
        // The decoration shows only for a non-empty doctor_id.
        view.showDecorate(!TextUtils.isEmpty(item.getDoctor_id()));
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), view);
    }
}
