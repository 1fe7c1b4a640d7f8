/*
 * Manages the cosmetic (makeup) filter through the base controller's filter, property builder and
 * render queue. A static table of fourteen float arguments seeds a SelesParameters set. Its
 * listener copies each changed opacity into the property builder and then calls update. update
 * runs on the render queue: it puts the filter into the pipe when that slot is empty and pushes
 * the fully rebuilt property.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaCosmeticFilter;

import java.util.HashMap;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class CosmeticTuController extends BaseTuController<LorviniaCosmeticFilter.PropertyBuilder> {

    /**
     * Seed values: the seven enable keys start at 0 and the seven opacity keys start at 0.5. The
     * listener below reacts only to the opacity keys, so their strings must match exactly.
     */
    private static final HashMap<String, Float> parametersValueMap = new HashMap<String, Float>() {{
        //关闭美妆
        put("facialEnable", 0f);
        put("lipEnable", 0f);
        put("blushEnable", 0f);
        put("browEnable", 0f);
        put("eyeshadowEnable", 0f);
        put("eyelineEnable", 0f);
        put("eyelashEnable", 0f);

        //试用美妆透明度
        put("facialOpacity", 0.5f);
        put("lipOpacity", 0.5f);
        put("blushOpacity", 0.5f);
        put("browOpacity", 0.5f);
        put("eyeshadowOpacity", 0.5f);
        put("eyelineOpacity", 0.5f);
        put("eyelashOpacity", 0.5f);
    }};

    private SelesParameters parameters;

    @Override
    protected SelesParameters.FilterModel getFilterModel() {
        return SelesParameters.FilterModel.CosmeticFace;
    }

    @Override
    protected Filter createFilter(FilterPipe FP) {
        return new Filter(FP.getContext(), "LorviniaCosmetic");
    }

    @Override
    protected LorviniaCosmeticFilter.PropertyBuilder createProperty(Filter filter) {
        return new LorviniaCosmeticFilter.PropertyBuilder();
    }

    @Override
    public void update() {
        // Runs synchronously on the render queue, so pipe edits and property pushes happen there.
        // The filter is added only when nothing sits under this model's flag, so repeated updates
        // reuse the same slot. The whole property is rebuilt from the builder each time.
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                if (mFP.getFilter(filterModel.getFlag()) == null)
                    mFP.addFilter(filterModel.getFlag(), filter);

                // Logs the setProperty result together with the eyelash fields.
                log.d("结果", filter.setProperty("parameters", property.makeProperty()),
                        property.eyelashId, property.eyelashEnable, property.eyelashOpacity);
            }
        });
    }

    public SelesParameters getParameters() {
        return parameters;
    }

    private void createParameters() {
        parameters = new SelesParameters();
        parameters.appendFloatArgs(parametersValueMap);
        // Enable keys and unknown keys match no branch and leave the property unchanged, but they
        // still reach update().
        parameters.setListener(new SelesParameters.SelesParametersListener() {
            @Override
            public void onUpdateParameters(SelesParameters.FilterModel groupType, String filterCode, SelesParameters.FilterArg arg) {
                float value = arg.getValue();
                log.d("update", arg.getKey(), arg.getValue());

                if (arg.equalsKey("facialOpacity")) {
                    property.facialOpacity = value;
                } else if (arg.equalsKey("lipOpacity")) {
                    property.lipOpacity = value;
                } else if (arg.equalsKey("blushOpacity")) {
                    property.blushOpacity = value;
                } else if (arg.equalsKey("browOpacity")) {
                    property.browOpacity = value;
                } else if (arg.equalsKey("eyeshadowOpacity")) {
                    property.eyeshadowOpacity = value;
                } else if (arg.equalsKey("eyelineOpacity")) {
                    property.eyelineOpacity = value;
                    // Only the eyeline branch also switches its enable flag on (1). Every other
                    // opacity change leaves its enable field as it was.
                    property.eyelineEnable = 1;
                } else if (arg.equalsKey("eyelashOpacity")) {
                    property.eyelashOpacity = value;
                }
                update();
            }
        });
    }

    public CosmeticTuController(DispatchQueue renderPool, FilterPipe fp) {
        super(renderPool, fp);
        // Runs after super, so the parameter set and its listener exist once construction returns.
        createParameters();
    }
}
