/*
 * Binds the popup_beautifying layout, rooted at a LinearLayout, to typed references for its seven
 * required children, among them a seek bar, two texts beside it, a tab layout and a fragment
 * holder. Both inflate overloads end in bind. It looks the children up one by one in a fixed order
 * and constructs the binding only when every lookup succeeds. The first absent child stops the
 * search and is reported by resource name in a NullPointerException.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.selmeno.dreamcamce.R;

public final class PopupBeautifyingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionHolder;

  @NonNull
  public final TextView actionName;

  @NonNull
  public final TextView actionPercentage;

  @NonNull
  public final SeekBar actionSeekBar;

  @NonNull
  public final FrameLayout fragmentHolder;

  @NonNull
  public final ConstraintLayout seekHolder;

  @NonNull
  public final TabLayout tabLayout;

  private PopupBeautifyingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionHolder, @NonNull TextView actionName,
      @NonNull TextView actionPercentage, @NonNull SeekBar actionSeekBar,
      @NonNull FrameLayout fragmentHolder, @NonNull ConstraintLayout seekHolder,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.actionHolder = actionHolder;
    this.actionName = actionName;
    this.actionPercentage = actionPercentage;
    this.actionSeekBar = actionSeekBar;
    this.fragmentHolder = fragmentHolder;
    this.seekHolder = seekHolder;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBeautifyingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBeautifyingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. The root joins the parent just below,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_beautifying, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBeautifyingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the failed
    // lookup. For example, if action_holder through fragment_holder are found but seek_holder is
    // not, the message names R.id.seek_holder and tab_layout is never searched.
    missingId: {
      id = R.id.action_holder;
      LinearLayout actionHolder = ViewBindings.findChildViewById(rootView, id);
      if (actionHolder == null) {
        break missingId;
      }

      id = R.id.action_name;
      TextView actionName = ViewBindings.findChildViewById(rootView, id);
      if (actionName == null) {
        break missingId;
      }

      id = R.id.action_percentage;
      TextView actionPercentage = ViewBindings.findChildViewById(rootView, id);
      if (actionPercentage == null) {
        break missingId;
      }

      id = R.id.action_seek_bar;
      SeekBar actionSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (actionSeekBar == null) {
        break missingId;
      }

      id = R.id.fragment_holder;
      FrameLayout fragmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHolder == null) {
        break missingId;
      }

      id = R.id.seek_holder;
      ConstraintLayout seekHolder = ViewBindings.findChildViewById(rootView, id);
      if (seekHolder == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all children were already found.
      return new PopupBeautifyingBinding((LinearLayout) rootView, actionHolder, actionName,
          actionPercentage, actionSeekBar, fragmentHolder, seekHolder, tabLayout);
    }
    // getResourceName turns the numeric ID into its package:type/entry text, so the exception
    // names the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
