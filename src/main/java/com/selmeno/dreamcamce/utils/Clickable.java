package com.selmeno.dreamcamce.utils;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable span that hands its clicks to a View.OnClickListener.
 */
public class Clickable extends ClickableSpan {

    private final View.OnClickListener listener;

    public Clickable(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The widget passed on is the view holding the span's text, not the span itself.
        listener.onClick(widget);
    }
}
