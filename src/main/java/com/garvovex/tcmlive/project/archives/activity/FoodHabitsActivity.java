/*
 * Collects the food-habit section of a health archive, either as one step of a chain of section
 * screens or as a single edit launched with existing details. parseIntent reads the extras, and
 * these fix the record id and whether saving continues to the next step. initView restores saved
 * answers and keeps their tags, and initData then merges those tags into the category options
 * loaded from the server before filling the picker. Saving checks the two answers, sends them,
 * posts progress on RxBus, and then either offers the sleep step in a dialog or returns RESULT_OK.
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
import com.garvovex.tcmlive.net.model.FoodHabitBean;
import com.garvovex.tcmlive.net.model.Progress;
import com.garvovex.tcmlive.net.model.SubmitArchivesBean;
import com.garvovex.tcmlive.net.observer.ProgressObserver;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.tools.RxUtils;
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
 * 饮食习惯
 */
public class FoodHabitsActivity extends BaseActivity {

    @BindView(R.id.ssv_eat_on_time)
    SingleSelectView ssvEatOnTime;
    @BindView(R.id.msv_habit)
    MultipleSelectView msvHabit;
    @BindView(R.id.bt_save)
    Button mSave;

    private String archivesId;
    /**
     * id of the food habit record; a value from mData replaces one from item.
     */
    private String id;
    private boolean mNext;
    /**
     * Never read here beyond its id; it is passed on unchanged to the sleep screen, which takes
     * its own record id from it.
     */
    private ArchivesBean item;
    /**
     * Set only when editing from the details screen.
     */
    private ArchivesDetailsBean mData;
    /**
     * Holds one tag list per picker; this screen has one picker, so it has at most one entry, and
     * only in edit mode.
     */
    private List<List<CategoriesBean.Tag>> tags = new ArrayList<>();

    @Override
    public void parseIntent(Intent intent) {
        archivesId = intent.getStringExtra("archivesId");
        // Defaults to the step-by-step flow: after saving, the next section opens.
        mNext = intent.getBooleanExtra("next", true);
        item = (ArchivesBean) intent.getSerializableExtra("item");
        if (item != null) {
            id = item.getFood_habit_id();
        }
        // On the step flow there is no "data" extra, so id keeps the value from item, or stays
        // null when neither extra is present, and is sent as it is.
        mData = (ArchivesDetailsBean) intent.getSerializableExtra("data");
        if (mData != null) {
            id = mData.getFood_habit().getId();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_food_habits;
    }

    @Override
    public String getPageName() {
        return "健康档案-饮食习惯";
    }

    @Override
    public void initView() {
        if (mData != null) {
            FoodHabitBean foodHabit = mData.getFood_habit();
            ssvEatOnTime.setSelectItem(foodHabit.getIs_eat_on_time());
            // The same list both checks the picker now and waits in tags for the merge in
            // initData.
            List<CategoriesBean.Tag> temps = CategoriesBean.Tag.createTags(foodHabit.getHabit(), foodHabit.getHabit_remark());
            tags.add(temps);
            msvHabit.setCheckItem(temps);
        }
    }

    @Override
    public void initData() {
        // Request code "3" picks this screen's categories; only the first category returned is
        // used, and an empty reply leaves the picker without options.
        ArchivesApiProvider.getInstance()
                .categories("3")
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<>())
                .subscribe(new ProgressObserver<List<CategoriesBean>>() {
                    @Override
                    public void onSuccess(List<CategoriesBean> resp) {
                        if (resp.size() > 0) {
                            if (mData != null) {
                                // Runs before setData, so the picker receives the list that
                                // already has the saved tags merged in; on a new record tags is
                                // empty and there is nothing to merge.
                                CategoriesBean.Tag.merge(resp, tags);
                            }
                            msvHabit.setData(resp.get(0).getCategories());
                        }
                    }
                });
    }

    @OnClick(R.id.bt_save)
    public void onClick(View view) {
        if (view.getId() == R.id.bt_save)
            commitFoodHabits();
    }

    //提交饮食习惯
    private void commitFoodHabits() {
        String userId = Local.getArchivesUserInfo().getId();
        String isEatOnTime = ssvEatOnTime.getBool();
        String habit = msvHabit.getResult();
        String habitRemark = msvHabit.getRemark();
        // Only the first failed check shows a toast and nothing is sent; a "0" from getBool is
        // treated as an unanswered yes/no.
        if ("0".equals(isEatOnTime)) {
            ToastUtils.showShort("请选择是否按时吃饭");
        } else if (TextUtils.isEmpty(habit) && TextUtils.isEmpty(habitRemark)) {
            ToastUtils.showShort("请选择饮食习惯");
        } else {
            // HttpParams.foodHabits takes the remark before the habit tags, unlike the order they
            // are read above.
            Map<String, Object> params = HttpParams.foodHabits(isEatOnTime, habitRemark, habit);
            ArchivesApiProvider.getInstance()
                    .putFoodHabits(userId, archivesId, id, params)
                    .compose(RxUtils.rxSchedulerHelper())
                    .compose(RxLifecycleAndroid.bindActivity(mLifecycle))
                    .flatMap(new BaseRespFunc<>())
                    .subscribe(new ProgressObserver<SubmitArchivesBean>() {
                        @Override
                        public void onSuccess(SubmitArchivesBean resp) {
                            // Step 3 sends the next tap in the list to the sleep screen, 6 to the
                            // details screen.
                            int step = mNext ? 3 : 6;
                            // Sent before the branch, so listeners get event 124 in both modes,
                            // and before the dialog is shown.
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
        // The server's progress must be an integer string, because Integer.parseInt throws
        // NumberFormatException on anything else, null included.
        dialog.setProgress(Integer.parseInt(data.getProgress()));
        dialog.setImage(R.drawable.archives_progress_bg1);
        dialog.setContent(data.getAlert());
        dialog.setOnClickListener("完善睡眠情况", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SleepStateActivity.class);
                intent.putExtra("archivesId", archivesId);
                // Passes item rather than mData, so the sleep screen opens in step mode and takes
                // its record id from item; finish() keeps this screen off the back stack.
                intent.putExtra("item", item);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }
}
