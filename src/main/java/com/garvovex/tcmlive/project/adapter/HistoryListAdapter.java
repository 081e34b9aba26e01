/*
 * Binds each history record's content text into the single text view of the history item layout.
 */
package com.garvovex.tcmlive.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.HistoryRecord;

public class HistoryListAdapter extends BaseQuickAdapter<HistoryRecord,BaseViewHolder> {

    public HistoryListAdapter() {
        super(R.layout.item_history_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryRecord item) {
        helper.setText(R.id.tv_text,item.getContent());
    }
}
