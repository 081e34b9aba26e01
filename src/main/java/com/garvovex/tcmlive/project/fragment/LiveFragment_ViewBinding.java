/*
 * Butter Knife binding for LiveFragment: the base binding runs first, then the toolbar is looked
 * up by id and assigned, failing if the view is missing or is not a ToolBarLayout.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.ws.common.title.ToolBarLayout;

public class LiveFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private LiveFragment target;

    @UiThread
    public LiveFragment_ViewBinding(LiveFragment target, View source) {
        super(target, source);
        this.target = target;
        target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field 'mToolBarLayout'", ToolBarLayout.class);
    }

    @Override
    public void unbind() {
        LiveFragment target = this.target;
        // A null target means unbind already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolBarLayout = null;
        super.unbind();
    }
}
