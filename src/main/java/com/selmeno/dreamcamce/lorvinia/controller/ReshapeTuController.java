/*
 * Controls the face-reshape filter with the base controller's filter and property builder. It has
 * no parameter set of its own, so callers change the builder through the inherited property field
 * and then call update. update runs on the render queue: it puts the filter into the pipe only
 * when its slot is empty and pushes the rebuilt property.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class ReshapeTuController extends BaseTuController<LorviniaReshapeFilter.PropertyBuilder> {
    @Override
    protected SelesParameters.FilterModel getFilterModel() {
        return SelesParameters.FilterModel.Reshape;
    }

    @Override
    protected Filter createFilter(FilterPipe FP) {
        return new Filter(FP.getContext(), "LorviniaFaceReshape");
    }

    @Override
    protected LorviniaReshapeFilter.PropertyBuilder createProperty(Filter filter) {
        return new LorviniaReshapeFilter.PropertyBuilder();
    }

    @Override
    public void update() {
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                // Adds only into an empty slot, so repeated updates keep the same filter and just
                // refresh its parameters.
                if (mFP.getFilter(filterModel.getFlag()) == null) mFP.addFilter(filterModel.getFlag(), filter);
                filter.setProperty("parameters", property.makeProperty());
                // Logs six opacity fields of the builder after each push.
                log.d(property.eyeDetailOpacity, property.eyelidOpacity,
                        property.eyemazingOpacity, property.whitenTeethOpacity,
                        property.removePouchOpacity, property.removeWrinklesOpacity);
            }
        });
    }

    public ReshapeTuController(DispatchQueue renderPool, FilterPipe fp) {
        super(renderPool, fp);
    }
}
