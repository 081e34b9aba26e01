/*
 * Shows a mixed list in which each ArchivesBean's isHeader flag picks one of two layouts. Header
 * beans show only their date text. Archive beans show title, report or progress status, doctor,
 * unread reply count and a reminder. The caller interleaves the header beans with the archive
 * beans in the list; the adapter only reads that flag and never groups or sorts rows itself.
 */
package com.garvovex.tcmlive.project.archives.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.ArchivesBean;

import java.util.List;

/**
 * 健康档案列表: date header rows (isHeader) and archive rows with title, progress, doctor and
 * unread replies.
 */
public class ArchivesListAdapter extends BaseQuickAdapter<ArchivesBean, BaseViewHolder> {

    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ITEM = 2;

    public ArchivesListAdapter(List<ArchivesBean> data) {
        // No single layout is passed here; each row's layout comes from the multi-type delegate
        // set up below.
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<ArchivesBean>() {
            @Override
            protected int getItemType(ArchivesBean item) {
                return item.isHeader ? TYPE_HEAD : TYPE_ITEM;
            }
        });
        // Each view type is mapped to its layout, so header and archive rows are inflated from
        // different layouts.
        getMultiTypeDelegate()
                .registerItemType(TYPE_HEAD, R.layout.item_archives_head)
                .registerItemType(TYPE_ITEM, R.layout.item_archives_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArchivesBean item) {
        // A header row only fills tv_date; the early return keeps the archive-row bindings away
        // from the header layout.
        if (item.isHeader) {
            helper.setText(R.id.tv_date, item.header);
            return;
        }
        helper.setText(R.id.tv_title, item.getTitle());
        // 已生成的档案显示报告状态, 其余显示完成进度
        if (Constants.isTrue(item.getIs_generated())) {
            helper.setText(R.id.tv_progress, "已生成报告");
        } else {
            // The doubled percent sign prints a literal "%": a progress of 60 gives "已完成60%".
            helper.setText(R.id.tv_progress, String.format("已完成%s%%", item.getProgress()));
        }
        View doctor = helper.getView(R.id.tv_doctor);
        // Visibility is set on every bind because rows are recycled; without it a row reused from
        // an archive with a doctor would keep showing that doctor line.
        doctor.setVisibility(TextUtils.isEmpty(item.getDoctor_name()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_doctor, String.format("医生：%s", item.getDoctor_name()));
        View comments = helper.getView(R.id.tv_comments);
        // A count of 0 hides the line; a count of 3 shows "3条新回复".
        comments.setVisibility(item.getComments_count() > 0 ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_comments, String.format("%s条新回复", item.getComments_count()));
        View remind = helper.getView(R.id.tv_remind);
        remind.setVisibility(TextUtils.isEmpty(item.getRemind_word()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_remind, item.getRemind_word());
    }
}
