/*
 * Drives the face-monster effect, which has no property builder, since createProperty returns
 * null. The effect is chosen only through a Config whose "type" string comes from the
 * FaceMonsterType enum. That Config is handed to the base controller and, on the render queue, to
 * the filter. update clears the plastic, reshape, monster and sticker slots from the pipe before
 * adding this filter, so none of the other three filters stays alongside it.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class FaceMonsterTuController extends BaseTuController<Object> {
    @Override
    protected SelesParameters.FilterModel getFilterModel() {
        return SelesParameters.FilterModel.MonsterFace;
    }

    @Override
    protected Filter createFilter(FilterPipe FP) {
        return new Filter(FP.getContext(), "LorviniaFaceMonster");
    }

    @Override
    protected Object createProperty(Filter filter) {
        return null;
    }

    /**
     * Each constant carries the exact string written into the config's "type" key, for example
     * SnakeFace gives "snake-face".
     */
    public enum FaceMonsterType {
        BigNose("big-nose"), PapayaFace("papaya-face"), PieFace("pie-face"), SnakeFace("snake-face"),
        SquareFace("square-face"), ThickLips("thick-lips"), SmallEyes("small-eyes"),;

        public String name;

        FaceMonsterType(String name) {
            this.name = name;
        }
    }

    /**
     * Builds the Config on the caller's thread and stores it through the base class. It applies
     * the Config to the filter inside runSync on the render queue. It does not call update, so the
     * pipe changes only when update runs.
     */
    public void setConfig(FaceMonsterType effect) {
        Config config = new Config();
        config.setString("type", effect.name);
        super.setConfig(config);
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                filter.setConfig(config);
            }
        });
    }

    @Override
    public void update() {
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                // remove other face-shaping filters before adding the monster filter
                if (mFP.getFilter(SelesParameters.FilterModel.PlasticFace.getFlag()) != null)
                    mFP.deleteFilter(SelesParameters.FilterModel.PlasticFace.getFlag());
                if (mFP.getFilter(SelesParameters.FilterModel.Reshape.getFlag()) != null)
                    mFP.deleteFilter(SelesParameters.FilterModel.Reshape.getFlag());
                if (mFP.getFilter(SelesParameters.FilterModel.MonsterFace.getFlag()) != null)
                    mFP.deleteFilter(SelesParameters.FilterModel.MonsterFace.getFlag());
                if (mFP.getFilter(SelesParameters.FilterModel.StickerFace.getFlag()) != null)
                    mFP.deleteFilter(SelesParameters.FilterModel.StickerFace.getFlag());

                if (mFP.getFilter(filterModel.getFlag()) != null) mFP.deleteFilter(filterModel.getFlag());

                // Because the monster slot was cleared just above, the add always goes into an
                // empty slot. The logged value is whatever addFilter returns.
                log.d("result", mFP.addFilter(filterModel.getFlag(), filter));
            }
        });
    }

    public FaceMonsterTuController(DispatchQueue renderPool, FilterPipe fp) {
        super(renderPool, fp);
    }
}
