package com.garvovex.tcmlive.widget.gift;

import android.os.SystemClock;

import com.garvovex.tcmlive.project.func.TimingRunnable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GiftWorkRunnable extends TimingRunnable {

    //更新界面的通知回掉
    public GiftStatusListener mUpdateListener;
    //数据源
    private DataSource mData;
    //最大显示条目数
    private int maxCount = 4;
    //指定显示时间,默认为7s
    private long survivalTime = 7000;

    private List<GiftModel> deleteList = new ArrayList<>();

    public GiftWorkRunnable(DataSource data) {
        this.mData = data;
    }

    public void setGifStatusChangeListener(GiftStatusListener listener){
        mUpdateListener = listener;
    }

    /**
     * 设置礼物条数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 设置礼物显示时间
     */
    public void setDisplayTime(long millis) {
        this.survivalTime = millis;
    }

    @Override
    public void runTask() {
        // One pass every 500 ms; TimingRunnable's loop repeats it, so suspend and destroy stop it.
        // With no data the thread parks until addData or onResume calls resume.
        if (mData.getData().size() == 0)
            suspend();
        // A gift added on the UI thread waits until this pass has left the list.
        synchronized (mData) {
            checkDataStatus();
        }
        SystemClock.sleep(500);
    }

    /**
     * 检测数据内是否有要显示在前端的数组
     */
    private void checkDataStatus() {
        int postion = 0;
        LinkedList<GiftModel> data = mData.getData();

        for (int i = 0; i < data.size(); i++) {
            GiftModel model = data.get(i);
            //存活时间
            long updateTime = model.updateTime;
            // A timer starts only when a model first falls within the visible slots. Queued models
            // beyond maxCount keep updateTime 0 and do not expire while waiting. The check uses
            // <=, so one extra model gets timed.
            if(updateTime == 0 && postion<=maxCount){
                updateTime = System.currentTimeMillis();
                model.updateTime = updateTime;
            }
            // With the default of 7000ms, a gift last updated at 0 expires once the clock passes
            // 7000.
            if (System.currentTimeMillis() - updateTime > survivalTime) {
                deleteList.add(model);
                mUpdateListener.remove(postion, model);

            }else{
                if (model.isUpdate) {
                    //更新view
                    mUpdateListener.update(postion, model);
                    //设置该数据为未更新数据
                    model.isUpdate = false;
                }
                //存活在屏幕内个数
                postion++;
            }

            //满足最大计数则退出循环
            if (postion>=maxCount) {

                break;
            }
        }

        int size = deleteList.size();

        // Removal is deferred until after the loop so the indexed iteration over data is not
        // disturbed.
        for (int i = size-1; i >= 0; i--) {
            mData.remove(deleteList.get(i));
        }

        deleteList.clear();
    }
}
