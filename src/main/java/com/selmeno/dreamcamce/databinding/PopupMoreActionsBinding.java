/*
 * Binds the popup_more_actions layout, whose root is a TriangleFragmentLayout, to typed references
 * for its eleven required children. Most of these are paired on/off texts or scale choices, held
 * in a LinearLayout container and a RelativeLayout. Both inflate overloads end in bind. It checks
 * each child in a fixed order and creates the binding only when all eleven are present. The first
 * missing one is reported by resource name through a NullPointerException.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.views.TriangleFragmentLayout;

public final class PopupMoreActionsBinding implements ViewBinding {
  @NonNull
  private final TriangleFragmentLayout rootView;

  @NonNull
  public final TextView autoFocusOff;

  @NonNull
  public final TextView autoFocusOn;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView flashOff;

  @NonNull
  public final TextView flashOn;

  @NonNull
  public final TextView micOff;

  @NonNull
  public final TextView micOn;

  @NonNull
  public final RelativeLayout my;

  @NonNull
  public final TextView scale11;

  @NonNull
  public final TextView scale34;

  @NonNull
  public final TextView scaleFull;

  /**
   * The constructor is called only by bind after all eleven lookups have succeeded, so each public
   * field is non-null from construction on.
   */
  private PopupMoreActionsBinding(@NonNull TriangleFragmentLayout rootView,
      @NonNull TextView autoFocusOff, @NonNull TextView autoFocusOn,
      @NonNull LinearLayout container, @NonNull TextView flashOff, @NonNull TextView flashOn,
      @NonNull TextView micOff, @NonNull TextView micOn, @NonNull RelativeLayout my,
      @NonNull TextView scale11, @NonNull TextView scale34, @NonNull TextView scaleFull) {
    this.rootView = rootView;
    this.autoFocusOff = autoFocusOff;
    this.autoFocusOn = autoFocusOn;
    this.container = container;
    this.flashOff = flashOff;
    this.flashOn = flashOn;
    this.micOff = micOff;
    this.micOn = micOn;
    this.my = my;
    this.scale11 = scale11;
    this.scale34 = scale34;
    this.scaleFull = scaleFull;
  }

  @Override
  @NonNull
  public TriangleFragmentLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMoreActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMoreActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. The root is added to it only
    // when attachToParent is true, so a null parent with attachToParent false yields a detached
    // root.
    View root = inflater.inflate(R.layout.popup_more_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMoreActionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // The order of lookups decides which ID is reported when several are absent. Because id is
    // overwritten before each search, a layout lacking both mic_on and scale_full reports
    // R.id.mic_on, the earlier of the two.
    missingId: {
      id = R.id.auto_focus_off;
      TextView autoFocusOff = ViewBindings.findChildViewById(rootView, id);
      if (autoFocusOff == null) {
        break missingId;
      }

      id = R.id.auto_focus_on;
      TextView autoFocusOn = ViewBindings.findChildViewById(rootView, id);
      if (autoFocusOn == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.flash_off;
      TextView flashOff = ViewBindings.findChildViewById(rootView, id);
      if (flashOff == null) {
        break missingId;
      }

      id = R.id.flash_on;
      TextView flashOn = ViewBindings.findChildViewById(rootView, id);
      if (flashOn == null) {
        break missingId;
      }

      id = R.id.mic_off;
      TextView micOff = ViewBindings.findChildViewById(rootView, id);
      if (micOff == null) {
        break missingId;
      }

      id = R.id.mic_on;
      TextView micOn = ViewBindings.findChildViewById(rootView, id);
      if (micOn == null) {
        break missingId;
      }

      id = R.id.my;
      RelativeLayout my = ViewBindings.findChildViewById(rootView, id);
      if (my == null) {
        break missingId;
      }

      // The field names scale11 and scale34 correspond to the IDs scale_1_1 and scale_3_4. A
      // search for these fields must use the underscored IDs.
      id = R.id.scale_1_1;
      TextView scale11 = ViewBindings.findChildViewById(rootView, id);
      if (scale11 == null) {
        break missingId;
      }

      id = R.id.scale_3_4;
      TextView scale34 = ViewBindings.findChildViewById(rootView, id);
      if (scale34 == null) {
        break missingId;
      }

      id = R.id.scale_full;
      TextView scaleFull = ViewBindings.findChildViewById(rootView, id);
      if (scaleFull == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a TriangleFragmentLayout. Any other root
      // throws ClassCastException here instead of the missing-view exception.
      return new PopupMoreActionsBinding((TriangleFragmentLayout) rootView, autoFocusOff,
          autoFocusOn, container, flashOff, flashOn, micOff, micOn, my, scale11, scale34, scaleFull);
    }
    // The failed ID is converted to its package:type/entry resource name before being placed in
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
