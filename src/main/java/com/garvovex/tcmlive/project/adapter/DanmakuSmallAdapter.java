/*
 * Binds compact danmaku rows: the sender's name followed by a colon, then the message content.
 */
package com.garvovex.tcmlive.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.garvovex.tcmlive.net.model.User;

public class DanmakuSmallAdapter extends BaseQuickAdapter<DanmakuBean.Entity, BaseViewHolder> {

    public DanmakuSmallAdapter() {
        super(R.layout.item_danmaku_small_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, DanmakuBean.Entity item) {
        User user = item.getUser();
        // A null user leaves the name view unset; the content is always written.
        if (user != null) {
            helper.setText(R.id.tv_name, user.getNickname() + ":");
        }
        helper.setText(R.id.tv_content, item.getContent());
    }
}
