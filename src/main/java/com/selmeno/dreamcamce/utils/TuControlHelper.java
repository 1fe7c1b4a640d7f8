/*
 * Builds the filter, face beauty, face plastic and cosmetic controllers for one filter pipe and
 * one render queue, and exposes each through a getter. Callers therefore share one instance of
 * each controller per pipe.
 */
package com.selmeno.dreamcamce.utils;

import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.FilterPipe;
import com.selmeno.dreamcamce.lorvinia.controller.BeautFaceV2TuController;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;
import com.selmeno.dreamcamce.lorvinia.controller.FacePlasticTuController;
import com.selmeno.dreamcamce.lorvinia.controller.FilterTuController;

/**
 * Holds the four controllers of one filter pipe. Built on the render queue, so each controller's
 * construction (which runs on that queue again) happens here at once.
 */
public class TuControlHelper {

    /**
     * All four fields are final and assigned in the constructor, so a helper that was built never
     * returns null from a getter.
     */
    private final FilterTuController filterController;
    private final BeautFaceV2TuController beautFaceTuController;
    private final FacePlasticTuController facePlasticTuController;
    private final CosmeticTuController cosmeticTuController;

    /**
     * Every controller receives the same renderPool and fp, so all four act on the same pipe.
     * Neither argument is checked here. The controllers are constructed in the order listed.
     */
    public TuControlHelper(DispatchQueue renderPool, FilterPipe fp) {
        filterController = new FilterTuController(renderPool, fp);
        beautFaceTuController = new BeautFaceV2TuController(renderPool, fp);
        facePlasticTuController = new FacePlasticTuController(renderPool, fp);
        cosmeticTuController = new CosmeticTuController(renderPool, fp);
    }

    public FilterTuController getFilterController() {
        return filterController;
    }

    public BeautFaceV2TuController getBeautFaceTuController() {
        return beautFaceTuController;
    }

    public FacePlasticTuController getFacePlasticTuController() {
        return facePlasticTuController;
    }

    public CosmeticTuController getCosmeticTuController() {
        return cosmeticTuController;
    }
}
