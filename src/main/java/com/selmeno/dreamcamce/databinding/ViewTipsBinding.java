/*
 * Binds the view_tips layout, a FrameLayout holding four TextViews. Inflation delegates to bind,
 * which resolves the children by id in declaration order. It either constructs the binding or
 * throws a NullPointerException naming the first missing id.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class ViewTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView privacyCancel;

  @NonNull
  public final TextView privacyOk;

  @NonNull
  public final TextView privacyTips1;

  @NonNull
  public final TextView privacyTips2;

  /**
   * Private, so instances come only from bind, after each child has been found.
   */
  private ViewTipsBinding(@NonNull FrameLayout rootView, @NonNull TextView privacyCancel,
      @NonNull TextView privacyOk, @NonNull TextView privacyTips1, @NonNull TextView privacyTips2) {
    this.rootView = rootView;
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
  public static ViewTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the returned root stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the root is added afterwards when attachToParent is
    // true, so parent must be non-null in that case. In both cases bind receives the layout root,
    // not the parent.
    View root = inflater.inflate(R.layout.view_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTipsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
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

      // The cast requires the layout root to be a FrameLayout; it runs only once all four
      // TextViews were found.
      return new ViewTipsBinding((FrameLayout) rootView, privacyCancel, privacyOk, privacyTips1,
          privacyTips2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
