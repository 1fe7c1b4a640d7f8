package com.selmeno.dreamcamce.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.filter.FilterPipe;
import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.utils.TuControlHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The makeup tab as BeautifyingDialog joins it: the render queue's controllers and the shared slider. */
@RunWith(RobolectricTestRunner.class)
public class CosmeticFragmentTest {
    private final DispatchQueue queue = new DispatchQueue();
    private FilterPipe pipe;
    private TuControlHelper helper;
    private FragmentActivity activity;
    private SeekBar seekBar;
    private TextView percent;
    private CosmeticFragment fragment;

    @Before
    public void setUp() {
        queue.runSync(() -> {
            pipe = new FilterPipe();
            pipe.create();
            helper = new TuControlHelper(queue, pipe);
        });
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        seekBar = new SeekBar(activity);
        percent = new TextView(activity);
        root.addView(seekBar);
        root.addView(percent);
        activity.setContentView(root);
        fragment = open(root);
    }

    private CosmeticFragment open(LinearLayout root) {
        FrameLayout holder = new FrameLayout(activity);
        holder.setId(View.generateViewId());
        root.addView(holder);
        CosmeticFragment f = new CosmeticFragment(helper, false, seekBar, new TextView(activity), percent);
        activity.getSupportFragmentManager().beginTransaction().add(holder.getId(), f).commitNow();
        return f;
    }

    private void click(CosmeticFragment f, int category, int item) {
        itemOf(f.getView().findViewById(R.id.recycler_view), category).performClick();
        itemOf(panel(f).findViewById(R.id.recycler_view), item).performClick();
    }

    private static View panel(CosmeticFragment f) {
        return ((ViewGroup) f.getView().findViewById(R.id.panel_holder)).getChildAt(0);
    }

    private static View itemOf(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JSONObject json() throws Exception {
        return new JSONObject(pipe.getFilter(SelesParameters.FilterModel.CosmeticFace.getFlag()).getProperty("parameters").toString());
    }

    private SelesParameters params() {
        return helper.getCosmeticTuController().getParameters();
    }

    @Test
    public void sharedSliderMovedAfterTheSkinTabIsGoneDoesNotThrow() {
        BeautFaceFragment skin = new BeautFaceFragment(helper.getBeautFaceTuController(), false, seekBar, new TextView(activity), percent);
        activity.getSupportFragmentManager().beginTransaction().add(skin, "skin").commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(skin).commitNow();
        seekBar.setProgress(30);
        assertEquals(30, seekBar.getProgress());
    }

    @Test
    public void everyPanelAppliesItsItemAndMarksItsPartInUse() throws Exception {
        String[] idKeys = {"blushId", "facialId", "eyeshadowId", "eyelineId", "eyelashId", "browId", "lipColor"};
        long[] firstIds = {CosmeticTypes.BlushType.Blush1.stickerId, CosmeticTypes.FacialType.Facial1.stickerId,
                CosmeticTypes.EyeshadowType.Eyeshadow1.stickerId, CosmeticTypes.EyelinerType.Eyeliner1.stickerId,
                CosmeticTypes.EyelashType.Eyelash1.stickerId, CosmeticTypes.EyebrowType.Natural.mistStickerId,
                CosmeticTypes.LipstickType.Red.mColor};
        RecyclerView categories = fragment.getView().findViewById(R.id.recycler_view);
        for (CosmeticTypes.CosmeticSet set : CosmeticTypes.CosmeticSet.values()) {
            int i = set.ordinal();
            click(fragment, i, 0);
            assertEquals(set.name(), 1, json().getInt(set.paraName));
            assertEquals(set.name(), firstIds[i], json().getLong(idKeys[i]));
            assertEquals(set.name(), 1f, params().getFilterArg(set.paraName).getValue(), 0);
            assertEquals(View.VISIBLE, seekBar.getVisibility());
            assertEquals("50%", percent.getText().toString());

            panel(fragment).findViewById(R.id.close).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(View.GONE, seekBar.getVisibility());
            assertEquals(View.VISIBLE, categories.getVisibility());
            assertEquals(set.name(), View.VISIBLE, itemOf(categories, i).findViewById(R.id.in_used).getVisibility());
        }
    }

    @Test
    public void lipSliderAndStyleReachFilterAndPanelClearSwitchesLipOff() throws Exception {
        click(fragment, CosmeticTypes.CosmeticSet.Lipstick.ordinal(), 1);
        seekBar.setProgress(30);
        assertEquals(0.3, json().getDouble("lipOpacity"), 1e-6);
        assertEquals("30%", percent.getText().toString());

        panel(fragment).findViewById(R.id.lip_state).performClick();
        assertEquals(CosmeticTypes.LipstickState.Moisturizing.mType, json().getInt("lipStyle"));
        assertEquals(CosmeticTypes.LipstickType.Pink.mColor, json().getInt("lipColor"));
        assertEquals(activity.getString(CosmeticTypes.LipstickState.Moisturizing.mTitleId),
                ((TextView) panel(fragment).findViewById(R.id.lip_state_text)).getText().toString());

        panel(fragment).findViewById(R.id.clear).performClick();
        assertEquals(0, json().getInt("lipEnable"));
        assertEquals(0f, params().getFilterArg("lipEnable").getValue(), 0);
        assertEquals(View.GONE, seekBar.getVisibility());
        RecyclerView lips = panel(fragment).findViewById(R.id.recycler_view);
        assertEquals(View.INVISIBLE, itemOf(lips, 1).findViewById(R.id.is_choose).getVisibility());
    }

    @Test
    public void browStateSwapsStickerIsRestoredOnReopenAndClearAllSwitchesMakeupOff() throws Exception {
        click(fragment, CosmeticTypes.CosmeticSet.Eyebrow.ordinal(), 0);
        panel(fragment).findViewById(R.id.eyebrow_state).performClick();
        assertEquals(CosmeticTypes.EyebrowType.Natural.mistyStickerId, json().getLong("browId"));
        click(fragment, CosmeticTypes.CosmeticSet.Eyeliner.ordinal(), 0);
        seekBar.setProgress(80);

        CosmeticFragment reopened = open((LinearLayout) fragment.getView().getParent().getParent());
        itemOf(reopened.getView().findViewById(R.id.recycler_view), CosmeticTypes.CosmeticSet.Eyebrow.ordinal()).performClick();
        assertEquals(activity.getString(CosmeticTypes.EyebrowState.MistyBrow.name),
                ((TextView) panel(reopened).findViewById(R.id.eyebrow_state_text)).getText().toString());
        assertEquals(View.VISIBLE, itemOf(panel(reopened).findViewById(R.id.recycler_view), 0).findViewById(R.id.is_choose).getVisibility());

        reopened.getView().findViewById(R.id.clear_holder).performClick();
        JSONObject cleared = json();
        for (CosmeticTypes.CosmeticSet set : CosmeticTypes.CosmeticSet.values()) {
            assertEquals(set.name(), 0, cleared.getInt(set.paraName));
            assertEquals(set.name(), 0f, params().getFilterArg(set.paraName).getValue(), 0);
        }
        assertEquals(0.5, cleared.getDouble("eyelineOpacity"), 1e-6);
    }
}
