/*
 * Wraps the R.layout.fragment_beautface layout, whose ConstraintLayout root holds five ImageView
 * and TextView pairs: action1 to action3, clear and mode, each ImageView field followed by its
 * TextView. inflate creates the view tree and hands it to bind. bind finds the ten views by ID in
 * field order and builds the binding only after all ten are found; otherwise it throws with the
 * name of the first missing ID.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

/**
 * Holds references only, with no listeners or state, so any behavior for these views is attached
 * through the public fields.
 */
public final class FragmentBeautfaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The digits in the field names follow the layout IDs: action1 is R.id.action_1 and action1Text
   * is R.id.action_1_text.
   */
  @NonNull
  public final ImageView action1;

  @NonNull
  public final TextView action1Text;

  @NonNull
  public final ImageView action2;

  @NonNull
  public final TextView action2Text;

  @NonNull
  public final ImageView action3;

  @NonNull
  public final TextView action3Text;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView clearText;

  @NonNull
  public final ImageView mode;

  @NonNull
  public final TextView modeText;

  /**
   * Argument order matches field order; swapping two arguments of the same type, such as action1
   * and action2, would still compile but bind the wrong views.
   */
  private FragmentBeautfaceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView action1,
      @NonNull TextView action1Text, @NonNull ImageView action2, @NonNull TextView action2Text,
      @NonNull ImageView action3, @NonNull TextView action3Text, @NonNull ImageView clear,
      @NonNull TextView clearText, @NonNull ImageView mode, @NonNull TextView modeText) {
    this.rootView = rootView;
    this.action1 = action1;
    this.action1Text = action1Text;
    this.action2 = action2;
    this.action2Text = action2Text;
    this.action3 = action3;
    this.action3Text = action3Text;
    this.clear = clear;
    this.clearText = clearText;
    this.mode = mode;
    this.modeText = modeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeautfaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root's layout_ attributes are not applied until the
    // caller adds the view with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBeautfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build layout params for the root
    // while inflate still returns the root, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_beautface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ten lookups, one per field; for example, a layout lacking mode_text passes the first nine
   * checks, breaks at the tenth with id equal to R.id.mode_text, and throws naming that ID.
   */
  @NonNull
  public static FragmentBeautfaceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.action_1;
      ImageView action1 = ViewBindings.findChildViewById(rootView, id);
      if (action1 == null) {
        break missingId;
      }

      id = R.id.action_1_text;
      TextView action1Text = ViewBindings.findChildViewById(rootView, id);
      if (action1Text == null) {
        break missingId;
      }

      id = R.id.action_2;
      ImageView action2 = ViewBindings.findChildViewById(rootView, id);
      if (action2 == null) {
        break missingId;
      }

      id = R.id.action_2_text;
      TextView action2Text = ViewBindings.findChildViewById(rootView, id);
      if (action2Text == null) {
        break missingId;
      }

      id = R.id.action_3;
      ImageView action3 = ViewBindings.findChildViewById(rootView, id);
      if (action3 == null) {
        break missingId;
      }

      id = R.id.action_3_text;
      TextView action3Text = ViewBindings.findChildViewById(rootView, id);
      if (action3Text == null) {
        break missingId;
      }

      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.clear_text;
      TextView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.mode;
      ImageView mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.mode_text;
      TextView modeText = ViewBindings.findChildViewById(rootView, id);
      if (modeText == null) {
        break missingId;
      }

      // Any missing view has already left the block, so every argument here is non-null.
      return new FragmentBeautfaceBinding((ConstraintLayout) rootView, action1, action1Text, action2,
          action2Text, action3, action3Text, clear, clearText, mode, modeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
