/*
 * Inflates the view_panel_blush layout and resolves its five required children: the clear and
 * close icons with their labels, and the list. inflate() delegates to bind(), which looks the
 * children up by id in declaration order and fails on the first one missing.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

/**
 * Binds the views of the view_panel_blush layout, whose root is a HorizontalScrollView.
 */
public final class ViewPanelBlushBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final ImageView clear;

  @NonNull
  public final TextView clearText;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewPanelBlushBinding(@NonNull HorizontalScrollView rootView, @NonNull ImageView clear,
      @NonNull TextView clearText, @NonNull ImageView close, @NonNull TextView closeText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.clear = clear;
    this.clearText = clearText;
    this.close = close;
    this.closeText = closeText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPanelBlushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPanelBlushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so bind() always receives the
    // inflated root rather than the parent. Passing attachToParent as true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_panel_blush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPanelBlushBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id that was
    // not found; only a full set of views reaches the return.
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

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_text;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a HorizontalScrollView.
      return new ViewPanelBlushBinding((HorizontalScrollView) rootView, clear, clearText, close,
          closeText, recyclerView);
    }
    // The thrown message names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
