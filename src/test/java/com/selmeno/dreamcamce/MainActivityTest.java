/*
 * Each test launches MainActivity through launch, which optionally grants camera, audio and
 * location, builds the activity and waits until the display view's shadow has a frame. Interaction
 * goes through click, which clicks a view by id and then runs the main looper briefly. waitFor and
 * pump alternate real sleeps with main-looper time, so the camera and engine threads can make
 * progress. Refused shots are read back from the TLog tag in ShadowLog, which launch turns on
 * again. tearDown destroys the activity when a test has not done so itself.
 */
package com.selmeno.dreamcamce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.Image;
import com.lorvinia.pulse.shadows.ShadowFilterDisplayView;
import com.selmeno.dreamcamce.dialog.TipsDialog;
import com.selmeno.dreamcamce.enums.CaptureMode;
import com.selmeno.dreamcamce.enums.FacePlasticSet;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.lorvinia.controller.FilterTuController;
import com.selmeno.dreamcamce.ui.MyActivity;
import com.selmeno.dreamcamce.ui.fragment.CosmeticFragment;
import com.selmeno.dreamcamce.ui.fragment.FacePlasticFragment;
import com.selmeno.dreamcamce.utils.CaptureHelper;
import com.selmeno.dreamcamce.utils.TuControlHelper;
import com.selmeno.dreamcamce.views.StickerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The camera screen end to end: MainActivity with its CaptureHelper, the engine and camera
 * stand-ins, and the licence stand-in refusing shots, switches and frames.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text searched for in the TLog output to tell that a shot was refused.
     */
    private static final String SHOT_REFUSED = "Missing permission, can not shot photo";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        // A test that destroys the screen itself leaves it destroyed, so it is only torn down here
        // otherwise.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void startShowsPreviewAndFollowsTheLifecycle() {
        launch(true);
        // After update, the pipe is expected to hold a filter in the Filter slot.
        activity.getTuControlHelper().getFilterController().update();
        FilterPipe pipe = helper().getFilterPipe();
        assertNotNull(pipe.getFilter(SelesParameters.FilterModel.Filter.getFlag()));

        controller.pause();
        // Pausing must stop new frames; the frame held once they stop is the reference for the
        // resume check.
        assertFramesStop();
        Image paused = lastFrame();
        controller.resume();
        // Resuming must bring a new frame object, compared by identity.
        waitFor(() -> lastFrame() != paused);

        controller.pause().stop().destroy();
        // Destroying the screen must empty the Filter slot of the pipe obtained earlier.
        assertNull(pipe.getFilter(SelesParameters.FilterModel.Filter.getFlag()));
        // The camera is released: starting it again gives no frames.
        helper().startCameraCapture();
        assertFramesStop();
    }

    @Test
    public void modesSelectAndShowTheirHolders() {
        launch(true);
        int[] modes = {R.id.mode_photograph, R.id.mode_time_lapse, R.id.mode_videotape, R.id.mode_punch_in};
        for (int mode : modes) {
            click(mode);
            // Exactly one mode is selected at a time; the time-lapse holder shows only in
            // time-lapse, and the punch-in holder only in punch-in.
            for (int other : modes) assertEquals(other == mode, view(other).isSelected());
            assertEquals(mode == R.id.mode_time_lapse, view(R.id.time_lapse_holder).getVisibility() == View.VISIBLE);
            assertEquals(mode == R.id.mode_punch_in, view(R.id.punch_in_holder).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void photoShotIsRefusedByTheLicence() {
        launch(true);
        Drawable gallery = ((ImageView) view(R.id.gallery)).getDrawable();
        click(R.id.capture);
        assertTrue(shotRefused());
        pump(300);
        // Even after 300 ms no preview file is recorded, and the gallery keeps the very same
        // Drawable.
        assertNull(helper().getPreviewFileInfo());
        assertSame(gallery, ((ImageView) view(R.id.gallery)).getDrawable());
    }

    @Test
    public void timeLapseCountsDownThenShoots() {
        launch(true);
        click(R.id.mode_time_lapse);
        TextView duration = view(R.id.time_lapse_duration);
        String delay = duration.getText().toString();
        click(R.id.capture);
        // One second of looper time lowers the shown countdown by one, e.g. from 3 to 2 if the
        // delay reads 3, and no shot has been tried yet. After the full delay the shot is tried
        // and refused, and the label returns to its starting value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(Integer.parseInt(delay) - 1), duration.getText().toString());
        assertFalse(shotRefused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Integer.parseInt(delay)));
        assertTrue(shotRefused());
        assertEquals(delay, duration.getText().toString());
    }

    @Test
    public void videotapeRecordsSavesAndOpensInGallery() {
        launch(true);
        click(R.id.mode_videotape);
        click(R.id.capture);
        TextView rec = view(R.id.rec);
        // The REC label shows at once at 00:00; waitFor then lets recording actually start, and
        // pump lets it run 200 ms.
        assertEquals(View.VISIBLE, rec.getVisibility());
        assertEquals("00:00", rec.getText().toString());
        waitFor(() -> helper().isRecording());
        pump(200);

        // The second capture click stops recording: the label hides at once, while the saved
        // file's info arrives later.
        click(R.id.capture);
        assertEquals(View.GONE, rec.getVisibility());
        waitFor(() -> helper().getPreviewFileInfo() != null);
        CaptureHelper.PreviewFileInfo info = helper().getPreviewFileInfo();
        assertEquals("video/mp4", info.type);

        click(R.id.gallery);
        // Tapping the gallery starts an ACTION_VIEW intent with the saved file's type and uri.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(info.uri, view.getData());

        // A file saved without a media-store uri (before Android 10) is shared through the provider.
        helper().refreshFile(new File(Environment.getExternalStorageDirectory(), "DCIM/v.mp4"), CaptureMode.Videotape);
        // The file under DCIM becomes a content uri on the app's files authority, keeping its path
        // relative to external storage under media/.
        click(R.id.gallery);
        assertEquals("content://com.selmeno.dreamcamce.files/media/DCIM/v.mp4",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void videotapeIsRefusedPastTheCap() {
        launch(true);
        click(R.id.mode_videotape);
        // mCurrentDuration is set just over 15000, so the next capture is past the cap: no REC
        // label shows and nothing records.
        ReflectionHelpers.setField(helper(), "mCurrentDuration", 15_001L);
        click(R.id.capture);
        pump(200);
        assertEquals(View.GONE, view(R.id.rec).getVisibility());
        assertFalse(helper().isRecording());
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void punchInShowsTimeDateAndChosenPlace() {
        launch(true);
        click(R.id.mode_punch_in);
        TextView time = view(R.id.punch_in_time);
        TextView info = view(R.id.punch_in_info);
        // assertNow accepts the current minute or the one before, so the check holds across a
        // minute boundary.
        assertNow("HH:mm", time.getText().toString(), "");
        assertNow("yyyy/MM/dd EEEE", info.getText().toString(), "");

        // The place is chosen, but there is no location yet: only the date.
        Dialog dialog = openPunchInDialog();
        // With location on and city and street chosen but no known location, the info stays the
        // date alone, and the dialog closes on sure.
        dialog.findViewById(R.id.use_location_switch).performClick();
        dialog.findViewById(R.id.location_city_checkbox).performClick();
        dialog.findViewById(R.id.location_street_checkbox).performClick();
        dialog.findViewById(R.id.sure).performClick();
        pump(50);
        assertFalse(dialog.isShowing());
        assertNow("yyyy/MM/dd EEEE", info.getText().toString(), "");

        // A fresh GPS fix and a fixed geocoder address are supplied, then the dialog is opened
        // again and confirmed with the earlier choices.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setAdminArea("Province");
        address.setLocality("City");
        address.setSubLocality("District");
        address.setThoroughfare("Street");
        FixedGeocoder.result = Collections.singletonList(address);
        openPunchInDialog().findViewById(R.id.sure).performClick();
        // The expected text adds sublocality and thoroughfare, DistrictStreet, on a new line after
        // the date; Province and City do not appear.
        assertNow("yyyy/MM/dd EEEE", info.getText().toString(), "\nDistrictStreet");
        dialog = openPunchInDialog();
        // Turning the date off leaves only the place in the info.
        dialog.findViewById(R.id.use_date_switch).performClick();
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("DistrictStreet", info.getText().toString());

        // A shot in PunchIn is tried with the overlay shown, and refused.
        click(R.id.capture);
        // The shot is refused, and the overlay is still shown afterwards.
        assertTrue(shotRefused());
        assertEquals(View.VISIBLE, view(R.id.punch_in_holder).getVisibility());
    }

    @Test
    public void changeCameraIsRefusedAndPreviewGoesOn() {
        launch(true);
        // The helper's private camera is read so that its facing can be checked after the switch.
        TuCamera camera = ReflectionHelpers.getField(helper(), "mCamera");
        click(R.id.change_camera);
        // The facing is expected to be Front after the click, and new frames must keep arriving.
        assertEquals(CameraConfigs.CameraFacing.Front, camera.getFacing());
        Image before = lastFrame();
        waitFor(() -> lastFrame() != before);
    }

    @Test
    public void filterPopupPutsAndClearsTheFilter() {
        launch(true);
        click(R.id.filter);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        // The popup's root window params must place it at the bottom; only the vertical gravity
        // bits are compared.
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);

        View content = popup.getContentView();
        // The first filter icon is clicked once it has been laid out and shown.
        View item = waitForShown(content, R.id.icon);
        item.performClick();
        FilterTuController filters = activity.getTuControlHelper().getFilterController();
        FilterOption option = filters.getCurFilterOption();
        assertNotNull(option);
        int slot = SelesParameters.FilterModel.Filter.getFlag();
        // The controller's filter must be the very object placed in the pipe's Filter slot.
        assertSame(filters.getFilter(), helper().getFilterPipe().getFilter(slot));
        assertEquals(activity.getString(activity.getResources().getIdentifier(option.name, "string", activity.getPackageName())),
                ((TextView) content.findViewById(R.id.filter_name)).getText().toString());
        // The shown percentage is the option's mixied argument times 100, rounded, e.g. 0.75 shows
        // as 75%.
        int strength = Math.round(Float.parseFloat(option.args.get("mixied")) * 100);
        assertEquals(strength + "%", ((TextView) content.findViewById(R.id.mixed_percentage)).getText().toString());

        ((SeekBar) content.findViewById(R.id.filter_seek_bar)).setProgress(30);
        // Seek bar progress 30 maps to strength 0.3.
        assertEquals(0.3, filters.getProperty().strength, 1e-6);

        // Clear empties the pipe slot and the current option, and blanks the shown name.
        content.findViewById(R.id.clear).performClick();
        assertNull(helper().getFilterPipe().getFilter(slot));
        assertNull(filters.getCurFilterOption());
        assertEquals("", ((TextView) content.findViewById(R.id.filter_name)).getText().toString());
        popup.dismiss();
    }

    @Test
    public void beautifyingDialogSkinSliderMovesTheBeautyParameter() {
        launch(true);
        DialogFragment dialog = openBeautifying();
        TabLayout tabs = dialog.requireDialog().findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        // The first skin action is clicked once shown; its tag is read as the parameter key.
        View action = waitForShown(dialog.requireView(), R.id.action_1);
        action.performClick();
        String key = (String) action.getTag();
        SeekBar slider = dialog.requireDialog().findViewById(R.id.action_seek_bar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The new progress, 40 or 60, always differs from the current one, so the parameter must
        // really change; the expected value is progress / 100, e.g. 60 gives 0.6.
        slider.setProgress(slider.getProgress() == 40 ? 60 : 40);
        TuControlHelper controls = activity.getTuControlHelper();
        assertEquals(slider.getProgress() / 100f, controls.getBeautFaceTuController().getParameters().getFilterArg(key).getValue(), 1e-6);
        assertNotNull(helper().getFilterPipe().getFilter(SelesParameters.FilterModel.SkinFace.getFlag()));
        // Clear must remove the SkinFace filter from the pipe.
        dialog.requireView().findViewById(R.id.clear).performClick();
        assertNull(helper().getFilterPipe().getFilter(SelesParameters.FilterModel.SkinFace.getFlag()));
    }

    @Test
    public void moreActionsScaleRestylesTheBottomBarAndOpensAbout() {
        launch(true);
        click(R.id.more_actions);
        View content = latestPopup().getContentView();
        View bar = view(R.id.operation_holder);

        // Scale 1:1 makes the bottom bar white and the frames square to within 2 pixels; reopening
        // the popup must show 1:1 selected.
        content.findViewById(R.id.scale_1_1).performClick();
        assertEquals(ScaleMode.Scale_1_1, activity.getScaleModel());
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        waitFor(() -> Math.abs(lastFrame().GetWidth() - lastFrame().GetHeight()) <= 2);
        latestPopup().dismiss();
        click(R.id.more_actions);
        content = latestPopup().getContentView();
        assertTrue(content.findViewById(R.id.scale_1_1).isSelected());

        content.findViewById(R.id.scale_full).performClick();
        assertEquals(ScaleMode.Scale_full, activity.getScaleModel());
        // Full scale gives the bar a translucent black background and frames taller than wide by
        // more than 2 pixels.
        assertEquals(0x4D000000, ((ColorDrawable) bar.getBackground()).getColor());
        waitFor(() -> lastFrame().GetHeight() - lastFrame().GetWidth() > 2);

        content.findViewById(R.id.my).performClick();
        // The my item starts MyActivity.
        assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreActionsSwitchesReachTheHelperAndFlashIsRefusedOnFront() {
        launch(true);
        click(R.id.more_actions);
        View content = latestPopup().getContentView();
        content.findViewById(R.id.auto_focus_on).performClick();
        assertTrue(activity.isCameraFocusOn());
        content.findViewById(R.id.mic_off).performClick();
        assertFalse(helper().isMicOn());
        assertTrue(content.findViewById(R.id.mic_off).isSelected());

        // Flash on is refused here: isFlashOn stays false and only flash_off is selected.
        content.findViewById(R.id.flash_on).performClick();
        assertFalse(activity.isFlashOn());
        assertTrue(content.findViewById(R.id.flash_off).isSelected());
        assertFalse(content.findViewById(R.id.flash_on).isSelected());
        // A flash left on is reported off while the front camera is in use.
        ReflectionHelpers.setField(helper(), "flashOn", true);
        assertFalse(activity.isFlashOn());

        // The reopened popup must show the helper's current state for focus, mic and flash.
        latestPopup().dismiss();
        click(R.id.more_actions);
        content = latestPopup().getContentView();
        assertTrue(content.findViewById(R.id.auto_focus_on).isSelected());
        assertTrue(content.findViewById(R.id.mic_off).isSelected());
        assertTrue(content.findViewById(R.id.flash_off).isSelected());
    }

    @Test
    public void stickerIsAddedThenHiddenAndShown() {
        launch(true);
        ViewGroup container = view(R.id.sticker_container);
        click(R.id.sticker_action);
        // The first click adds one sticker; later clicks only toggle its visibility without adding
        // another.
        assertEquals(1, container.getChildCount());
        StickerLayout sticker = (StickerLayout) container.getChildAt(0);
        assertNotNull(sticker.getSticker());
        assertEquals(View.VISIBLE, sticker.getVisibility());
        click(R.id.sticker_action);
        assertEquals(View.GONE, sticker.getVisibility());
        click(R.id.sticker_action);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(1, container.getChildCount());
        container.removeView(sticker); // as its close handle does
        // Once the sticker is removed, the next click adds a new one, so there is again one child.
        click(R.id.sticker_action);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void tapOnPreviewFocusesThereAndShowsTheRing() {
        launch(true);
        ViewGroup touch = view(R.id.focus_touch_view);
        View ring = touch.getChildAt(0);
        TuCamera camera = ReflectionHelpers.getField(helper(), "mCamera");
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at (100, 200) forms a tap on the preview.
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200, 0));
        }
        // The shadow camera records that auto-focus was requested; the ring must then be visible
        // and centred on the tap to within one pixel.
        waitFor(() -> shadowOf(camera.cameraBuilder().getOrginCamera()).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(100, ring.getX() + ring.getWidth() / 2f, 1);
        assertEquals(200, ring.getY() + ring.getHeight() / 2f, 1);
    }

    @Test
    public void refusedCameraPermissionIsExplained() {
        launch(false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        int[] results = new int[asked.length];
        // Every requested permission is granted except the camera.
        for (int i = 0; i < asked.length; i++) results[i] = Manifest.permission.CAMERA.equals(asked[i])
                ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        // Delivering the result directly must show a TipsDialog with the permission title, which
        // ok then closes.
        activity.onRequestPermissionsResult(1, asked, results);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsDialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permission_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The popup's pages stay in the activity's FragmentManager: closing the screen destroys them. */
    @Test
    public void closingTheScreenAfterTheFilterPopupDoesNotThrow() {
        launch(true);
        click(R.id.filter);
        PopupWindow popup = latestPopup();
        // The popup's pages are created before dismissing; the test passes if the destroy below
        // throws nothing.
        waitForShown(popup.getContentView(), R.id.icon);
        popup.dismiss();
        pump(50);
        controller.pause().stop().destroy();
    }

    @Test
    public void makeupSliderDrivesMakeupAfterTabSwitch() {
        launch(true);
        DialogFragment dialog = openBeautifying();
        TabLayout tabs = dialog.requireDialog().findViewById(R.id.tab_layout);
        SeekBar slider = dialog.requireDialog().findViewById(R.id.action_seek_bar);
        TuControlHelper controls = activity.getTuControlHelper();
        SelesParameters reshape = controls.getFacePlasticTuController().getParameters();
        // The first FacePlasticSet value's parameter is the key that the first reshape item is
        // expected to drive.
        String reshapeKey = FacePlasticSet.values()[0].parameter;

        // Makeup is shown once, then reshaping takes the shared slider, then makeup again.
        tabs.getTabAt(2).view.performClick();
        Fragment makeup = waitForFragment(dialog, CosmeticFragment.class);
        tabs.getTabAt(1).view.performClick();
        Fragment plastic = waitForFragment(dialog, FacePlasticFragment.class);
        // The first reshape item takes the shared slider; progress 13 sets the value 0.13.
        waitForItem(plastic.requireView().findViewById(R.id.recycler_view)).performClick();
        slider.setProgress(13);
        assertEquals(0.13f, reshape.getFilterArg(reshapeKey).getValue(), 1e-6);

        tabs.getTabAt(2).view.performClick();
        waitForFragment(dialog, CosmeticFragment.class);
        // Back on makeup, the first item opens a panel whose list is waited for; choosing that
        // list's first item must not write into the reshape parameter.
        waitForItem(makeup.requireView().findViewById(R.id.recycler_view)).performClick();
        ViewGroup panel = makeup.requireView().findViewById(R.id.panel_holder);
        // Choosing a blush sets the slider to its opacity; the reshape value must stay.
        waitForItem((RecyclerView) waitForShown(panel, R.id.recycler_view)).performClick();
        assertEquals(0.13f, reshape.getFilterArg(reshapeKey).getValue(), 1e-6);
        slider.setProgress(70);
        assertEquals(0.13f, reshape.getFilterArg(reshapeKey).getValue(), 1e-6);
        // Progress 70 reaches blushOpacity as 0.7, while reshape keeps 0.13.
        assertEquals(0.7f, controls.getCosmeticTuController().getParameters().getFilterArg("blushOpacity").getValue(), 1e-6);
    }

    /** The system rebuilds the screen (rotation, process restore) with the dialog's tabs and the filter pages in it. */
    @Test
    public void recreatingTheScreenWithTheBeautifyingTabsAndFilterPagesOpenDoesNotThrow() {
        launch(true);
        DialogFragment dialog = openBeautifying();
        TabLayout tabs = dialog.requireDialog().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        waitForFragment(dialog, FacePlasticFragment.class);
        tabs.getTabAt(2).view.performClick();
        waitForFragment(dialog, CosmeticFragment.class);
        click(R.id.filter);
        waitForShown(latestPopup().getContentView(), R.id.icon);

        // recreate builds a new activity; the field is pointed at it, and the beautifying fragment
        // must be restored under its tag.
        controller.recreate();
        activity = controller.get();
        pump(100);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("beautifying"));
    }

    /** Geocoder result for the Geocoder that MainActivity makes itself. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Empty until a test assigns it; getFromLocation returns it whatever the coordinates or
         * maxResults.
         */
        static List<Address> result = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return result;
        }
    }

    // ---- helpers ----

    private void launch(boolean grant) {
        // Permissions are granted only when asked for; launch(false) leaves them to the request
        // the activity makes.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // App.init turns the SDK's log off; the tests read the camera's refusals from it.
        TLog.enabled = true;
        // A launch counts as done once the display view's shadow holds a first frame.
        waitFor(() -> lastFrame() != null);
    }

    private CaptureHelper helper() {
        // captureHelper is a private field of the activity, read by reflection.
        return ReflectionHelpers.getField(activity, "captureHelper");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // pump(0) still runs one 10 ms round, so work posted by the click handler runs before the
        // caller checks.
        pump(0);
    }

    private Image lastFrame() {
        // The display view's shadow keeps the last Image it received; comparing that object by
        // identity tells whether a new frame arrived.
        return ((ShadowFilterDisplayView) Shadow.extract(activity.findViewById(R.id.camera_view))).getLastFrame();
    }

    /** Frames stop: the last frame stays the same for 300 ms (at 30 frames a second otherwise). */
    private void assertFramesStop() {
        // Each try pumps 300 ms and passes if no new frame arrived in that time; waitFor retries
        // for up to 15 s.
        waitFor(() -> {
            Image last = lastFrame();
            pump(300);
            return lastFrame() == last;
        });
    }

    private static boolean shotRefused() {
        // Scans every TLog entry recorded so far, so a refusal stays visible for the rest of the
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TLog")) {
            if (item.msg.contains(SHOT_REFUSED)) return true;
        }
        return false;
    }

    private static void assertNow(String pattern, String text, String suffix) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        long now = System.currentTimeMillis();
        String expected = format.format(new Date(now)) + suffix;
        // If the text does not match this minute, it must match the one before, e.g. a label
        // written at 12:59:59 and checked at 13:00:00.
        if (!text.equals(expected)) assertEquals(format.format(new Date(now - 60_000)) + suffix, text);
    }

    private static PopupWindow latestPopup() {
        // The PopupWindow the app showed most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Dialog openPunchInDialog() {
        click(R.id.punch_in_holder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private DialogFragment openBeautifying() {
        click(R.id.beautifying);
        // The dialog fragment is looked up by its tag, then the wait lasts until its Dialog exists
        // and is showing.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("beautifying");
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    private static <F extends Fragment> F waitForFragment(DialogFragment dialog, Class<F> type) {
        List<F> found = new ArrayList<>();
        waitFor(() -> {
            for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
                // Only visible fragments count, so a tab page that was added but is now hidden is
                // not returned.
                if (type.isInstance(f) && f.isVisible()) found.add(type.cast(f));
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static View waitForItem(RecyclerView list) {
        // Returns the first laid-out item once the list has any child.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static View waitForShown(View root, int id) {
        View[] found = new View[1];
        // The lambda stores the match in the array so it can be returned after the wait.
        waitFor(() -> (found[0] = shownView(root, id)) != null);
        return found[0];
    }

    private static View shownView(View view, int id) {
        // A view that is not shown hides its whole subtree, so the search stops there; it goes
        // depth first and returns the first match.
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the main looper and the app's threads run for about the given time. */
    private static void pump(long millis) {
        // Runs at least one round even for 0 ms: a 10 ms real sleep lets app threads run, then 10
        // ms of main-looper time runs posted tasks.
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Checks the condition between pump rounds and fails after about 15 s; a condition that is
        // already true returns without pumping.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            pump(0);
        }
    }
}
