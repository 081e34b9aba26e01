/*
 * Fills one item_contribution_info row for each contribution record. The row shows the item name
 * with its amount, the give time turned from seconds into text, the total price with a leading
 * plus, and the cover image.
 */
package com.garvovex.tcmlive.project.user.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.user.model.ContributionInfoBean;
import com.ws.common.utils.TimeUtils;

public class ContributionInfoAdapter extends BaseQuickAdapter<ContributionInfoBean.Item, BaseViewHolder> {

    public ContributionInfoAdapter() {
        super(R.layout.item_contribution_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionInfoBean.Item item) {
        // Name "Rose" with amount 3 displays as "Rosex3".
        String name = item.getName() + "x" + item.getAmount();
        helper.setText(R.id.tv_name, name);

        // give_time arrives as text holding seconds and is parsed to long first. Long.parseLong
        // throws NumberFormatException on null, empty or non-numeric text, so such a record fails
        // while its row is being bound.
        String time = TimeUtils.second2String(Long.parseLong(item.getGive_time()));
        helper.setText(R.id.tv_time, time);

        helper.setText(R.id.tv_price, "+" + item.getTotal_price());

        ImageView imageView = helper.getView(R.id.iv_image);
        // The cover image goes through the same loadAvatar path that the other adapters use for
        // avatars.
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getCover(), imageView);
    }
}
