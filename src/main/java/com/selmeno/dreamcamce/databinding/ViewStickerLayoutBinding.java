/*
 * Binds the three views of the view_sticker_layout layout: a VerticalSeekbar, a MidSeekbar and an
 * ImageView. Inflation does not create a separate root. It places the layout's views straight into
 * a parent supplied by the caller, and that parent becomes the binding's root. bind then searches
 * for the children inside it and throws, naming the first missing id, if one is absent.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.views.MidSeekbar;
import com.selmeno.dreamcamce.views.VerticalSeekbar;

import java.util.Objects;

public final class ViewStickerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final VerticalSeekbar stickerAlphaSeekbar;

  @NonNull
  public final MidSeekbar stickerRotateSeekbar;

  @NonNull
  public final ImageView stickerView;

  private ViewStickerLayoutBinding(@NonNull View rootView,
      @NonNull VerticalSeekbar stickerAlphaSeekbar, @NonNull MidSeekbar stickerRotateSeekbar,
      @NonNull ImageView stickerView) {
    this.rootView = rootView;
    this.stickerAlphaSeekbar = stickerAlphaSeekbar;
    this.stickerRotateSeekbar = stickerRotateSeekbar;
    this.stickerView = stickerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because it serves as the root; a null one fails here with a named
    // message instead of somewhere inside the inflater.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so the new views become children of parent, and
    // parent itself is what bind receives.
    inflater.inflate(R.layout.view_sticker_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStickerLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id tracks the lookup in progress so the failure message names the missing view;
    // sticker_alpha_seekbar is checked first.
    missingId: {
      id = R.id.sticker_alpha_seekbar;
      VerticalSeekbar stickerAlphaSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (stickerAlphaSeekbar == null) {
        break missingId;
      }

      id = R.id.sticker_rotate_seekbar;
      MidSeekbar stickerRotateSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (stickerRotateSeekbar == null) {
        break missingId;
      }

      id = R.id.sticker_view;
      ImageView stickerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      // rootView is kept as a plain View without a cast, since the root is whatever container the
      // caller supplied.
      return new ViewStickerLayoutBinding(rootView, stickerAlphaSeekbar, stickerRotateSeekbar,
          stickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
