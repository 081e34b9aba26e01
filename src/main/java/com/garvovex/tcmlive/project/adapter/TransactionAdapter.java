/*
 * Shows a transaction history as a mixed list of month header rows and entry rows, choosing the
 * layout from each item's view type. A header row turns its "year,month" group title into a
 * relative label and, when a month summary is attached, fills the totals. Which totals are shown
 * depends on the filter type passed to the constructor. An entry row shows the description, the
 * formatted time, a signed and coloured amount with its unit, and an icon.
 */
package com.garvovex.tcmlive.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.TransactionBean;
import com.garvovex.tcmlive.project.user.model.DetailMonthBean;
import com.ws.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The two view-type constants must match the item type that each Details object reports, because
 * the mapping from type to layout is registered in the constructor.
 */
public class TransactionAdapter extends BaseMultiItemQuickAdapter<TransactionBean.Details, BaseViewHolder> {

    public static final int ITEM_DATA = 1;
    public static final int ITEM_HEAD = 2;

    /**
     * This is the filter key that decides which summary fields a header row shows. It is compared
     * against "all", "video", "prop" and "expenditure", and any other value leaves the summary
     * views untouched.
     */
    private String type;

    public TransactionAdapter(String type) {
        // The adapter starts with an empty mutable list, so data is supplied later through the
        // base adapter's data methods.
        super(new ArrayList<>());
        this.type = type;
        addItemType(ITEM_DATA, R.layout.item_transaction_data);
        addItemType(ITEM_HEAD, R.layout.item_transaction_head);
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, TransactionBean.Details item) {
        // Any view type other than the two registered ones falls to the default branch and binds
        // nothing.
        switch (helper.getItemViewType()) {
            case ITEM_HEAD:
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(new Date());
                // Calendar.MONTH is zero-based, so one is added to compare with the one-based
                // month in the group title.
                int month = mCalendar.get(Calendar.MONTH) + 1;
                int year = mCalendar.get(Calendar.YEAR);

                // The title is expected to hold at least two comma-separated parts, year then
                // month; fewer parts make data[1] throw.
                String[] data = item.getGroupTitle().split(",");
                String mMonth;
                // Year and month are compared as plain strings against String.valueOf, so a
                // zero-padded month such as "05" never matches "5". A month in the current year
                // shows as "<m>月", the current month shows "本月", and other years show the full
                // "<y>年<m>月".
                if (data[0].equals(String.valueOf(year))) {
                    if (data[1].equals(String.valueOf(month))) {
                        mMonth = "本月";
                    } else {
                        mMonth = data[1] + "月";
                    }
                } else {
                    mMonth = new StringBuilder().append(data[0]).append("年").append(data[1]).append("月").toString();
                }
                DetailMonthBean mMonthBean = item.getMonthBean();
                // Without a month summary, only the month label is set and the total views keep
                // whatever the layout or a previous bind left.
                if (mMonthBean != null) {
                    TextView mOutJKB = helper.getView(R.id.tv_out_jkb);
                    TextView mOutRMB = helper.getView(R.id.tv_out_rmb);
                    TextView mInJKB = helper.getView(R.id.tv_in_jkb);
                    TextView mInRMB = helper.getView(R.id.tv_in_rmb);
                    if (type.equals("all")) {
                        mOutJKB.setText(mMonthBean.getOut_count());
                        mOutRMB.setText(mMonthBean.getOut_cash());
                        mInJKB.setText(mMonthBean.getTotal_count());
                        mInRMB.setText(mMonthBean.getIn_cash());
                    } else if (type.equals("video")) {
                        helper.getView(R.id.ll_out_layout).setVisibility(View.GONE);
                        mInRMB.setVisibility(View.GONE);
                        mInJKB.setText(mMonthBean.getVideo_in_count());
                    } else if (type.equals("prop")) {
                        helper.getView(R.id.ll_out_layout).setVisibility(View.GONE);
                        mInRMB.setVisibility(View.GONE);
                        mInJKB.setText(mMonthBean.getProp_in_count());
                    } else if (type.equals("expenditure")) {
                        helper.getView(R.id.ll_in_layout).setVisibility(View.GONE);
                        mInRMB.setVisibility(View.GONE);
                        mInJKB.setText(mMonthBean.getOut_count());
                    }
                }
                helper.setText(R.id.tv_month, mMonth);
                break;
            case ITEM_DATA:
                helper.setText(R.id.tv_title, item.getContent());

                // The creation time is scaled by 1000L, treating it as seconds and converting to
                // milliseconds, and the long literal keeps the multiplication in long arithmetic.
                helper.setText(R.id.tv_time, DateUtils.getTime(item.getCreate_time() * 1000L, true));

                // 健康币
                TextView mTvPrice = helper.getView(R.id.tv_price);
                // An incoming entry gets a "+" prefix in red, and anything else gets a "-" prefix
                // in dark grey.
                if (Constants.isTrue(item.getType())) {
                    mTvPrice.setText(String.format("+%s", item.getPrice()));
                    mTvPrice.setTextColor(mContext.getResources().getColor(R.color.red_F43530));
                } else {
                    mTvPrice.setText(String.format("-%s", item.getPrice()));
                    mTvPrice.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                }
                // A gold type of "1" labels the amount in coins and every other value labels it in
                // yuan. A null gold type throws here.
                if (item.getGold_type().equals("1")) {
                    helper.setText(R.id.tv_unit, "币");
                } else {
                    helper.setText(R.id.tv_unit, "元");
                }

                // 头像
                ImageView mIvAvatar = helper.getView(R.id.iv_avatar);
                ImageLoaderUtils.getInstance().loadImage(mContext, item.getIcon(), mIvAvatar);
                break;
            default:
                break;
        }
    }
}
