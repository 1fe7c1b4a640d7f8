/*
 * Tests the face and colour-filter controllers that a TuControlHelper builds over a FilterPipe,
 * with both made inside a DispatchQueue task. Each test changes a controller's parameters or
 * configuration and then looks straight into the pipe's slots, indexed by each FilterModel's flag.
 * The slot helper fetches a filter, json parses its "parameters" property, and type reads the
 * filter type recorded by its shadow. The assertions read the pipe right after each controller
 * call, so they expect the controller's changes to be in place when the call returns.
 */
package com.selmeno.dreamcamce.lorvinia.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.shadows.ShadowFilter;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.enums.FacePlasticSet;
import com.selmeno.dreamcamce.enums.FilterSet;
import com.selmeno.dreamcamce.utils.TuControlHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters.FilterModel;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** The controllers as CaptureHelper builds them: a TuControlHelper made on the render queue. */
@RunWith(RobolectricTestRunner.class)
public class ControllersTest {
    /**
     * JUnit makes a new test instance per test, so every test gets its own queue, pipe and helper.
     */
    private final DispatchQueue queue = new DispatchQueue();
    private FilterPipe pipe;
    private TuControlHelper helper;

    @Before
    public void setUp() {
        // The pipe is created and the helper constructed inside a queue task, the same way the
        // class comment describes the capture setup.
        queue.runSync(() -> {
            pipe = new FilterPipe();
            pipe.create();
            helper = new TuControlHelper(queue, pipe);
        });
    }

    /**
     * Returns null when the slot is empty, as the first skin assertion shows.
     */
    private Filter slot(FilterModel model) {
        return pipe.getFilter(model.getFlag());
    }

    private JSONObject json(FilterModel model) throws Exception {
        // The property is turned into text and parsed as JSON. Depending on the filter, values sit
        // at the top level or under a nested "args" object.
        return new JSONObject(slot(model).getProperty("parameters").toString());
    }

    /**
     * The type is the string given to the Filter constructor, as in the sticker test below.
     */
    private static String type(Filter filter) {
        return ((ShadowFilter) Shadow.extract(filter)).getType();
    }

    @Test
    public void skinSlidersReachFilterAndModeSwitchReplacesIt() throws Exception {
        BeautFaceV2TuController skin = helper.getBeautFaceTuController();
        // The skin slot stays empty until the first slider value arrives, and that value creates
        // the filter.
        assertNull(slot(FilterModel.SkinFace));
        skin.getParameters().setFilterArg("smoothing", 0.7f);
        assertEquals("LorviniaImage", type(slot(FilterModel.SkinFace)));
        assertEquals("_ICSSkinVein", slot(FilterModel.SkinFace).getConfig().getString("name"));
        // In this first mode the arguments are nested under "args".
        assertEquals(0.7, json(FilterModel.SkinFace).getJSONObject("args").getDouble("smoothing"), 1e-6);

        // The mode button: switchModel(getNextSkinModel()) then reset, as BeautFaceFragment does.
        assertEquals(BeautFaceV2TuController.SkinModel.Beauty, skin.getNextSkinModel());
        // Switching mode empties the slot. The following reset fills it with the new mode's filter
        // and its defaults, 0.6 sharpen and 0.8 smoothing, held at the top level.
        skin.switchModel(skin.getNextSkinModel());
        assertNull(slot(FilterModel.SkinFace));
        skin.getParameters().reset();
        assertEquals("TusdkBeautFaceV2", type(slot(FilterModel.SkinFace)));
        assertEquals(0.6, json(FilterModel.SkinFace).getDouble("sharpen"), 1e-6);
        assertEquals(0.8, json(FilterModel.SkinFace).getDouble("smoothing"), 1e-6);
        skin.getParameters().setFilterArg("whiten", 0.4f);
        assertEquals(0.4, json(FilterModel.SkinFace).getDouble("whiten"), 1e-6);

        // The modes cycle: Beauty, then SkinMoist, whose reset gives "fair" 0.3 under "args", then
        // SkinNatural.
        assertEquals(BeautFaceV2TuController.SkinModel.SkinMoist, skin.getNextSkinModel());
        skin.switchModel(skin.getNextSkinModel());
        skin.getParameters().reset();
        assertEquals("_ICSSkinSleek", slot(FilterModel.SkinFace).getConfig().getString("name"));
        assertEquals(0.3, json(FilterModel.SkinFace).getJSONObject("args").getDouble("fair"), 1e-6);
        assertEquals(BeautFaceV2TuController.SkinModel.SkinNatural, skin.getNextSkinModel());
    }

    @Test
    public void everyReshapeSliderReachesItsFieldAndClearResets() throws Exception {
        FacePlasticTuController plastic = helper.getFacePlasticTuController();
        for (FacePlasticSet set : FacePlasticSet.values()) {
            // The assert message is the parameter name, so a failure names the field that did not
            // arrive.
            plastic.getParameters().setFilterArg(set.parameter, 0.25f);
            assertEquals(set.parameter, 0.25, json(FilterModel.PlasticFace).getDouble(set.parameter), 1e-6);
        }
        assertEquals("LorviniaFacePlastic", type(slot(FilterModel.PlasticFace)));
        // deleteFilter leaves the filter in its slot but sets every reshape field back to 0.
        plastic.deleteFilter();
        for (FacePlasticSet set : FacePlasticSet.values()) {
            assertEquals(set.parameter, 0, json(FilterModel.PlasticFace).getDouble(set.parameter), 1e-6);
        }
    }

    @Test
    public void monsterFaceTakesTheFaceStickerOut() throws Exception {
        // A sticker is put into its slot directly on the queue first, and the monster controller
        // is built on its own, not through the helper.
        queue.runSync(() -> pipe.addFilter(FilterModel.StickerFace.getFlag(), new Filter(pipe.getContext(), "LorviniaImage")));
        FaceMonsterTuController monster = new FaceMonsterTuController(queue, pipe);
        monster.setConfig(FaceMonsterTuController.FaceMonsterType.BigNose);
        monster.update();
        // Applying a monster face removes the sticker and fills the monster slot.
        assertNull(slot(FilterModel.StickerFace));
        assertEquals("LorviniaFaceMonster", type(slot(FilterModel.MonsterFace)));
    }

    @Test
    public void aNewColourFilterTakesTheReleasedOneOutOfThePipe() {
        FilterTuController filters = helper.getFilterController();
        // Uses the first two options of the first FilterSet's group, so that group needs at least
        // two filters.
        List<FilterOption> options = FilterLocalPackage.shared().getFilterGroup(FilterSet.values()[0].groupId).filters;
        filters.setConfig(options.get(0));
        filters.update();
        Filter first = slot(FilterModel.Filter);
        // Setting a new config alone already takes the previous filter out of the slot, before any
        // update. Only after update does the slot hold the controller's current filter.
        filters.setConfig(options.get(1));
        assertNotSame(first, slot(FilterModel.Filter));
        filters.update();
        assertSame(filters.getFilter(), slot(FilterModel.Filter));
    }

    @Test
    public void everyMakeupOpacityReachesItsField() throws Exception {
        CosmeticTuController cosmetic = helper.getCosmeticTuController();
        for (CosmeticTypes.CosmeticSet set : CosmeticTypes.CosmeticSet.values()) {
            // Each opacity key comes from the enable name, e.g. "lipEnable" becomes "lipOpacity".
            String key = set.paraName.replace("Enable", "Opacity");
            cosmetic.getParameters().setFilterArg(key, 0.8f);
            assertEquals(key, 0.8, json(FilterModel.CosmeticFace).getDouble(key), 1e-6);
        }
        assertEquals("LorviniaCosmetic", type(slot(FilterModel.CosmeticFace)));
        // After the opacities are set, the eyeline switch reads 1 while the lip switch reads 0.
        assertEquals(1, json(FilterModel.CosmeticFace).getInt("eyelineEnable"));
        assertEquals(0, json(FilterModel.CosmeticFace).getInt("lipEnable"));
        cosmetic.getParameters().reset();
        // Reset brings lip opacity back to 0.5.
        assertEquals(0.5, json(FilterModel.CosmeticFace).getDouble("lipOpacity"), 1e-6);
    }
}
