/*
 * Wraps the R.layout.item_beauty layout: a ConstraintLayout root with an ImageView, a TextView and
 * a plain View, all three required. inflate hands the new tree to bind, which builds the binding
 * or throws with the first missing ID.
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

public final class ItemBeautyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Declared as a plain View, so any view class under in_used satisfies bind, but only View
   * methods are available through this field.
   */
  @NonNull
  public final View inUsed;

  @NonNull
  public final TextView name;

  private ItemBeautyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull View inUsed, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.inUsed = inUsed;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the ConstraintLayout root; when attachToParent is true
    // the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_beauty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeautyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // A View-typed lookup cannot fail on its class, only on absence.
      id = R.id.in_used;
      View inUsed = ViewBindings.findChildViewById(rootView, id);
      if (inUsed == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Example: with icon, in_used and name all present, the three lookups pass and this is the
      // only return.
      return new ItemBeautyBinding((ConstraintLayout) rootView, icon, inUsed, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
