/*
 * Gives typed access to the main camera screen's layout, a RelativeLayout root holding 24 required
 * children. These include the camera view, the capture and mode controls, the punch-in and
 * time-lapse panels and the sticker parts. inflate expands R.layout.activity_main and passes the
 * result to bind. bind resolves every child id in a fixed order and builds the object only once
 * all 24 are present. A missing child aborts with a NullPointerException carrying the resource
 * name of the first absent id, so an id renamed or removed in the layout shows up as soon as bind
 * runs rather than later as a null field.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.views.CaptureTabLayout;
import com.selmeno.dreamcamce.views.OView;
import com.selmeno.dreamcamce.views.RoundImageView;
import com.selmeno.dreamcamce.views.record.LorviNiaVideoFocusTouchView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView beautifying;

  /**
   * Field names are the camel-case forms of the layout ids: camera_view becomes cameraView and
   * time_lapse_holder becomes timeLapseHolder.
   */
  @NonNull
  public final OView cameraView;

  @NonNull
  public final ImageView capture;

  @NonNull
  public final ConstraintLayout captureHolder;

  @NonNull
  public final CaptureTabLayout captureModeView;

  @NonNull
  public final ImageView changeCamera;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final LorviNiaVideoFocusTouchView focusTouchView;

  @NonNull
  public final RoundImageView gallery;

  @NonNull
  public final TextView modePhotograph;

  @NonNull
  public final TextView modePunchIn;

  @NonNull
  public final TextView modeTimeLapse;

  @NonNull
  public final TextView modeVideotape;

  @NonNull
  public final ImageView moreActions;

  @NonNull
  public final FrameLayout operationHolder;

  @NonNull
  public final LinearLayout punchInHolder;

  @NonNull
  public final TextView punchInInfo;

  @NonNull
  public final TextView punchInTime;

  @NonNull
  public final TextView rec;

  @NonNull
  public final ImageView stickerAction;

  @NonNull
  public final FrameLayout stickerContainer;

  @NonNull
  public final TextView timeLapseDuration;

  @NonNull
  public final TextView timeLapseHint;

  @NonNull
  public final LinearLayout timeLapseHolder;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView beautifying,
      @NonNull OView cameraView, @NonNull ImageView capture,
      @NonNull ConstraintLayout captureHolder, @NonNull CaptureTabLayout captureModeView,
      @NonNull ImageView changeCamera, @NonNull ImageView filter,
      @NonNull LorviNiaVideoFocusTouchView focusTouchView, @NonNull RoundImageView gallery,
      @NonNull TextView modePhotograph, @NonNull TextView modePunchIn,
      @NonNull TextView modeTimeLapse, @NonNull TextView modeVideotape,
      @NonNull ImageView moreActions, @NonNull FrameLayout operationHolder,
      @NonNull LinearLayout punchInHolder, @NonNull TextView punchInInfo,
      @NonNull TextView punchInTime, @NonNull TextView rec, @NonNull ImageView stickerAction,
      @NonNull FrameLayout stickerContainer, @NonNull TextView timeLapseDuration,
      @NonNull TextView timeLapseHint, @NonNull LinearLayout timeLapseHolder) {
    this.rootView = rootView;
    this.beautifying = beautifying;
    this.cameraView = cameraView;
    this.capture = capture;
    this.captureHolder = captureHolder;
    this.captureModeView = captureModeView;
    this.changeCamera = changeCamera;
    this.filter = filter;
    this.focusTouchView = focusTouchView;
    this.gallery = gallery;
    this.modePhotograph = modePhotograph;
    this.modePunchIn = modePunchIn;
    this.modeTimeLapse = modeTimeLapse;
    this.modeVideotape = modeVideotape;
    this.moreActions = moreActions;
    this.operationHolder = operationHolder;
    this.punchInHolder = punchInHolder;
    this.punchInInfo = punchInInfo;
    this.punchInTime = punchInTime;
    this.rec = rec;
    this.stickerAction = stickerAction;
    this.stickerContainer = stickerContainer;
    this.timeLapseDuration = timeLapseDuration;
    this.timeLapseHint = timeLapseHint;
    this.timeLapseHolder = timeLapseHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params, never to attach.
    // Attaching happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only beneath the root, so it gives the same result whether or not the root was
    // just added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still set
    // to the id that failed.
    missingId: {
      id = R.id.beautifying;
      ImageView beautifying = ViewBindings.findChildViewById(rootView, id);
      if (beautifying == null) {
        break missingId;
      }

      id = R.id.camera_view;
      // findChildViewById is generic, so the cast to OView happens at this assignment. A view of
      // another class under camera_view throws ClassCastException, not the missing-id exception.
      OView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.capture;
      ImageView capture = ViewBindings.findChildViewById(rootView, id);
      if (capture == null) {
        break missingId;
      }

      id = R.id.capture_holder;
      ConstraintLayout captureHolder = ViewBindings.findChildViewById(rootView, id);
      if (captureHolder == null) {
        break missingId;
      }

      id = R.id.capture_mode_view;
      CaptureTabLayout captureModeView = ViewBindings.findChildViewById(rootView, id);
      if (captureModeView == null) {
        break missingId;
      }

      id = R.id.change_camera;
      ImageView changeCamera = ViewBindings.findChildViewById(rootView, id);
      if (changeCamera == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.focus_touch_view;
      // The same split applies to this custom view type: the null test checks that the view
      // exists, and the assignment checks its class.
      LorviNiaVideoFocusTouchView focusTouchView = ViewBindings.findChildViewById(rootView, id);
      if (focusTouchView == null) {
        break missingId;
      }

      id = R.id.gallery;
      RoundImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      // The four mode TextViews are checked in the order photograph, punch-in, time-lapse,
      // videotape, so that is the order in which absent ones get reported.
      id = R.id.mode_photograph;
      TextView modePhotograph = ViewBindings.findChildViewById(rootView, id);
      if (modePhotograph == null) {
        break missingId;
      }

      id = R.id.mode_punch_in;
      TextView modePunchIn = ViewBindings.findChildViewById(rootView, id);
      if (modePunchIn == null) {
        break missingId;
      }

      id = R.id.mode_time_lapse;
      TextView modeTimeLapse = ViewBindings.findChildViewById(rootView, id);
      if (modeTimeLapse == null) {
        break missingId;
      }

      id = R.id.mode_videotape;
      TextView modeVideotape = ViewBindings.findChildViewById(rootView, id);
      if (modeVideotape == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageView moreActions = ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.operation_holder;
      FrameLayout operationHolder = ViewBindings.findChildViewById(rootView, id);
      if (operationHolder == null) {
        break missingId;
      }

      id = R.id.punch_in_holder;
      LinearLayout punchInHolder = ViewBindings.findChildViewById(rootView, id);
      if (punchInHolder == null) {
        break missingId;
      }

      id = R.id.punch_in_info;
      TextView punchInInfo = ViewBindings.findChildViewById(rootView, id);
      if (punchInInfo == null) {
        break missingId;
      }

      id = R.id.punch_in_time;
      TextView punchInTime = ViewBindings.findChildViewById(rootView, id);
      if (punchInTime == null) {
        break missingId;
      }

      id = R.id.rec;
      TextView rec = ViewBindings.findChildViewById(rootView, id);
      if (rec == null) {
        break missingId;
      }

      id = R.id.sticker_action;
      ImageView stickerAction = ViewBindings.findChildViewById(rootView, id);
      if (stickerAction == null) {
        break missingId;
      }

      id = R.id.sticker_container;
      FrameLayout stickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainer == null) {
        break missingId;
      }

      id = R.id.time_lapse_duration;
      TextView timeLapseDuration = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseDuration == null) {
        break missingId;
      }

      id = R.id.time_lapse_hint;
      TextView timeLapseHint = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseHint == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 24 children were found.
      id = R.id.time_lapse_holder;
      LinearLayout timeLapseHolder = ViewBindings.findChildViewById(rootView, id);
      if (timeLapseHolder == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is alphabetical by field name,
      // the same order as the lookups above. The root is cast to RelativeLayout, so any other root
      // type throws ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, beautifying, cameraView, capture,
          captureHolder, captureModeView, changeCamera, filter, focusTouchView, gallery,
          modePhotograph, modePunchIn, modeTimeLapse, modeVideotape, moreActions, operationHolder,
          punchInHolder, punchInInfo, punchInTime, rec, stickerAction, stickerContainer,
          timeLapseDuration, timeLapseHint, timeLapseHolder);
    }
    // Reached only through a break. With both capture and rec absent the message names capture,
    // because capture is checked earlier and the first failure ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
