/*
 * Collects the sleep section of a health archive: a tag picker, bedtime, wake-up time and whether
 * sleep is regular. It follows the same pattern as the other archive steps: parseIntent chooses
 * the record id and mode, initView restores saved answers and keeps the picker's tags, and
 * initData merges them into the category options. On save the picked tags and remark are folded
 * into one value, progress is posted on RxBus, and the flow either moves on to personal
 * descriptions or returns RESULT_OK.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.Local;
import com.garvovex.tcmlive.net.HttpParams;
import com.garvovex.tcmlive.net.api.archives.ArchivesApiProvider;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.ArchivesBean;
import com.garvovex.tcmlive.net.model.ArchivesDetailsBean;
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.model.SleepBean;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DateSelectView;
import com.garvovex.tcmlive.widget.MultipleSelectView;
import com.garvovex.tcmlive.widget.SingleSelectView;
import com.garvovex.tcmlive.widget.dialog.ArchivesProgressDialog;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.ToastUtils;

import gorden.rxbus2.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 睡眠情况
 */
public class SleepStateActivity extends BaseActivity {

    @BindView(R.id.msv_sleep)
    MultipleSelectView msvSleep;
    @BindView(R.id.dsv_sleep_time)
    DateSelectView dsvSleepTime;
    @BindView(R.id.dsv_up_time)
    DateSelectView dsvUpTime;
    @BindView(R.id.ssv_sleep_regular)
    SingleSelectView ssvSleepRegular;
    @BindView(R.id.bt_save)
    Button mSave;

    private String archivesId;
    /**
     * id of the sleep record; a value from mData replaces one from item.
     */
    private String id;
    private boolean mNext;
    /**
     * Passed on unchanged to the personal-descriptions screen, which reads its own record id from
     * it.
     */
    private ArchivesBean item;
    /**
     * Set only when editing from the details screen.
     */
    private ArchivesDetailsBean mData;
    /**
     * Has at most one entry, the saved tags of msvSleep, and only in edit mode.
     */
    private List<List<CategoriesBean.Tag>> tags = new ArrayList<>();

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        // Defaults to the step-by-step flow: after saving, the next section opens.
        mNext = intent.getBooleanExtra("next", true);
        item = (ArchivesBean) intent.getSerializableExtra("item");
        if (item != null) {
            id = item.getSleep_id();
        }
        mData = (ArchivesDetailsBean) intent.getSerializableExtra("data");
        if (mData != null) {
            id = mData.getSleep().getId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep_state;
    }

    @Override
    public String getPageName() {
        return "健康档案-睡眠情况";
    }

    @Override
    public void initView() {
        if (mData != null) {
            SleepBean sleep = mData.getSleep();
            // The same list checks the picker now and is merged into the categories once they
            // load.
            List<CategoriesBean.Tag> temps = CategoriesBean.Tag.createTags(sleep.getSleep(), sleep.getSleep_remark());
            tags.add(temps);
            msvSleep.setCheckItem(temps);
            // Both times are restored as saved, so in edit mode validation sees them already
            // filled.
            dsvSleepTime.setSelectItem(sleep.getSleep_time());
            dsvUpTime.setSelectItem(sleep.getGet_up_time());
            ssvSleepRegular.setSelectItem(sleep.getIs_sleep_regular());
        }
    }

    @Override
    public void initData() {
        // Request code "4" picks this screen's categories; only the first one feeds msvSleep, and
        // an empty reply leaves it without options.
        ArchivesApiProvider.getInstance()
                .categories("4")
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<List<CategoriesBean>>() {
                    @Override
                    public void onSuccess(List<CategoriesBean> resp) {
                        if (resp.size() > 0) {
                            if (mData != null) {
                                // Merging before setData gives the picker options that already
                                // include the saved tags.
                                CategoriesBean.Tag.merge(resp, tags);
                            }
                            msvSleep.setData(resp.get(0).getCategories());
                        }
                    }
                });
    }

    @OnClick(R.id.bt_save)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save)
            commitSleep();
    }

    //提交睡眠情况
    private void commitSleep() {
        String userId = Local.getArchivesUserInfo().getId();
        String result = msvSleep.getResult();
        String remark = msvSleep.getRemark();
        // Both times are validated only as non-empty text; their format is whatever DateSelectView
        // shows.
        String sleepTime = dsvSleepTime.getText();
        String upTime = dsvUpTime.getText();
        String sleepRegular = ssvSleepRegular.getBool();
        // Only the first failed check shows a toast and nothing is sent; a "0" from getBool means
        // the yes/no is unanswered.
        if (TextUtils.isEmpty(result) && TextUtils.isEmpty(remark)) {
            ToastUtils.showShort("请选择睡眠情况");
        } else if (TextUtils.isEmpty(sleepTime)) {
            ToastUtils.showShort("请选择入睡时间");
        } else if (TextUtils.isEmpty(upTime)) {
            ToastUtils.showShort("请选择起床时间");
        } else if ("0".equals(sleepRegular)) {
            ToastUtils.showShort("请选择睡眠是否规律");
        } else {
            // sleep_info is the only key for this answer, so a remark goes along as one more item
            String sleepInfo = TextUtils.isEmpty(remark) ? result : TextUtils.isEmpty(result) ? remark : result + "," + remark;
            Map<String, Object> params = HttpParams.sleep(sleepInfo, sleepTime, upTime, sleepRegular);
            ArchivesApiProvider.getInstance()
                    .sleep(userId, archivesId, id, params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new ProgressObserver<SubmitArchivesBean>() {
                        @Override
                        public void onSuccess(SubmitArchivesBean resp) {
                            // Step 4 sends the next tap in the list to the personal descriptions
                            // screen, 6 to the details screen.
                            int step = mNext ? 4 : 6;
                            // Event 124 is sent before the branch, so it goes out whether the flow
                            // continues or returns.
                            RxBus.get().send(124, new Progress(archivesId, resp.getProgress(), step));
                            if (mNext) {
                                showNextDialog(resp);
                            } else {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
        }
    }

    private void showNextDialog(SubmitArchivesBean data) {
        ArchivesProgressDialog dialog = new ArchivesProgressDialog(mContext);
        // Integer.parseInt throws NumberFormatException unless the server's progress is an integer
        // string.
        dialog.setProgress(Integer.parseInt(data.getProgress()));
        // Uses a different background image from the food-habit and personal-description dialogs,
        // which use bg1.
        dialog.setImage(R.drawable.archives_progress_bg2);
        dialog.setContent(data.getAlert());
        dialog.setOnClickListener("完善个人主述", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalDescriptionsActivity.class);
                intent.putExtra("archivesId", archivesId);
                // Passes item rather than mData, so the next screen starts in step mode with the
                // id it reads from item; finish() drops this screen from the back stack.
                intent.putExtra("item", item);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
