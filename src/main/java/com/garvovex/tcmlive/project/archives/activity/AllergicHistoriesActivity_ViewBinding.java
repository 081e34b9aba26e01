/*
 * Connects the allergy-history activity's view fields to the layout using ButterKnife's runtime
 * helpers. The constructor looks up the required views and wires the save button to the activity's
 * onClick. unbind reverses this once by nulling the fields and detaching the listener.
 */
package com.garvovex.tcmlive.project.archives.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.InputItemView;
import com.garvovex.tcmlive.widget.MultipleSelectView;

public class AllergicHistoriesActivity_ViewBinding implements Unbinder {
    private AllergicHistoriesActivity target;

    /**
     * This keeps the save button so that unbind can remove its click listener even after the
     * activity field has been cleared.
     */
    private View view2131230797;

    @UiThread
    public AllergicHistoriesActivity_ViewBinding(AllergicHistoriesActivity target) {
        // The window's decor view is used as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllergicHistoriesActivity_ViewBinding(AllergicHistoriesActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws with the quoted field description when the id is missing or
        // has the wrong type.
        target.msvCommonAllergy = Utils.findRequiredViewAsType(source, R.id.msv_common_allergy, "field 'msvCommonAllergy'", MultipleSelectView.class);
        target.iivAllergicDiseasesMedication = Utils.findRequiredViewAsType(source, R.id.iiv_allergic_diseases_medication, "field 'iivAllergicDiseasesMedication'", InputItemView.class);
        target.iivDrugAllergy = Utils.findRequiredViewAsType(source, R.id.iiv_drug_allergy, "field 'iivDrugAllergy'", InputItemView.class);
        view = Utils.findRequiredView(source, R.id.bt_save, "field 'mSave' and method 'onClick'");
        target.mSave = Utils.castView(view, R.id.bt_save, "field 'mSave'", Button.class);
        view2131230797 = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first one
        // has been handled, which limits double saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AllergicHistoriesActivity target = this.target;
        // A second call to unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msvCommonAllergy = null;
        target.iivAllergicDiseasesMedication = null;
        target.iivDrugAllergy = null;
        target.mSave = null;

        // The listener is detached so the button no longer holds a reference that calls back into
        // the destroyed activity.
        view2131230797.setOnClickListener(null);
        view2131230797 = null;
    }
}
