/*
 * Binds each comment to its list row, putting the sender's nickname into tv_name and the message
 * text into tv_content.
 */
package com.garvovex.tcmlive.project.archives.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.Comment;

import java.util.List;

/**
 * 健康档案-留言: each comment with its sender's name.
 */
public class ArchivesCommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public ArchivesCommentAdapter(List<Comment> data) {
        super(R.layout.item_archives_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // Both setText calls run on every bind, so a recycled row never keeps the previous
        // comment's text.
        helper.setText(R.id.tv_name, item.getNickname())
                .setText(R.id.tv_content, item.getContent());
    }
}
