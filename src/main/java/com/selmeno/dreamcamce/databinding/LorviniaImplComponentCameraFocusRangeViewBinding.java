/*
 * Binds the focus-range layout to typed references. Inflation runs through bind, which finds the
 * crosshair and range-wrap children by ID. If either is absent, it throws, naming the first one,
 * before any instance exists. Because the root is typed as TuFocusRangeView, callers reach it
 * through getRoot without casting.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.views.record.TuFocusRangeView;

/**
 * Holds the two required children of lorvinia_impl_component_camera_focus_range_view, with a
 * TuFocusRangeView as root.
 */
public final class LorviniaImplComponentCameraFocusRangeViewBinding implements ViewBinding {
  @NonNull
  private final TuFocusRangeView rootView;

  @NonNull
  public final View lsqCrosshair;

  @NonNull
  public final View lsqRangeWrap;

  private LorviniaImplComponentCameraFocusRangeViewBinding(@NonNull TuFocusRangeView rootView,
      @NonNull View lsqCrosshair, @NonNull View lsqRangeWrap) {
    this.rootView = rootView;
    this.lsqCrosshair = lsqCrosshair;
    this.lsqRangeWrap = lsqRangeWrap;
  }

  @Override
  @NonNull
  public TuFocusRangeView getRoot() {
    return rootView;
  }

  @NonNull
  public static LorviniaImplComponentCameraFocusRangeViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LorviniaImplComponentCameraFocusRangeViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attachment is done separately, and only when
    // attachToParent is true, so the one-argument overload yields a detached root.
    View root = inflater.inflate(R.layout.lorvinia_impl_component_camera_focus_range_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LorviniaImplComponentCameraFocusRangeViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Lookups run in a fixed order, crosshair then range wrap, and id tracks the current one. The
    // thrown message therefore reports the earliest missing view, e.g. R.id.lsq_crosshair when
    // both are absent.
    missingId: {
      id = R.id.lsq_crosshair;
      View lsqCrosshair = ViewBindings.findChildViewById(rootView, id);
      if (lsqCrosshair == null) {
        break missingId;
      }

      id = R.id.lsq_range_wrap;
      View lsqRangeWrap = ViewBindings.findChildViewById(rootView, id);
      if (lsqRangeWrap == null) {
        break missingId;
      }

      // The cast expects the bound view itself to be a TuFocusRangeView. Binding a root of another
      // type fails here with ClassCastException rather than the missing-view exception.
      return new LorviniaImplComponentCameraFocusRangeViewBinding((TuFocusRangeView) rootView,
          lsqCrosshair, lsqRangeWrap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
