/*
 * Butter Knife binding for FollowFragment: after the base binding runs, the toolbar and the guide
 * image are looked up by id and assigned to the fragment's fields, failing if either view is
 * missing or of another type.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.ws.common.title.ToolBarLayout;

public class FollowFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private FollowFragment target;

    @UiThread
    public FollowFragment_ViewBinding(FollowFragment target, View source) {
        super(target, source);
        this.target = target;
        target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field 'mToolBarLayout'", ToolBarLayout.class);
        target.mIvOk = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'mIvOk'", ImageView.class);
    }

    @Override
    public void unbind() {
        FollowFragment target = this.target;
        // The target field doubles as the bound flag, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolBarLayout = null;
        target.mIvOk = null;
        super.unbind();
    }
}
