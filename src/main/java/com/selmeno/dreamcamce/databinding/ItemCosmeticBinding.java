/*
 * Wraps the R.layout.item_cosmetic layout: a ConstraintLayout root with two CircleImageView views
 * and a TextView. inflate produces the tree and bind checks for all three IDs before building an
 * instance, throwing with the first one missing.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.views.CircleImageView;

public final class ItemCosmeticBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView icon;

  /**
   * icon and isChoose share the type CircleImageView, so swapping them in the constructor call
   * would compile; bind keeps them tied to R.id.icon and R.id.is_choose.
   */
  @NonNull
  public final CircleImageView isChoose;

  @NonNull
  public final TextView name;

  private ItemCosmeticBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView icon,
      @NonNull CircleImageView isChoose, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.isChoose = isChoose;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCosmeticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCosmeticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so inflate returns the layout root for bind.
    View root = inflater.inflate(R.layout.item_cosmetic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCosmeticBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.icon;
      // The view under this ID must be a CircleImageView; otherwise this assignment throws
      // ClassCastException rather than the missing-view exception.
      CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.is_choose;
      CircleImageView isChoose = ViewBindings.findChildViewById(rootView, id);
      if (isChoose == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemCosmeticBinding((ConstraintLayout) rootView, icon, isChoose, name);
    }
    // Example: with is_choose absent, id still holds R.id.is_choose and the message names it, even
    // if name is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
