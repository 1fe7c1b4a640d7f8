/*
 * Base for controllers that each own one filter in one FilterPipe slot. The constructor builds the
 * subclass's model, filter and property on the render queue through the abstract factory methods,
 * in that order, so createProperty can use the filter just made. Subclasses supply update() to
 * push the property into the pipe. deleteFilter removes the slot's filter and then calls the
 * onDeleteFilter hook.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import android.util.Log;

import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;

import java.util.HashMap;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public abstract class BaseTuController<Property> {

    protected  SelesParameters.FilterModel filterModel;
    protected  Filter filter;
    protected  FilterPipe mFP;
    protected Property property;
    protected Config config;
    private HashMap<SelesParameters.FilterModel,Filter> mCurrentFilterMap;
    protected DispatchQueue mRenderPool;

    public BaseTuController(DispatchQueue mRenderPool,final FilterPipe pipe){
        this.mRenderPool =mRenderPool;
        this.mFP = pipe;

        // These factory calls run inside the superclass constructor, before subclass field
        // initializers, so any override sees those fields at their default values. A Throwable
        // here is only logged, and every field not yet assigned stays null.
        this.mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                try {
                    filterModel = getFilterModel();
                    filter = createFilter(pipe);
                    property = createProperty(filter);

                }catch (Throwable e){
                    log.d(Log.getStackTraceString(e));
                }
            }
        });



    }

    protected abstract SelesParameters.FilterModel getFilterModel();

    protected abstract Filter createFilter(FilterPipe pipe);


    protected abstract Property createProperty(Filter f);

    public abstract void update();

    /**
     * 获取滤镜
     */
    public Filter getFilter(){
        return filter;
    }

    public DispatchQueue getRenderPool(){
        return mRenderPool;
    }
    public Property getProperty(){
        return property;
    }
    public void setConfig(Config c){
        config = c;
    }
    public Config getConfig(){
        return config;
    }

    /**
     * The slot is deleted only when it holds a filter. onDeleteFilter runs on the caller's thread
     * once runSync has returned.
     */
    public void deleteFilter(){
        final  int flag = getFilterModel().getFlag();
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                if (mFP.getFilter(flag)!=null) {
                    mFP.deleteFilter(flag);
                }
            }
        });
        onDeleteFilter();
    }

    public void onDeleteFilter(){

    }

}
