package com.garvovex.tcmlive.project.main;

/**
 * 下拉刷新开关: 页面的宿主 (MainActivity、HomeFragment) 在左右滑动切换页面时关闭页面的下拉刷新，
 * 停下后再打开，免得横向滑动被当成下拉。
 */
public interface DropDownRefreshCallback {

    /**
     * @param canRefresh 是否可以下拉刷新
     */
    void setCanRefresh(boolean canRefresh);
}
