/*
 * Shows a custom tip dialog with a title, a message and one button, all set through chainable
 * setters that return the same dialog. The setters only store values, and onCreate copies them
 * into the inflated views when the dialog is first shown, so set them before show(). The button
 * forwards clicks to the stored ClickListener, and dismiss() drops the view binding and the
 * listener.
 */
package com.selmeno.dreamcamce.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.DialogTipsBinding;

public class TipsDialog extends AlertDialog {
    private DialogTipsBinding binding;
    private String title = "";
    private String tips = "";
    private String ok = "";
    private ClickListener listener = null;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.dialog_tips);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the layout's own drawing show, and the width
        // fills the screen while the height wraps the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_tips);
        binding = DialogTipsBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        // The text is copied here, so setter calls made after the dialog has been created do not
        // change the views.
        binding.title.setText(title);
        binding.tips.setText(tips);
        binding.ok.setText(ok);
        binding.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing and the button does not close the
                // dialog by itself.
                if (listener != null) {
                    listener.click(view, TipsDialog.this);
                }
            }
        });
    }

    /**
     * This String overload returns the dialog for chaining, and String arguments pick it over the
     * inherited CharSequence setTitle.
     */
    public TipsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipsDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public TipsDialog setNavigationButtonText(String ok) {
        this.ok = ok;
        return this;
    }

    public TipsDialog setOnClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TipsDialog setDismissOutside(boolean isDismiss) {
        super.setCanceledOnTouchOutside(isDismiss);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The button's click handler reads this field, so a dialog shown again after dismiss needs
        // setOnClickListener called again.
        binding = null;
        listener = null;
    }

    /**
     * The callback receives the dialog so that it can dismiss it.
     */
    public interface ClickListener {
        void click(View v, TipsDialog dialog);
    }
}
