/*
 * Wraps a favorites list row as a SectionEntity: the T constructor builds an item row, and the
 * (isHeader, header) constructor builds a header row. isChecked and isShow are per-row flags that
 * start false and change only through their setters.
 */
package com.garvovex.tcmlive.net.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class FavoritesItemHeaderBean<T> extends SectionEntity {

    private boolean isChecked = false;
    private boolean isShow = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public FavoritesItemHeaderBean(T t) {
        super(t);
    }

    public FavoritesItemHeaderBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
