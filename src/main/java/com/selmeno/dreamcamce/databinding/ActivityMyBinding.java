/*
 * Gives typed access to a screen whose LinearLayout root holds a Toolbar, a title TextView and
 * three RelativeLayout views bound as contusView, privacyView and serviceView. inflate builds the
 * tree from R.layout.activity_my, and bind resolves the five children. bind throws a
 * NullPointerException that names the first missing id.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class ActivityMyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contusView;

  @NonNull
  public final RelativeLayout privacyView;

  @NonNull
  public final RelativeLayout serviceView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMyBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout contusView,
      @NonNull RelativeLayout privacyView, @NonNull RelativeLayout serviceView,
      @NonNull TextView titleView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contusView = contusView;
    this.privacyView = privacyView;
    this.serviceView = serviceView;
    this.titleView = titleView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run contus_view, privacy_view, service_view, titleView, toolbar. The last two ids
    // are not snake_case, so their R.id names match the field names exactly.
    missingId: {
      id = R.id.contus_view;
      RelativeLayout contusView = ViewBindings.findChildViewById(rootView, id);
      if (contusView == null) {
        break missingId;
      }

      id = R.id.privacy_view;
      RelativeLayout privacyView = ViewBindings.findChildViewById(rootView, id);
      if (privacyView == null) {
        break missingId;
      }

      id = R.id.service_view;
      RelativeLayout serviceView = ViewBindings.findChildViewById(rootView, id);
      if (serviceView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is any
      // other type.
      return new ActivityMyBinding((LinearLayout) rootView, contusView, privacyView, serviceView,
          titleView, toolbar);
    }
    // Reached only through a break. If titleView and contus_view are both absent, the message
    // names contus_view, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
