/*
 * Wraps the R.layout.fragment_filter_item layout: a FrameLayout root with a single MRecyclerView
 * looked up by ID, created through inflate or bind.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.views.MRecyclerView;

public final class FragmentFilterItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MRecyclerView recyclerView;

  private FragmentFilterItemBinding(@NonNull FrameLayout rootView,
      @NonNull MRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterItemBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the code after the labeled block can name it when the
    // lookup fails.
    int id;
    missingId: {
      id = R.id.recycler_view;
      // findChildViewById returns its result through a generic cast, so if the view under
      // recycler_view is not an MRecyclerView, this assignment throws ClassCastException instead
      // of the missing-view exception.
      MRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when recycler_view was found; the root must be a FrameLayout for the cast to
      // succeed.
      return new FragmentFilterItemBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
