/*
 * A RecyclerView subclass that adds no behavior. It only forwards the context and attributes,
 * which lets layouts inflate it.
 */
package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MRecyclerView extends RecyclerView {

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
