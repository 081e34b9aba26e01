/*
 * Binds each search-history entry's content text into item_search_history. It registers the delete
 * view as a child-click target, so taps on it reach the list's onItemChildClick rather than
 * onItemClick.
 */
package com.garvovex.tcmlive.project.search.video;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.SearchHistory;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {
    public SearchHistoryAdapter() {
        super(R.layout.item_search_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistory item) {
        helper.setText(R.id.text,item.getContent());
        helper.addOnClickListener(R.id.delete);
    }
}
