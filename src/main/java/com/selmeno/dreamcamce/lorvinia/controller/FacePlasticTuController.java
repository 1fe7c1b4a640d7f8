/*
 * Controls the face-plastic (face shaping) filter through a SelesParameters set with one float per
 * FacePlasticSet entry, all starting at 0. When an argument changes, the listener writes the value
 * into the matching field of the property builder, logs it and calls update. update, on the render
 * queue, adds the filter to the pipe if its slot is empty and pushes the rebuilt property.
 * deleteFilter is overridden to reset the parameter values rather than remove anything from the
 * pipe.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import com.selmeno.dreamcamce.enums.FacePlasticSet;
import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;

import java.util.HashMap;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class FacePlasticTuController extends BaseTuController<LorviniaFacePlasticFilter.PropertyBuilder> {

    /**
     * One entry per FacePlasticSet constant, keyed by its parameter string and set to 0. If two
     * constants shared a parameter string, the map would keep one key.
     */
    private static final HashMap<String, Float> parametersValueMap = new HashMap<String, Float>() {{
        for (int i = 0; i < FacePlasticSet.values().length; i++) {
            put(FacePlasticSet.values()[i].parameter, 0f);
        }
    }};

    private SelesParameters parameters;

    @Override
    protected SelesParameters.FilterModel getFilterModel() {
        return SelesParameters.FilterModel.PlasticFace;
    }

    @Override
    protected Filter createFilter(FilterPipe FP) {
        return new Filter(FP.getContext(), "LorviniaFacePlastic");
    }

    @Override
    protected LorviniaFacePlasticFilter.PropertyBuilder createProperty(Filter filter) {
        return new LorviniaFacePlasticFilter.PropertyBuilder();
    }

    @Override
    public void update() {
        // Synchronous on the render queue. The filter is inserted only if nothing is under this
        // model's flag, so later updates just refresh the property. The property is rebuilt in
        // full from the builder every time.
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                if (mFP.getFilter(filterModel.getFlag()) == null)
                    mFP.addFilter(filterModel.getFlag(), filter);
                log.d("result", filter.setProperty("parameters", property.makeProperty()));
            }
        });
    }

    public SelesParameters getParameters() {
        return parameters;
    }

    private void createParameters() {
        parameters = new SelesParameters();
        parameters.appendFloatArgs(parametersValueMap);
        parameters.setListener(new SelesParameters.SelesParametersListener() {
            @Override
            public void onUpdateParameters(SelesParameters.FilterModel groupType, String filterCode, SelesParameters.FilterArg arg) {
                // Twenty keys are matched, and each must equal a FacePlasticSet parameter string
                // for its slider to reach the builder. A key that matches none of them changes no
                // field but still logs and triggers update().
                float value = arg.getValue();

                if (arg.equalsKey("foreheadHeight")) {
                    property.foreheadHeight = value;
                } else if (arg.equalsKey("faceSmall")) {
                    property.faceSmall = value;
                } else if (arg.equalsKey("cheekThin")) {
                    property.cheekThin = value;
                } else if (arg.equalsKey("cheekNarrow")) {
                    property.cheekNarrow = value;
                } else if (arg.equalsKey("cheekBoneNarrow")) {
                    property.cheekBoneNarrow = value;
                } else if (arg.equalsKey("cheekLowBoneNarrow")) {
                    property.cheekLowBoneNarrow = value;
                } else if (arg.equalsKey("browThickness")) {
                    property.browThickness = value;
                } else if (arg.equalsKey("browHeight")) {
                    property.browHeight = value;
                } else if (arg.equalsKey("eyeEnlarge")) {
                    property.eyeEnlarge = value;
                } else if (arg.equalsKey("eyeAngle")) {
                    property.eyeAngle = value;
                } else if (arg.equalsKey("eyeDistance")) {
                    property.eyeDistance = value;
                } else if (arg.equalsKey("eyeHeight")) {
                    property.eyeHeight = value;
                } else if (arg.equalsKey("eyeInnerConer")) {
                    property.eyeInnerConer = value;
                } else if (arg.equalsKey("eyeOuterConer")) {
                    property.eyeOuterConer = value;
                } else if (arg.equalsKey("noseWidth")) {
                    property.noseWidth = value;
                } else if (arg.equalsKey("noseHeight")) {
                    property.noseHeight = value;
                } else if (arg.equalsKey("philterumThickness")) {
                    property.philterumThickness = value;
                } else if (arg.equalsKey("mouthWidth")) {
                    property.mouthWidth = value;
                } else if (arg.equalsKey("lipsThickness")) {
                    property.lipsThickness = value;
                } else if (arg.equalsKey("chinThickness")) {
                    property.chinThickness = value;
                }
                log.d("update", arg.getKey(), arg.getValue());
                // Every argument change ends with a full update, so one slider move equals one
                // synchronous render-queue task.
                update();
            }
        });
    }

    public FacePlasticTuController(DispatchQueue renderPool, FilterPipe fp) {
        super(renderPool, fp);
        // The parameter set is built after super, so getParameters returns it once the constructor
        // completes.
        createParameters();
    }

    // only resets the parameters; the filter itself stays in the pipe
    @Override
    public void deleteFilter() {
        // parameters is assigned in the constructor, so after construction the check only guards
        // calls made before that.
        if (parameters != null) parameters.reset();
    }
}
