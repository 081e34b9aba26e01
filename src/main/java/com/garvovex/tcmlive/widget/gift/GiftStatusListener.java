package com.garvovex.tcmlive.widget.gift;

/**
 *
 * 转接口
 */

public interface GiftStatusListener {

    /**
     * 若有相同数据且正在屏幕中，则更新数据
     *
     * @param index 位置
     * @param utils 数据
     */
    void update(int index, GiftModel utils);

    /**
     * 移除其中指定的数据
     *
     * @param index 指定数据的位置
     * @param model 数据
     */
    void remove(int index, GiftModel model);

    
    /**
     * The from and to positions refer to rows currently shown, which are child indexes in
     * GiftView.
     */
    void swap(int from,int to);
}
