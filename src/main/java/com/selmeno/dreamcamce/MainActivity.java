/*
 * Runs a camera screen with four capture modes: photo, countdown, video and punch-in, where
 * punch-in overlays the time, date and place. onCreate sets everything up, requests permissions
 * and starts in photo mode. Resume and pause start and stop the preview, and destroy tears
 * everything down. Clicks on the screen's controls all go through onClick, which either switches
 * captureMode or calls capture(); capture() dispatches on that mode. The countdown timer, the
 * record ticker and the punch-in choices are fields shared between these handlers and the dialog.
 * The public methods at the end forward to the single CaptureHelper for the agent.
 */
package com.selmeno.dreamcamce;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lorvinia.pulse.Engine;
import com.selmeno.dreamcamce.databinding.ActivityMainBinding;
import com.selmeno.dreamcamce.databinding.DialogPunchInBinding;
import com.selmeno.dreamcamce.dialog.BeautifyingDialog;
import com.selmeno.dreamcamce.dialog.TipsDialog;
import com.selmeno.dreamcamce.enums.CaptureMode;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.popup.PopupFilter;
import com.selmeno.dreamcamce.popup.PopupMoreActions;
import com.selmeno.dreamcamce.ui.MyActivity;
import com.selmeno.dreamcamce.utils.CaptureHelper;
import com.selmeno.dreamcamce.utils.TuControlHelper;
import com.selmeno.dreamcamce.views.StickerLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

/**
 * The camera screen: one CaptureHelper does the work; the CaptureAgent handed to the popups and
 * the beautifying dialog forwards to this activity, which answers from the helper.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only camera and audio are treated as required in onRequestPermissionsResult. A location
     * denial is ignored; the only effect is that lastPlace() then returns null.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private ActivityMainBinding binding;
    private CaptureHelper captureHelper;
    private CaptureAgent captureAgent;
    private CaptureMode captureMode;
    private StickerLayout stickerLayout;
    private CountDownTimer timeLapseTimer;
    /**
     * This handler is bound to the main looper and runs recordTicker. onDestroy clears it, so no
     * tick can touch binding after the screen is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the wall-clock milliseconds at which recording started; recordTicker measures elapsed
     * time from it.
     */
    private long recordStart;
    private boolean useDate = true;
    private boolean useLocation = false;
    /**
     * The indexes match the four checkboxes in showPunchInDialog and the address values in
     * lastPlace: admin area, locality, sub-locality, thoroughfare. By default only locality and
     * sub-locality are used.
     */
    private boolean[] addressParts = {false, true, true, false};

    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is shown as minutes and seconds. For example, 125 s becomes "02:05".
            // Minutes are not capped at 59, so 6000 s shows as "100:00".
            long seconds = (System.currentTimeMillis() - recordStart) / 1000;
            binding.rec.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            // The ticker reposts itself every second until capture() or onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.init();
        Engine.getInstance().init(new Engine.Config());
        binding = ActivityMainBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        // The permission request is asynchronous, and setup below goes on without waiting for the
        // answer.
        requestMissingPermissions();

        captureHelper = new CaptureHelper(this, binding);
        captureHelper.init();
        captureAgent = new CaptureAgent(this, binding);
        // The agent is linked after the helper is initialised because its calls are answered from
        // captureHelper.
        captureAgent.link(this);
        // The preview callback is wrapped in runOnUiThread, so the gallery thumbnail is always set
        // on the main thread, whatever thread delivers the bitmap.
        captureHelper.setOnCapturePreViewListener(bitmap -> runOnUiThread(() -> binding.gallery.setImageBitmap(bitmap)));

        for (View v : new View[]{binding.modePhotograph, binding.modeTimeLapse, binding.modeVideotape, binding.modePunchIn,
                binding.capture, binding.changeCamera, binding.filter, binding.beautifying, binding.moreActions,
                binding.gallery, binding.stickerAction, binding.punchInHolder}) {
            v.setOnClickListener(this);
        }
        // Selecting a mode here guarantees that captureMode is non-null before capture() switches
        // on it.
        selectMode(CaptureMode.PhotoGraph);
    }

    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (!missing.isEmpty()) ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // At most one tips dialog is shown: the loop returns at the first denied camera or audio
        // permission.
        for (int i = 0; i < permissions.length; i++) {
            boolean needed = Manifest.permission.CAMERA.equals(permissions[i]) || Manifest.permission.RECORD_AUDIO.equals(permissions[i]);
            if (needed && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                new TipsDialog(this).setTitle(getString(R.string.permission_title))
                        .setTips(getString(R.string.permission_tips))
                        .setNavigationButtonText(getString(R.string.sure))
                        .setOnClickListener((v, dialog) -> dialog.dismiss())
                        .show();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only while the activity is resumed; onPause stops it again.
        captureHelper.startCameraCapture();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.stopCameraCapture();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post on this handler, including recordTicker.
        handler.removeCallbacksAndMessages(null);
        if (timeLapseTimer != null) timeLapseTimer.cancel();
        captureHelper.destroy();
        captureAgent.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.modePhotograph) selectMode(CaptureMode.PhotoGraph);
        else if (v == binding.modeTimeLapse) selectMode(CaptureMode.TimeLapse);
        else if (v == binding.modeVideotape) selectMode(CaptureMode.Videotape);
        else if (v == binding.modePunchIn) selectMode(CaptureMode.PunchIn);
        else if (v == binding.capture) capture();
        else if (v == binding.changeCamera) captureHelper.changeCamera();
        else if (v == binding.filter) {
            new PopupFilter(this, captureAgent).showAtLocation(binding.getRoot(), Gravity.BOTTOM, 0, 0);
        } else if (v == binding.beautifying) {
            new BeautifyingDialog(this, captureAgent).show(getSupportFragmentManager(), "beautifying");
        } else if (v == binding.moreActions) showMoreActions();
        else if (v == binding.gallery) openLastCapture();
        else if (v == binding.stickerAction) toggleSticker();
        else if (v == binding.punchInHolder) showPunchInDialog();
    }

    /**
     * Exactly one mode tab ends up selected. The countdown holder is visible only in TimeLapse and
     * the punch-in overlay only in PunchIn. Entering PunchIn refreshes its text at once.
     */
    private void selectMode(CaptureMode mode) {
        captureMode = mode;
        binding.modePhotograph.setSelected(mode == CaptureMode.PhotoGraph);
        binding.modeTimeLapse.setSelected(mode == CaptureMode.TimeLapse);
        binding.modeVideotape.setSelected(mode == CaptureMode.Videotape);
        binding.modePunchIn.setSelected(mode == CaptureMode.PunchIn);
        binding.timeLapseHolder.setVisibility(mode == CaptureMode.TimeLapse ? View.VISIBLE : View.GONE);
        binding.punchInHolder.setVisibility(mode == CaptureMode.PunchIn ? View.VISIBLE : View.GONE);
        if (mode == CaptureMode.PunchIn) updatePunchIn();
    }

    private void capture() {
        switch (captureMode) {
            case PhotoGraph:
                captureHelper.shotPhoto();
                break;
            case TimeLapse:
                // While a countdown is running, further taps are ignored; onFinish clears the
                // field again.
                if (timeLapseTimer != null) return;
                final String delay = binding.timeLapseDuration.getText().toString();
                // The delay is read from the countdown label in seconds, so "3" gives 3000 ms with
                // a tick every 1000 ms.
                timeLapseTimer = new CountDownTimer(Integer.parseInt(delay) * 1000L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Adding 999 rounds the remainder up, so 2400 ms shows 3 and 2000 ms shows
                        // 2; the label never shows 0 before the shot.
                        binding.timeLapseDuration.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // The original text is restored so the next tap parses the same delay;
                        // clearing the timer field allows a new countdown.
                        binding.timeLapseDuration.setText(delay);
                        timeLapseTimer = null;
                        captureHelper.shotPhoto();
                    }
                }.start();
                break;
            case Videotape:
                // A tap toggles recording. Stopping hides the counter, and the ticker starts only
                // when startRecording reports success.
                if (captureHelper.isRecording()) {
                    handler.removeCallbacks(recordTicker);
                    binding.rec.setVisibility(View.GONE);
                    captureHelper.pauseRecording();
                    captureHelper.stopRecording();
                } else if (captureHelper.startRecording()) {
                    recordStart = System.currentTimeMillis();
                    binding.rec.setVisibility(View.VISIBLE);
                    // Removing any earlier post first keeps a single chain of ticks. Calling run()
                    // directly shows 00:00 immediately and schedules the next tick.
                    handler.removeCallbacks(recordTicker);
                    recordTicker.run();
                }
                break;
            case PunchIn:
                // The overlay text is refreshed right before the shot so that the time and place
                // match the moment of capture.
                updatePunchIn();
                captureHelper.shotPhoto();
                break;
        }
    }

    private void showMoreActions() {
        PopupMoreActions popup = new PopupMoreActions(this, captureAgent);
        popup.setOnActionListener(new PopupMoreActions.OnScaleChange() {
            @Override
            public void onScaleChange(boolean isFullScreen) {
                // In full-screen mode the bar becomes semi-transparent black and the tabs switch
                // to the other colour list; otherwise the bar is white.
                binding.operationHolder.setBackgroundColor(isFullScreen ? 0x4D000000 : Color.WHITE);
                for (TextView mode : new TextView[]{binding.modePhotograph, binding.modeTimeLapse, binding.modeVideotape, binding.modePunchIn}) {
                    mode.setTextColor(AppCompatResources.getColorStateList(MainActivity.this,
                            isFullScreen ? R.color.color_tab_text : R.color.color_tab_text_g));
                }
            }

            @Override
            public void onOpenAboutUs() {
                startActivity(new Intent(MainActivity.this, MyActivity.class));
            }
        });
        popup.showAsDropDown(binding.moreActions);
    }

    private void openLastCapture() {
        // A null result means nothing has been captured yet, so the gallery tap does nothing.
        CaptureHelper.PreviewFileInfo info = captureHelper.getPreviewFileInfo();
        if (info == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI is used when one is present. Otherwise the file path is wrapped by
        // FileProvider, whose authority must equal the package name plus ".files" as registered
        // for the app.
        intent.setDataAndType(info.uri != null ? info.uri
                : FileProvider.getUriForFile(this, getPackageName() + ".files", new File(info.path)), info.type);
        // The read grant lets the viewing app open the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void toggleSticker() {
        // There are three states here. With no sticker layout, or one detached from its parent, a
        // new layout is built from the first sticker of the first category. Otherwise the tap
        // toggles its visibility.
        if (stickerLayout == null || stickerLayout.getParent() == null) {
            ImageView thumb = new ImageView(this);
            StickerLocalPackage stickers = StickerLocalPackage.shared();
            stickers.loadThumb(stickers.getCategories().get(0).datas.get(0), thumb);
            stickerLayout = new StickerLayout(this);
            stickerLayout.setSticker(((BitmapDrawable) thumb.getDrawable()).getBitmap());
            binding.stickerContainer.addView(stickerLayout);
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.tryHide();
        } else {
            stickerLayout.tryShow();
        }
    }

    /**
     * The dialog starts from the current fields, and they change only when the sure button is
     * pressed; closing the dialog any other way discards the edits.
     */
    private void showPunchInDialog() {
        final DialogPunchInBinding dialogBinding = DialogPunchInBinding.inflate(LayoutInflater.from(this));
        final CompoundButton[] parts = {dialogBinding.locationAheadCheckbox, dialogBinding.locationCityCheckbox,
                dialogBinding.locationDistrictCheckbox, dialogBinding.locationStreetCheckbox};
        dialogBinding.useDateSwitch.setChecked(useDate);
        dialogBinding.useLocationSwitch.setChecked(useLocation);
        for (int i = 0; i < parts.length; i++) parts[i].setChecked(addressParts[i]);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogBinding.getRoot()).create();
        dialogBinding.sure.setOnClickListener(v -> {
            useDate = dialogBinding.useDateSwitch.isChecked();
            useLocation = dialogBinding.useLocationSwitch.isChecked();
            for (int i = 0; i < parts.length; i++) addressParts[i] = parts[i].isChecked();
            updatePunchIn();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The clock line is always set. The info line holds the date, the place, or both joined by a
     * newline. When the date is off and no place is found, it is empty.
     */
    private void updatePunchIn() {
        Date now = new Date();
        binding.punchInTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        StringBuilder info = new StringBuilder();
        if (useDate) info.append(new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault()).format(now));
        String place = useLocation ? lastPlace() : null;
        // An empty place is treated like a missing one, so a newline is never added for it.
        if (place != null && !place.isEmpty()) info.append(info.length() > 0 ? "\n" : "").append(place);
        binding.punchInInfo.setText(info);
    }

    /**
     * Picks the newest last-known fix, by getTime, among the enabled providers and
     * reverse-geocodes it to one address. It then concatenates the selected parts in addressParts
     * order, with no separators. It returns null when there is no fix or no address, or on any
     * exception, such as a SecurityException when location permission is missing.
     */
    private String lastPlace() {
        try {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) location = l;
            }
            if (location == null) return null;
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) return null;
            Address a = addresses.get(0);
            String[] values = {a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare()};
            StringBuilder place = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (addressParts[i] && values[i] != null) place.append(values[i]);
            }
            return place.toString();
        } catch (Exception e) {
            log.d(e.getMessage());
            return null;
        }
    }

    /**
     * These accessors are what the CaptureAgent reaches through this activity; each one forwards
     * to captureHelper.
     */
    public boolean isFlashOn() {
        return captureHelper.isFlashOn();
    }

    public ScaleMode getScaleModel() {
        return captureHelper.getScaleModel();
    }

    public boolean isCameraFocusOn() {
        return captureHelper.isCameraFocusOn();
    }

    public boolean isMicOn() {
        return captureHelper.isMicOn();
    }

    public void switchCameraRatio(Point point) {
        captureHelper.switchCameraRatio(point);
    }

    public void switchCameraRatioFullScreen() {
        captureHelper.switchCameraRatioFullScreen();
    }

    public void setCameraFocus(boolean isCameraFocusOn) {
        captureHelper.setCameraFocus(isCameraFocusOn);
    }

    public void updateMicState(boolean state) {
        captureHelper.updateMicState(state);
    }

    public boolean updateFlashMode(boolean isOn) {
        return captureHelper.updateFlashMode(isOn);
    }

    public TuControlHelper getTuControlHelper() {
        return captureHelper.getTuControlHelper();
    }
}
