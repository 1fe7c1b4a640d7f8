/*
 * Wraps the R.layout.fragment_face_plastic layout, a LinearLayout root with an ImageView, a
 * TextView and a RecyclerView found by ID. inflate builds the tree and passes it to bind, which
 * returns a binding only if all three views are present and otherwise throws naming the first one
 * missing.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

/**
 * Sets no adapter or layout manager on recyclerView; it holds only the view references.
 */
public final class FragmentFacePlasticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView clearText;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentFacePlasticBinding(@NonNull LinearLayout rootView, @NonNull ImageView clear,
      @NonNull TextView clearText, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.clear = clear;
    this.clearText = clearText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFacePlasticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFacePlasticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the LinearLayout that bind casts, not parent.
    View root = inflater.inflate(R.layout.fragment_face_plastic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFacePlasticBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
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

      // recycler_view is checked last, so a layout missing both clear_text and recycler_view
      // reports only clear_text.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentFacePlasticBinding((LinearLayout) rootView, clear, clearText,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
