package com.garvovex.tcmlive.widget.gift;

import java.util.LinkedList;

/**
 * 礼物数据源，用来添加/移除/保留指定数据
 */

public class DataSource {


    private LinkedList<GiftModel> mData = new LinkedList<>();

    /**
     * 普通添加数据
     * @param model 数据
     */
    public void add(GiftModel model) {
        add(mData.size(), model);
    }

    /**
     * 指定位置添加数据
     * @param index 位置
     * @param model 数据
     */
    public synchronized void add(int index, GiftModel model) {
        // GiftModel equality is same user and same gift. A repeat gift therefore merges into the
        // existing entry, and index is ignored for it.
        int _index = indexOf(model);
        if (_index != -1 && _index < mData.size()) {
            GiftModel giftModel = mData.get(_index);
            updateModel(giftModel, model);
        } else {
            // The index must be between 0 and size, or LinkedList throws
            // IndexOutOfBoundsException.
            mData.add(index, model);
        }
    }

    private int indexOf(GiftModel model){
        if (mData.contains(model)){
            return mData.indexOf(model);
        }
        return -1;
    }

    public synchronized void swap(int from,int to){

        int max =  Math.max(from,to);
        int min =  Math.min(from,to);
        if (max == min) {
            return;
        }
        // Moving max to min first shifts every element from min onward by one. That is why the
        // original min element is taken from min + 1 next.
        mData.add(min,mData.remove(max));
        // 原 min 位置的元素此时已后移一位
        mData.add(max,mData.remove(min + 1));
    }

    /**
     * 如果数据正在屏幕中，且展示中再次收到该用户赠送的同一礼物
     * 更新数据的开始存活时间（即重新计时显示）并把数量累计
     * @param source 正在展示中的数据
     * @param target 该用户再次赠送的数据
     */
    private void updateModel(GiftModel source, GiftModel target) {
        // Resetting updateTime restarts the display countdown. Setting isUpdate makes the worker
        // push the new count to the view on its next pass.
        source.updateTime = System.currentTimeMillis();
        source.giftCount += target.giftCount;
        source.isUpdate = true;
    }

    /**
     * 删除指定的数据
     */
    public synchronized void remove(GiftModel model){
        if (mData.contains(model)){
            mData.remove(model);
        }
    }

    /**
     * 获取数据源
     */
    public LinkedList<GiftModel> getData() {
        // This returns the live list, not a copy. The worker thread and the UI-side add calls
        // share it: they change it while holding this DataSource's lock, and the worker's pass
        // over it holds the same lock.
        return mData;
    }

}
