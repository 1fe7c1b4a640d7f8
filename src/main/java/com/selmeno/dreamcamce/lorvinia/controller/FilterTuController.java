/*
 * Switches the image filter according to a FilterOption. setConfig releases the current filter on
 * the render queue and creates a fresh one. The new filter gets a Config whose "name" is the
 * option code and a strength taken from the option's "mixied" argument. update then replaces
 * whatever occupies the filter slot in the pipe with the current filter and pushes the property.
 * The current option is remembered for callers and cleared by onDeleteFilter.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;

import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

public class FilterTuController extends BaseTuController<LorviniaImageFilter.MixedPropertyBuilder> {
    @Override
    protected SelesParameters.FilterModel getFilterModel() {
        return SelesParameters.FilterModel.Filter;
    }

    @Override
    protected Filter createFilter(FilterPipe FP) {
        return new Filter(FP.getContext(), "LorviniaImage");
    }

    @Override
    protected LorviniaImageFilter.MixedPropertyBuilder createProperty(Filter filter) {
        return new LorviniaImageFilter.MixedPropertyBuilder();
    }

    public FilterTuController(DispatchQueue renderPool, FilterPipe fp) {
        super(renderPool, fp);
    }

    private FilterOption curFilterOption;

    public FilterOption getCurFilterOption() {
        return curFilterOption;
    }

    public void setConfig(FilterOption filterOption) {
        // A null option, or no current filter, returns before any state changes, so
        // curFilterOption keeps its previous value.
        if (filterOption == null || this.filter == null) return;
        this.curFilterOption = filterOption;
        // The old filter leaves the pipe and is released on the render queue, so no frame uses it
        // once freed; update later adds the new one to the pipe.
        final Filter old = filter;
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                if (mFP.getFilter(filterModel.getFlag()) == old) mFP.deleteFilter(filterModel.getFlag());
                old.release();
            }
        });

        filter = createFilter(mFP);

        // Defaults to full strength 1. An arg "mixied" of "0.6" sets 0.6, and Double.parseDouble
        // throws NumberFormatException for non-numeric text.
        double strength = 1;
        if (filterOption.args.get("mixied") != null)
            strength = Double.parseDouble(filterOption.args.get("mixied"));

        property.strength = strength;

        Config config = new Config();
        config.setString("name", filterOption.code);

        filter.setConfig(config);
        super.setConfig(config);
    }

    @Override
    public void onDeleteFilter() {
        // Forgets the selected option, so getCurFilterOption returns null afterwards.
        this.curFilterOption = null;
    }

    @Override
    public void update() {
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                // Unlike the other controllers, this always removes the slot's occupant and
                // re-adds. That way a filter created in setConfig replaces the one previously in
                // the pipe.
                if (mFP.getFilter(filterModel.getFlag()) != null) {
                    mFP.deleteFilter(filterModel.getFlag());
                }

                mFP.addFilter(filterModel.getFlag(), filter);

                filter.setProperty("parameters", property.makeProperty());
            }
        });
    }
}
