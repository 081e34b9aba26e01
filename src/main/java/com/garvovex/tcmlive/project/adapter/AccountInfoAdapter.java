/*
 * Fills a transaction-history row from its layout position alone; the bound item is never read.
 */
package com.garvovex.tcmlive.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;

public class AccountInfoAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public AccountInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setText(R.id.type_tv, "提现");
            helper.setText(R.id.price_tv, "- " + helper.getLayoutPosition() + ".00");
        }
        // Even positions end with the VIP label and "+ 30.00"; odd ones splice the position before
        // "0.00", so position 3 shows "+ 30.00" and position 1 shows "+ 10.00".
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setText(R.id.type_tv, "余额购买VIP");
            helper.setText(R.id.price_tv, "+ 30.00");
        } else {
            helper.setText(R.id.type_tv, "支付宝充值");
            helper.setText(R.id.price_tv, "+ " + helper.getLayoutPosition() + "0.00");
        }
        // Every row gets the same fixed timestamp text.
        helper.setText(R.id.time_tv, "2017-02-01 14:00:21");
    }
}
