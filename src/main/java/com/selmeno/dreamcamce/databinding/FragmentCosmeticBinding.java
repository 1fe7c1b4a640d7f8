/*
 * Wraps the R.layout.fragment_cosmetic layout, whose top view is a HorizontalScrollView with an
 * ImageView, a TextView, a ConstraintLayout, a FrameLayout and a RecyclerView below it. bind finds
 * those five views by ID and takes holderView from the root itself, so holderView and getRoot
 * return the same object. An instance exists only after all five lookups succeed; otherwise bind
 * throws, naming the first missing ID.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class FragmentCosmeticBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final ConstraintLayout clearHolder;

  @NonNull
  public final TextView clearText;

  /**
   * Refers to the same object as rootView, reachable through this public field as well as through
   * getRoot.
   */
  @NonNull
  public final HorizontalScrollView holderView;

  @NonNull
  public final FrameLayout panelHolder;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCosmeticBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ImageView clear, @NonNull ConstraintLayout clearHolder,
      @NonNull TextView clearText, @NonNull HorizontalScrollView holderView,
      @NonNull FrameLayout panelHolder, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.clear = clear;
    this.clearHolder = clearHolder;
    this.clearText = clearText;
    this.holderView = holderView;
    this.panelHolder = panelHolder;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCosmeticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCosmeticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the HorizontalScrollView root, which it casts twice:
    // once for holderView and once for the constructor.
    View root = inflater.inflate(R.layout.fragment_cosmetic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCosmeticBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.clear_holder;
      ConstraintLayout clearHolder = ViewBindings.findChildViewById(rootView, id);
      if (clearHolder == null) {
        break missingId;
      }

      id = R.id.clear_text;
      TextView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      // The holder view is the root view itself.
      HorizontalScrollView holderView = (HorizontalScrollView) rootView;

      // The lookups resume after the root assignment, which cannot miss: a root that is not a
      // HorizontalScrollView throws ClassCastException there, before panel_holder is searched.
      id = R.id.panel_holder;
      FrameLayout panelHolder = ViewBindings.findChildViewById(rootView, id);
      if (panelHolder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The same root object is passed twice, first as rootView and then as holderView.
      return new FragmentCosmeticBinding((HorizontalScrollView) rootView, clear, clearHolder,
          clearText, holderView, panelHolder, recyclerView);
    }
    // Example: a layout missing recycler_view produces a message ending in :id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
