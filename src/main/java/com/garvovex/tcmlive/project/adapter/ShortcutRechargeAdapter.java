/*
 * Renders each quick-recharge option as a selectable text tile, and taps on the tile are reported
 * through the adapter's child-click mechanism. An option with a null amount is shown as a fixed
 * "other amount" label at 14sp. Any other option gets a two-line spannable with the price on top
 * and the health-coin amount below at a smaller size.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.FastRechargeBean;
import com.ws.common.utils.DensityUtils;

public class ShortcutRechargeAdapter extends BaseQuickAdapter<FastRechargeBean, BaseViewHolder> {

    public ShortcutRechargeAdapter() {
        super(R.layout.item_shortcut_recharge_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, FastRechargeBean item) {
        TextView mTv = helper.getView(R.id.tv_text);
        mTv.setSelected(item.isSelect());
        // The size is reset to 16 on every bind because a recycled holder may still carry the 14sp
        // size from the null-amount branch.
        mTv.setTextSize(16);
        helper.addOnClickListener(R.id.tv_text);
        if (item.getMoney()==null){
            String mText = "其它金额";
            mTv.setTextSize(14);
            mTv.setText(mText);
        }else {
            mTv.setText(mergeString(item));
        }
    }

    private SpannableString mergeString(FastRechargeBean item){
        // The first line is "¥" plus the amount, and the second line is the coin amount followed
        // by its unit.
        String mText = new StringBuilder().append("¥").append(item.getMoney())
                .append("\n").append(item.getHealth_money()).append("健康币").toString();
        SpannableString mSb = new SpannableString(mText);
        AbsoluteSizeSpan mSizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(mContext, 12));
        // The span starts right after "¥" and the amount. For example, amount "30" gives
        // "¥30\n300健康币", so the span starts at index 3 (the newline) and runs to the end, which
        // shrinks only the coin line to 12sp.
        mSb.setSpan(mSizeSpan, item.getMoney().length() + 1, mSb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSb;
    }
}
