/*
 * Binds each doctor entry to a row showing the name, sign, consulting fee, consultation count, a
 * joined list of specialty names and the avatar image.
 */
package com.garvovex.tcmlive.project.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.DoctorBean;

public class DoctorAdapter extends BaseQuickAdapter<DoctorBean.Bean, BaseViewHolder> {

    public DoctorAdapter() {
        super(R.layout.item_doctor_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorBean.Bean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_sign, item.getSign());
        helper.setText(R.id.tv_price, item.getConsulting_fee());
        helper.setText(R.id.tv_number, "已就诊" + item.getConsulted_number() + "位");
        String str = "";
        TextView tvIllness = helper.getView(R.id.tv_illness);
        // 擅长领域
        if (item.getIllness().size() == 0) {
            tvIllness.setVisibility(View.GONE);
        } else {
            tvIllness.setVisibility(View.VISIBLE);
            for (DoctorBean.IllnessBean bean : item.getIllness()) {
                // The separator is added only once str is non-empty, so names A, B and C become
                // A、B、C with no leading separator.
                str = str + (TextUtils.isEmpty(str) ? "" : "、") + bean.getName();
            }
            tvIllness.setText("擅长领域：" + str);
        }

        //头像
        ImageView avatar = helper.getView(R.id.iv_avatar);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getAvatar(), avatar);

    }

}
