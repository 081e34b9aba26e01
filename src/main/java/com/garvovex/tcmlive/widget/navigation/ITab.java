/*
 * Contract for a navigation tab view: it receives its label text and a selected or normal icon and
 * colour.
 */
package com.garvovex.tcmlive.widget.navigation;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public interface ITab {

    /**
     * 设置控件文字
     */
    void setText(String text);

    /**
     * 选择与非选择样式
     */
    void onSelect(@DrawableRes int resId, @ColorInt int color);
}
