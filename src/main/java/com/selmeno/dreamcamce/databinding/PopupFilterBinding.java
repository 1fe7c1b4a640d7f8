/*
 * Binds the popup_filter layout, rooted at a RelativeLayout, to typed references for its eight
 * required children, among them a clear image, a seek bar with its name and percentage texts, a
 * tab layout and a ViewPager2. Inflation always goes through bind. It searches for the children in
 * a fixed order and returns a binding only when all of them exist. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.selmeno.dreamcamce.R;

public final class PopupFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView filterName;

  @NonNull
  public final SeekBar filterSeekBar;

  @NonNull
  public final TextView mixedPercentage;

  @NonNull
  public final RelativeLayout operationHolder;

  @NonNull
  public final RelativeLayout seekHolder;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * The constructor is private and only called by bind once every child is non-null, so the public
   * fields never hold null.
   */
  private PopupFilterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clear,
      @NonNull TextView filterName, @NonNull SeekBar filterSeekBar,
      @NonNull TextView mixedPercentage, @NonNull RelativeLayout operationHolder,
      @NonNull RelativeLayout seekHolder, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.clear = clear;
    this.filterName = filterName;
    this.filterSeekBar = filterSeekBar;
    this.mixedPercentage = mixedPercentage;
    this.operationHolder = operationHolder;
    this.seekHolder = seekHolder;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but is told not to attach. Attachment follows
    // as a separate step gated by attachToParent, and the one-argument overload leaves the root
    // detached.
    View root = inflater.inflate(R.layout.popup_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFilterBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the throw below with id still set.
    // For instance, if clear and filter_name exist but filter_seek_bar does not, the message
    // reports R.id.filter_seek_bar and the remaining five lookups are skipped.
    missingId: {
      id = R.id.clear;
      ImageView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.filter_name;
      TextView filterName = ViewBindings.findChildViewById(rootView, id);
      if (filterName == null) {
        break missingId;
      }

      id = R.id.filter_seek_bar;
      SeekBar filterSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (filterSeekBar == null) {
        break missingId;
      }

      id = R.id.mixed_percentage;
      TextView mixedPercentage = ViewBindings.findChildViewById(rootView, id);
      if (mixedPercentage == null) {
        break missingId;
      }

      id = R.id.operation_holder;
      RelativeLayout operationHolder = ViewBindings.findChildViewById(rootView, id);
      if (operationHolder == null) {
        break missingId;
      }

      id = R.id.seek_holder;
      RelativeLayout seekHolder = ViewBindings.findChildViewById(rootView, id);
      if (seekHolder == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout. Another root type fails with
      // ClassCastException even when all eight children exist.
      return new PopupFilterBinding((RelativeLayout) rootView, clear, filterName, filterSeekBar,
          mixedPercentage, operationHolder, seekHolder, tabLayout, viewpager);
    }
    // The ID is turned into its resource name so the message identifies the missing child by name,
    // not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
