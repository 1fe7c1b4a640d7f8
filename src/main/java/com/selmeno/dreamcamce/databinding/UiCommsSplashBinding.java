/*
 * Binds the ui_comms_splash layout, rooted at a FrameLayout, to typed references for its eight
 * required children, among them two FrameLayout containers, an image inside a RelativeLayout, and
 * confirm, cancel and tip texts. Every inflation ends in bind. It looks the children up in a fixed
 * order and creates the binding only when each is present. The first missing child is reported by
 * resource name through a NullPointerException.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class UiCommsSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout acuiSplashContainer;

  @NonNull
  public final ImageView acuiSplashImgKp;

  @NonNull
  public final RelativeLayout acuiSplashKp;

  @NonNull
  public final FrameLayout acuiYsxyContainer;

  @NonNull
  public final TextView privacyCancel;

  @NonNull
  public final TextView privacyOk;

  @NonNull
  public final TextView privacyTips1;

  @NonNull
  public final TextView privacyTips2;

  private UiCommsSplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout acuiSplashContainer, @NonNull ImageView acuiSplashImgKp,
      @NonNull RelativeLayout acuiSplashKp, @NonNull FrameLayout acuiYsxyContainer,
      @NonNull TextView privacyCancel, @NonNull TextView privacyOk, @NonNull TextView privacyTips1,
      @NonNull TextView privacyTips2) {
    this.rootView = rootView;
    this.acuiSplashContainer = acuiSplashContainer;
    this.acuiSplashImgKp = acuiSplashImgKp;
    this.acuiSplashKp = acuiSplashKp;
    this.acuiYsxyContainer = acuiYsxyContainer;
    this.privacyCancel = privacyCancel;
    this.privacyOk = privacyOk;
    this.privacyTips1 = privacyTips1;
    this.privacyTips2 = privacyTips2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiCommsSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiCommsSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation takes the parent only for layout params and never attaches. The separate addView
    // below attaches only on request, so the one-argument overload returns a detached root.
    View root = inflater.inflate(R.layout.ui_comms_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiCommsSplashBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Each lookup first stores its ID in id, so breaking out leaves id on the failure. For
    // example, with the four container and image lookups found and privacy_cancel absent, the
    // message names R.id.privacy_cancel and the last three texts are not searched.
    missingId: {
      id = R.id.acui_splash_container;
      FrameLayout acuiSplashContainer = ViewBindings.findChildViewById(rootView, id);
      if (acuiSplashContainer == null) {
        break missingId;
      }

      id = R.id.acui_splash_img_kp;
      ImageView acuiSplashImgKp = ViewBindings.findChildViewById(rootView, id);
      if (acuiSplashImgKp == null) {
        break missingId;
      }

      id = R.id.acui_splash_kp;
      RelativeLayout acuiSplashKp = ViewBindings.findChildViewById(rootView, id);
      if (acuiSplashKp == null) {
        break missingId;
      }

      id = R.id.acui_ysxy_container;
      FrameLayout acuiYsxyContainer = ViewBindings.findChildViewById(rootView, id);
      if (acuiYsxyContainer == null) {
        break missingId;
      }

      id = R.id.privacy_cancel;
      TextView privacyCancel = ViewBindings.findChildViewById(rootView, id);
      if (privacyCancel == null) {
        break missingId;
      }

      id = R.id.privacy_ok;
      TextView privacyOk = ViewBindings.findChildViewById(rootView, id);
      if (privacyOk == null) {
        break missingId;
      }

      // The two tip texts are separate children with their own IDs. Both must exist for binding to
      // succeed.
      id = R.id.privacy_tips1;
      TextView privacyTips1 = ViewBindings.findChildViewById(rootView, id);
      if (privacyTips1 == null) {
        break missingId;
      }

      id = R.id.privacy_tips2;
      TextView privacyTips2 = ViewBindings.findChildViewById(rootView, id);
      if (privacyTips2 == null) {
        break missingId;
      }

      // The cast requires the bound root to be a FrameLayout. Another root type fails here with
      // ClassCastException after all children were found.
      return new UiCommsSplashBinding((FrameLayout) rootView, acuiSplashContainer, acuiSplashImgKp,
          acuiSplashKp, acuiYsxyContainer, privacyCancel, privacyOk, privacyTips1, privacyTips2);
    }
    // getResourceName gives the failed ID as package:type/entry text, which makes the exception
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
