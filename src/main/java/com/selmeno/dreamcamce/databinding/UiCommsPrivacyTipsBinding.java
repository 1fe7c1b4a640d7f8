/*
 * Binds the ui_comms_privacy_tips layout, rooted at a FrameLayout, to typed references for four
 * required children: a back image, a WebView and two texts. Both inflate overloads end in bind. It
 * searches for each child in a fixed order and constructs the binding only when all are found.
 * Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class UiCommsPrivacyTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final WebView myYsWebview;

  @NonNull
  public final TextView privacyCopyRight;

  @NonNull
  public final TextView privacyTitle;

  private UiCommsPrivacyTipsBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull WebView myYsWebview, @NonNull TextView privacyCopyRight,
      @NonNull TextView privacyTitle) {
    this.rootView = rootView;
    this.back = back;
    this.myYsWebview = myYsWebview;
    this.privacyCopyRight = privacyCopyRight;
    this.privacyTitle = privacyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiCommsPrivacyTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiCommsPrivacyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. The explicit addView below is
    // the sole place the root is attached, and it runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.ui_comms_privacy_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiCommsPrivacyTipsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id tracks the lookup in progress, so a break leaves it on the failed ID. For example, if
    // back is found but my_ys_webview is absent, the message names R.id.my_ys_webview and the two
    // text lookups never run.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // The WebView is fetched like any other child. Binding only stores the reference and neither
      // configures it nor loads content.
      id = R.id.my_ys_webview;
      WebView myYsWebview = ViewBindings.findChildViewById(rootView, id);
      if (myYsWebview == null) {
        break missingId;
      }

      id = R.id.privacy_copy_right;
      TextView privacyCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (privacyCopyRight == null) {
        break missingId;
      }

      id = R.id.privacy_title;
      TextView privacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyTitle == null) {
        break missingId;
      }

      // The constructor runs only after all four lookups succeed, and the cast requires the root
      // to be a FrameLayout or it throws ClassCastException.
      return new UiCommsPrivacyTipsBinding((FrameLayout) rootView, back, myYsWebview,
          privacyCopyRight, privacyTitle);
    }
    // The integer ID is turned into its resource name so the exception identifies which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
