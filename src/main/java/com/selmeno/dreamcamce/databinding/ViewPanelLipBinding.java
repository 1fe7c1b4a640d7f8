/*
 * Holds typed references to the views of the view_panel_lip layout, whose root is a
 * HorizontalScrollView. Both inflate overloads end in bind, which looks up eight required children
 * by id. It either builds the binding or throws, naming the first child it could not find. Every
 * view reference is set once at construction and exposed as a final field, while getRoot returns
 * the scroll view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class ViewPanelLipBinding implements ViewBinding {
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
  public final ImageView lipState;

  @NonNull
  public final TextView lipStateText;

  @NonNull
  public final ConstraintLayout operationHolder;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found in the layout.
   */
  private ViewPanelLipBinding(@NonNull HorizontalScrollView rootView, @NonNull ImageView clear,
      @NonNull TextView clearText, @NonNull ImageView close, @NonNull TextView closeText,
      @NonNull ImageView lipState, @NonNull TextView lipStateText,
      @NonNull ConstraintLayout operationHolder, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.clear = clear;
    this.clearText = clearText;
    this.close = close;
    this.closeText = closeText;
    this.lipState = lipState;
    this.lipStateText = lipStateText;
    this.operationHolder = operationHolder;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPanelLipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters declared on the XML root are not applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPanelLipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent still supplies layout
    // parameters but the returned view is the layout root rather than parent. The explicit addView
    // then attaches it. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_panel_lip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPanelLipBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id is assigned before each search, so after a break it still holds the id of the view that
    // failed. The order of the lookups decides which id is reported when several views are absent.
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

      id = R.id.lip_state;
      ImageView lipState = ViewBindings.findChildViewById(rootView, id);
      if (lipState == null) {
        break missingId;
      }

      id = R.id.lip_state_text;
      TextView lipStateText = ViewBindings.findChildViewById(rootView, id);
      if (lipStateText == null) {
        break missingId;
      }

      id = R.id.operation_holder;
      ConstraintLayout operationHolder = ViewBindings.findChildViewById(rootView, id);
      if (operationHolder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a HorizontalScrollView; any other root
      // fails here with ClassCastException, and only after all eight children were found.
      return new ViewPanelLipBinding((HorizontalScrollView) rootView, clear, clearText, close,
          closeText, lipState, lipStateText, operationHolder, recyclerView);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
