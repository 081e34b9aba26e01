/*
 * Extends the base list binding to also find FansFragment's required search box, and clears that
 * field before the base unbind releases the shared views.
 */
package com.garvovex.tcmlive.project.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.ClearEditText;

public class FansFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private FansFragment target;

    @UiThread
    public FansFragment_ViewBinding(FansFragment target, View source) {
        super(target, source);

        this.target = target;

        target.inputKey = Utils.findRequiredViewAsType(source, R.id.input_key, "field 'inputKey'", ClearEditText.class);
    }

    @Override
    public void unbind() {
        FansFragment target = this.target;
        // A repeated unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputKey = null;

        // The parent bindings are released last, after this subclass's own field.
        super.unbind();
    }
}
