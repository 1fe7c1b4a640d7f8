/*
 * Controls the skin filter in the SkinFace slot in one of three modes: two LorviniaImage filters
 * told apart by a config name, and a TusdkBeautFaceV2 filter. A SelesParameters set exposes the
 * slider keys, and its listener writes each changed value into the current mode's property builder
 * and then calls update(). update() re-attaches the current filter and pushes the builder's
 * makeProperty() output. switchModel swaps the filter and builder and resets the slider defaults,
 * but the new filter reaches the pipe only on the next update().
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaBeautFaceV2Filter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;

import java.util.HashMap;
import java.util.Map;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class BeautFaceV2TuController extends BaseTuController<Object>{


    /**
     * Assigned after the superclass constructor returns, so it is still null while createFilter
     * and createProperty first run.
     */
    public SelesParameters parameters;
    public enum SkinModel{
        SkinNatural,
        SkinMoist,
        Beauty
    };

    /**
     * This initializer runs only after super() has returned, so the field is null during the base
     * constructor. createFilter and createProperty treat null as SkinNatural, which matches this
     * starting value.
     */
    private SkinModel skinModel = SkinModel.SkinNatural;
    /**
     * Maps slider keys to display labels; only the keys are used here. Beauty reads "whiten" and
     * "sharpen", the two LorviniaImage modes read "fair" and "ruddy", and all three modes read
     * "smoothing".
     */
    public static final HashMap<String,String> parametersMap = new HashMap<String,String>(){
        {
            put("sharpen","锐化");
            put("smoothing","磨皮");
            put("whiten","美白");
            put("fair","美白");
            put("ruddy","红润");
        }
    };
    public BeautFaceV2TuController(DispatchQueue mRenderPool, final FilterPipe pipe) {
        super(mRenderPool, pipe);
        createSelesParameters();
    }

    @Override
    protected SelesParameters.FilterModel getFilterModel() {
        return SelesParameters.FilterModel.SkinFace;
    }

    @Override
    protected Filter createFilter(FilterPipe pipe) {
        // skinModel is null only during the base constructor, before the field initializer runs.
        if(skinModel == null){
            skinModel = SkinModel.SkinNatural;
        }
        // SkinNatural and SkinMoist use the same filter type and differ only in the config name
        // that setConfig gives them.
        switch (skinModel){
            case SkinNatural:
                return new Filter(pipe.getContext(), "LorviniaImage");
            case SkinMoist:
                return new Filter(pipe.getContext(), "LorviniaImage");
            case Beauty:
                return new Filter(pipe.getContext(), "TusdkBeautFaceV2");
        }
        return null;
    }
    /**
     * Registers every key of parametersMap with a value of 0. Because the source is a HashMap, the
     * order of the arguments is not fixed.
     */
    private void createSelesParameters(){

        parameters = new SelesParameters();

        for (Map.Entry<String,String> entry:parametersMap.entrySet()){
            parameters.appendFloatArg(entry.getKey(),0);
        }

        // The listener casts property to the builder of the current mode, so the builder must
        // match skinModel. A key that the mode does not read is ignored, but update() still runs.
        parameters.setListener(new SelesParameters.SelesParametersListener() {
            @Override
            public void onUpdateParameters(SelesParameters.FilterModel filterModel, String s, SelesParameters.FilterArg arg) {
                final float v = arg.getValue();

                switch (skinModel){
                    case SkinNatural:
                        LorviniaImageFilter.SkinNaturalPropertyBuilder b = (LorviniaImageFilter.SkinNaturalPropertyBuilder)property;
                        if(arg.equalsKey("fair")){
                            b.fair = v;
                        }else if(arg.equalsKey("smoothing")){
                            b.smoothing = v;
                        }else if (arg.equalsKey("ruddy")) {
                            b.ruddy = v;
                        }
                        break;
                    case SkinMoist:
                        LorviniaImageFilter.SkinHazyPropertyBuilder b1 = (LorviniaImageFilter.SkinHazyPropertyBuilder)property;
                        if(arg.equalsKey("fair")){
                            b1.fair = v;
                        }else if(arg.equalsKey("smoothing")){
                            b1.smoothing = v;
                        }else if (arg.equalsKey("ruddy")) {
                            b1.ruddy = v;
                        }
                        break;
                    case Beauty:
                        LorviniaBeautFaceV2Filter.PropertyBuilder b2 = (LorviniaBeautFaceV2Filter.PropertyBuilder)property;
                        if(arg.equalsKey("whiten")){
                            b2.whiten = v;
                        }else if(arg.equalsKey("smoothing")){
                            b2.smoothing = v;
                        }else if (arg.equalsKey("sharpen")) {
                            b2.sharpen = v;
                        }
                        break;
                }
                update();
            }
        });
    }
    public SelesParameters getParameters(){
        return parameters;
    }
    /**
     * Only the two LorviniaImage modes need a named config. Beauty leaves the stored config as it
     * was.
     */
    private void setConfig(SkinModel model){


        switch (model){
            case SkinMoist:
                Config config1 = new Config();
                config1.setString("name", "_ICSSkinSleek");
                // The config is applied to the filter and also kept through the base setConfig, so
                // getConfig returns it.
                filter.setConfig(config1);
                super.setConfig(config1);
                break;
            case SkinNatural:
                Config config2 = new Config();
                config2.setString("name", "_ICSSkinVein");
                filter.setConfig(config2);
                super.setConfig(config2);
                break;

        }
    }

    @Override
    protected Object createProperty(Filter f) {

        if(skinModel == null){
            skinModel = SkinModel.SkinNatural;
        }
        switch (skinModel){
            case SkinNatural:
                setConfig(skinModel);
                return new LorviniaImageFilter.SkinNaturalPropertyBuilder();
            case SkinMoist:
                setConfig(skinModel);
                return new LorviniaImageFilter.SkinHazyPropertyBuilder();
            case Beauty:
                return new LorviniaBeautFaceV2Filter.PropertyBuilder();
        }
        return null;
    }
    /**
     * Removes the current filter from the pipe, then builds the new mode's filter and builder on
     * the render queue and sets the slider defaults. Beauty gets the fixed defaults sharpen 0.6,
     * smoothing 0.8 and whiten 0.3. The other modes take their defaults from the fresh builder.
     * Nothing is attached until update() is called.
     */
    public void switchModel(SkinModel model){
        super.deleteFilter();
        this.skinModel = model;
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                filter = createFilter(mFP);
                property = createProperty(null);


                if (property instanceof LorviniaBeautFaceV2Filter.PropertyBuilder) {
                    LorviniaBeautFaceV2Filter.PropertyBuilder b = (LorviniaBeautFaceV2Filter.PropertyBuilder) property;
                    b.sharpen = 0.6f;
                    b.smoothing = 0.8f;
                    b.whiten = 0.3f;
                    parameters.getFilterArg("sharpen").setDefaultValue((float) b.sharpen);
                    parameters.getFilterArg("smoothing").setDefaultValue((float) b.smoothing);
                    parameters.getFilterArg("whiten").setDefaultValue((float) b.whiten);
                }else if(property instanceof LorviniaImageFilter.SkinHazyPropertyBuilder){
                    LorviniaImageFilter.SkinHazyPropertyBuilder b = (LorviniaImageFilter.SkinHazyPropertyBuilder) property;

                    parameters.getFilterArg("ruddy").setDefaultValue((float) b.ruddy);
                    parameters.getFilterArg("fair").setDefaultValue((float) b.fair);
                    parameters.getFilterArg("smoothing").setDefaultValue((float) b.smoothing);
                }else if(property instanceof LorviniaImageFilter.SkinNaturalPropertyBuilder){
                    LorviniaImageFilter.SkinNaturalPropertyBuilder b = (LorviniaImageFilter.SkinNaturalPropertyBuilder) property;
                    parameters.getFilterArg("ruddy").setDefaultValue((float) b.ruddy);
                    parameters.getFilterArg("fair").setDefaultValue((float) b.fair);
                    parameters.getFilterArg("smoothing").setDefaultValue((float) b.smoothing);
                }

            }
        });



    }
    public SkinModel getSkinModel(){
        return skinModel;
    }
    /**
     * Cycles from SkinNatural to Beauty, from Beauty to SkinMoist, and from SkinMoist back to
     * SkinNatural.
     */
    public SkinModel getNextSkinModel(){
        SkinModel retSkinModel = SkinModel.Beauty;

        switch (skinModel){
            case SkinNatural:
                retSkinModel = SkinModel.Beauty;

                break;
            case SkinMoist:
                retSkinModel = SkinModel.SkinNatural;

                break;
            case Beauty:
                retSkinModel = SkinModel.SkinMoist;

                break;
        }
        return retSkinModel;
    }
    @Override
    public void update() {

        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                if(mFP!=null && property!=null && skinModel !=null) {
                    if (mFP.getFilter(filterModel.getFlag()) != null) {
                        mFP.deleteFilter(filterModel.getFlag());
                    }

                    mFP.addFilter(filterModel.getFlag(), filter);

                    boolean r = false;
                    switch (skinModel) {
                        case Beauty:
                            LorviniaBeautFaceV2Filter.PropertyBuilder b = (LorviniaBeautFaceV2Filter.PropertyBuilder) property;
                            r = filter.setProperty("parameters", b.makeProperty());

                            break;
                        case SkinMoist:
                            LorviniaImageFilter.SkinHazyPropertyBuilder b1 = (LorviniaImageFilter.SkinHazyPropertyBuilder) property;
                            r = filter.setProperty("parameters", b1.makeProperty());

                            break;
                        case SkinNatural:
                            LorviniaImageFilter.SkinNaturalPropertyBuilder b2 = (LorviniaImageFilter.SkinNaturalPropertyBuilder) property;
                            r = filter.setProperty("parameters", b2.makeProperty());

                            break;
                        default:
                            break;
                    }

                    log.d(r);
                }
            }
        });



    }
}
