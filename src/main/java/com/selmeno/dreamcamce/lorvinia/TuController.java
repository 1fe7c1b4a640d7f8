/*
 * Applies effect filters to a shared FilterPipe, placing each under the slot flag of a
 * SelesParameters.FilterModel, and does the build-and-attach work through runSync on the render
 * queue passed in. Each add method builds a Filter by type name, fills a property builder and
 * pushes its makeProperty() result as the "parameters" property. Any Throwable is logged and
 * swallowed, so a failed add leaves the pipe without that filter. addFilter records both its
 * builder and its filter, which is what lets changeProperty later change the strength of that live
 * filter without rebuilding it.
 */
package com.selmeno.dreamcamce.lorvinia;

import android.util.Log;

import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaBeautFaceV2Filter;
import com.lorvinia.pulse.filter.filters.LorviniaCosmeticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;

import java.util.HashMap;

import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

@Deprecated
public class TuController {
    /**
     * Render queue supplied by the caller. Every add method does its pipe work inside runSync on
     * it.
     */
    private DispatchQueue mRenderPool;
    private FilterPipe mFP;

    /**
     * Live filters keyed by model, written by addFilter and addFaceMonster. changeProperty acts
     * only when it finds an entry here.
     */
    private HashMap<SelesParameters.FilterModel,Filter> mCurrentFilterMap;

    /**
     * Property builders keyed by model, so a later strength change can rebuild the full parameter
     * set instead of sending one value alone. Only addFilter writes to it.
     */
    private HashMap<SelesParameters.FilterModel,Object> mPropertyMap;
    public TuController(DispatchQueue q,FilterPipe pipe){
        mRenderPool = q;
        mFP = pipe;
        mPropertyMap = new HashMap<>();
        mCurrentFilterMap = new HashMap<>();
    }
    /**
     * Runs on the caller's thread, not the render queue. It only has an effect for a model whose
     * stored builder is a MixedPropertyBuilder and whose filter was recorded, which only addFilter
     * does, for the Filter model; for any other model it does nothing.
     */
    public void changeProperty(final SelesParameters.FilterModel model,final float v){

        if(mPropertyMap!=null) {
            Object o = mPropertyMap.get(model);
            Filter f = mCurrentFilterMap.get(model);
            if(o instanceof LorviniaImageFilter.MixedPropertyBuilder && f!=null) {
                LorviniaImageFilter.MixedPropertyBuilder b = (LorviniaImageFilter.MixedPropertyBuilder) o;
                b.strength = v;
                f.setProperty("parameters", b.makeProperty());
            }
        }
    }
    /**
     * Replaces the image filter in the Filter slot with one named by option.code. The optional
     * "mixied" argument is parsed as a double strength and defaults to 1, so "0.5" gives a
     * strength of 0.5. A value that is not a number throws and is logged, and the slot stays empty
     * because the old filter was already deleted.
     */
    public void addFilter(final FilterOption option){
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                // The slot is cleared before the new filter is built, so it holds at most this one
                // filter.
                mFP.deleteFilter(SelesParameters.FilterModel.Filter.getFlag());
                try {
                    double strength = 1;
                    if(option.args.get("mixied")!=null){
                        strength = Double.parseDouble(option.args.get("mixied"));
                    }

                    Filter filter = new Filter(mFP.getContext(), "LorviniaImage");
                    Config config = new Config();
                    config.setString("name", option.code);
                    filter.setConfig(config);

                    LorviniaImageFilter.MixedPropertyBuilder builder = new LorviniaImageFilter.MixedPropertyBuilder();
                    builder.strength = strength;
                    // Stored so that changeProperty can later edit this same builder and resend
                    // its full property.
                    mPropertyMap.put(SelesParameters.FilterModel.Filter,builder);
                    mFP.addFilter(SelesParameters.FilterModel.Filter.getFlag(), filter);
                    filter.setProperty("parameters", builder.makeProperty());
                    mCurrentFilterMap.put(SelesParameters.FilterModel.Filter,filter);
                } catch (Throwable e) {
                    log.d(Log.getStackTraceString(e));

                }
            }
        });

    }
    /**
     * Adds a cosmetic filter in the CosmeticFace slot with the builder's default values. Unlike
     * the other add methods, it sets parameters before attaching the filter, and it deletes
     * nothing first.
     */
    public void addCosmetic(){
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                try {
                    Filter filter = new Filter(mFP.getContext(), "LorviniaCosmetic");

                    LorviniaCosmeticFilter.PropertyBuilder builder = new LorviniaCosmeticFilter.PropertyBuilder();

                    filter.setProperty("parameters", builder.makeProperty());
                    mFP.addFilter(SelesParameters.FilterModel.CosmeticFace.getFlag(), filter);
                } catch (Throwable e) {
                    log.d(Log.getStackTraceString(e));

                }
            }
        });

    }

    /**
     * Clears the PlasticFace, Reshape, MonsterFace and StickerFace slots, then installs a
     * face-monster filter configured with type "big-nose" in the MonsterFace slot. The filter is
     * recorded in mCurrentFilterMap, but no builder is stored for it.
     */
    public void addFaceMonster(){
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                try {

                    mFP.deleteFilter(SelesParameters.FilterModel.PlasticFace.getFlag());
                    mFP.deleteFilter(SelesParameters.FilterModel.Reshape.getFlag());
                    mFP.deleteFilter(SelesParameters.FilterModel.MonsterFace.getFlag());
                    mFP.deleteFilter(SelesParameters.FilterModel.StickerFace.getFlag());
                    Filter filter = new Filter(mFP.getContext(), "LorviniaFaceMonster");
                    Config config = new Config();
                    config.setString("type","big-nose");
                    filter.setConfig(config);

                    mFP.addFilter(SelesParameters.FilterModel.MonsterFace.getFlag(), filter);
                    mCurrentFilterMap.put(SelesParameters.FilterModel.MonsterFace,filter);
                } catch (Throwable e) {
                    log.d(Log.getStackTraceString(e));

                }
            }
        });

    }


    /**
     * Adds a skin filter in the SkinFace slot with fixed values: smoothing 0.8, whiten 0.3 and
     * sharpen 0.6. The filter is attached before its parameters are set, and the slot is not
     * cleared first.
     */
    public void addBeautFaceV2(){
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {

                try {
                    Filter filter = new Filter(mFP.getContext(), "TusdkBeautFaceV2");

                    LorviniaBeautFaceV2Filter.PropertyBuilder builder = new LorviniaBeautFaceV2Filter.PropertyBuilder();
                    builder.smoothing = .8;
                    builder.whiten = .3;
                    builder.sharpen = .6f;


                    mFP.addFilter(SelesParameters.FilterModel.SkinFace.getFlag(), filter);
                    filter.setProperty("parameters", builder.makeProperty());
                } catch (Throwable e) {
                    log.d(Log.getStackTraceString(e));

                }
            }
        });

    }
    /**
     * Adds a face-plastic filter in the PlasticFace slot with cheekNarrow set to 0.9; the other
     * fields keep the builder's defaults. The return value of addFilter is logged.
     */
    public void addFacePlastic(){
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                try {
                    Filter filter = new Filter(mFP.getContext(), "LorviniaFacePlastic");
                    LorviniaFacePlasticFilter.PropertyBuilder builder = new LorviniaFacePlasticFilter.PropertyBuilder();
                    SelesParameters parameters = new SelesParameters();
                    log.d("ret" , mFP.addFilter(SelesParameters.FilterModel.PlasticFace.getFlag(), filter));
                    builder.cheekNarrow = 0.9;
                    filter.setProperty("parameters", builder.makeProperty());
                } catch (Throwable e) {
                    log.d(Log.getStackTraceString(e));
                }
            }
        });
    }
    /**
     * Rebuilds the Reshape slot: any existing filter there is deleted, a new one is attached, and
     * then the eye, teeth and pouch opacities are applied. The results of addFilter and
     * setProperty are both logged.
     */
    public void addReshape() {

        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                try {
                    mFP.deleteFilter(SelesParameters.FilterModel.Reshape.getFlag());
                    Filter filter = new Filter(mFP.getContext(), "LorviniaFaceReshape");
                    log.d("ret" , mFP.addFilter(SelesParameters.FilterModel.Reshape.getFlag(), filter));
                    LorviniaReshapeFilter.PropertyBuilder builder = new LorviniaReshapeFilter.PropertyBuilder();

                    builder.eyemazingOpacity = .1;
                    builder.whitenTeethOpacity = .5;
                    builder.eyeDetailOpacity = 0.9;
                    builder.eyelidOpacity = 0.9;

                    // 去黑眼圈
                    builder.removePouchOpacity = .9;
                    SelesParameters parameters = new SelesParameters();
                    log.d("res",  filter.setProperty("parameters", builder.makeProperty()));
                } catch (Throwable e) {
                    log.d(Log.getStackTraceString(e));

                }

            }
        });

    }


}
