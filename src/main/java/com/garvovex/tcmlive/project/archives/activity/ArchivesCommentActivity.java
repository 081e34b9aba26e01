/*
 * Shows the consultation messages for one archive and lets the user post new ones. When the
 * archive is marked as finished, the input bar is hidden and a report dialog opens instead.
 * initView sets up the list and the keyboard listener, and initData loads the existing comments.
 * Sending posts the text, then appends a local Comment on success. Loading, sending and the
 * keyboard appearing all scroll to the last message.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesUser;
import com.garvovex.tcmlive.net.model.Comment;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.archives.adapter.ArchivesCommentAdapter;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.AdjustSizeLinearLayout;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;
import com.garvovex.tcmlive.widget.dialog.ViewReportDialog;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.title.ToolBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 健康档案-留言
 */

public class ArchivesCommentActivity extends BaseActivity implements AdjustSizeLinearLayout.SoftkeyBoardListener {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout toolBarLayout;
    @BindView(R.id.adjustSizeLinearLayout)
    AdjustSizeLinearLayout adjustSizeLinearLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fl_comment)
    LinearLayout flComment;
    @BindView(R.id.et_content)
    EditText etContent;

    /**
     * This list is the adapter's initial backing list. The fetched comments later replace the
     * adapter data through setNewData.
     */
    private List<Comment> comments = new ArrayList<>();
    private ArchivesCommentAdapter adapter;
    private String archivesId;
    /**
     * When this is true, the input bar is hidden and a report dialog is shown after a short delay.
     */
    private boolean isOver;

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        isOver = intent.getBooleanExtra("isOver", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_archives_comment;
    }

    @Override
    public String getPageName() {
        return "健康档案-咨询";
    }

    @Override
    public void initView() {
        flComment.setVisibility(isOver ? View.GONE : View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        adapter = new ArchivesCommentAdapter(comments);
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);


        adjustSizeLinearLayout.setSoftKeyBoardListener(this);

        if (isOver) {
            // The dialog is posted on the list with a 300 ms delay, so it opens after the view has
            // been laid out instead of during initView.
            recyclerView.postDelayed(this::showViewDialog, 300L);
        }
    }

    @Override
    public void initData() {
        // The adapter is flagged as fetching while the initial comment request is in flight.
        adapter.setUpFetching(true);
        String userId = Local.getArchivesUserInfo().getId();
        ArchivesApiProvider.getInstance()
                .getComments(userId, archivesId)
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<List<Comment>>() {
                    @Override
                    public void onSuccess(List<Comment> data) {
                        adapter.setNewData(data);
                        moveToLastPosition();
                    }
                });
    }


    private void showViewDialog() {
        ViewReportDialog dialog = new ViewReportDialog(mContext);
        dialog.show();
    }

    @OnClick({R.id.bt_send})
    public void onClick(View view) {
        if (view.getId() == R.id.bt_send) {
            String content = etContent.getText().toString();
            // Whitespace-only input is ignored, but the untrimmed text is what gets sent and
            // shown.
            if (!TextUtils.isEmpty(content.trim())) {
                // The field is cleared as soon as the send starts, before the server replies.
                etContent.setText("");
                ArchivesUser mUserInfo = Local.getArchivesUserInfo();
                String userId = mUserInfo.getId();
                String nickname = mUserInfo.getName();
                Map<String, Object> params = HttpParams.comment(content);

                ArchivesApiProvider.getInstance()
                        .postComments(userId, archivesId, params)
                        .compose(RxUtils.rxSchedulerHelper())
                        .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                        .flatMap(new BaseRespFunc<>())
                        .subscribe(new DefaultObserver<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                // On success the comment is built locally from the sent text and
                                // the archive user's name instead of reloading the list from the
                                // server.
                                Comment item = new Comment(content, nickname);
                                adapter.addData(item);
                                moveToLastPosition();
                            }
                        });
            }
        }
    }

    /**
     * This scrolls so that the last item sits at the top offset of zero, which keeps the newest
     * comment in view after loading, sending or the keyboard resizing the layout.
     */
    public void moveToLastPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null)
            layoutManager.scrollToPositionWithOffset(adapter.getData().size() - 1, 0);
    }

    @Override
    public void keyBoardVisable(int height) {
        moveToLastPosition();
    }

    /**
     * Hiding the keyboard needs no action, because the list stays at its current scroll position.
     */
    @Override
    public void keyBoardInvisable(int height) {

    }
}
