package com.garvovex.tcmlive.widget;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler that can be switched off: a pull starts a refresh only while refreshing
 * is allowed and the content is scrolled to its top. onRefreshBegin is left to the user.
 */
public abstract class TouchPtrHandler implements PtrHandler {
    private boolean canRefresh = true;

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // While canRefresh is false a pull never starts a refresh, whatever the content's scroll
        // position.
        return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
