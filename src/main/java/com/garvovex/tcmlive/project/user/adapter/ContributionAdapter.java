/*
 * Binds each contribution record to one item_contribution row. The row shows the nickname, the
 * total price with a leading plus, the item name joined to its amount, and the avatar loaded
 * through the shared image loader.
 */
package com.garvovex.tcmlive.project.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.ContributionBean;

public class ContributionAdapter extends BaseQuickAdapter<ContributionBean.Item, BaseViewHolder> {

    public ContributionAdapter() {
        super(R.layout.item_contribution);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionBean.Item item) {
        helper.setText(R.id.tv_name, item.getNickname());

        // The plus is a fixed prefix: a total price of 50 displays as "+50".
        helper.setText(R.id.tv_price, "+" + item.getTotal_price());

        // Here the plus only joins two values: name "Rose" with amount 3 displays as "Rose+3".
        String content = item.getName() + "+" + item.getAmount();
        helper.setText(R.id.tv_content, content);

        ImageView imageView = helper.getView(R.id.iv_avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), imageView);
    }
}
