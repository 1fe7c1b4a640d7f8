/*
 * Shows filter options as rows with thumbnails and names, and marks the row whose id matches the
 * linked controller's current filter. A thumbnail click pushes that option into the controller and
 * updates it. It then passes the option to the base adapter's listener, or, with no listener,
 * refreshes the list itself so the mark moves. linkController sets the controller and release
 * drops it.
 */
package com.selmeno.dreamcamce.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selmeno.dreamcamce.databinding.ItemFilterBinding;
import com.selmeno.dreamcamce.lorvinia.controller.FilterTuController;
import com.selmeno.dreamcamce.utils.AndroidUtils;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

public class FilterItemAdapter extends BaseAdapter<FilterOption> {

    private String groupName;
    private FilterTuController controller;

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<ItemFilterBinding>(ItemFilterBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<? extends ViewBinding> holder, int position) {
        ItemFilterBinding viewBinding = (ItemFilterBinding) holder.viewBinding;
        final FilterOption bean = data.get(position);
        FilterLocalPackage.shared().loadFilterThumb(viewBinding.icon, bean);
        viewBinding.name.setText(AndroidUtils.getStringByResString(holder.itemView.getContext(), bean.name));
        // Matching is by id, not by object. Every part of the condition must hold, so with no
        // controller or no current filter no row is marked.
        if (controller != null && controller.getCurFilterOption() != null
                && controller.getCurFilterOption().id == bean.id) {
            // The active row gets a color filter and hides its name; other rows clear both, since
            // recycled views keep their last look.
            viewBinding.icon.setColorFilter(0x99000000);
            viewBinding.name.setVisibility(View.GONE);
        } else {
            viewBinding.icon.clearColorFilter();
            viewBinding.name.setVisibility(View.VISIBLE);
        }
        viewBinding.icon.setOnClickListener(view -> {
            if (controller != null) {
                // The controller is configured and updated before the listener runs, so the
                // listener already sees the new filter in effect.
                controller.setConfig(bean);
                controller.update();
            }
            // With a listener set the adapter does not refresh itself, so moving the active mark
            // is left to the listener's side.
            if (listener != null) {
                // The position passed is the one captured when the row was bound, not re-read at
                // click time.
                listener.onclick(view, bean, position);
            } else notifyDataSetChanged();
        });
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void linkController(FilterTuController controller) {
        this.controller = controller;
    }

    @Override
    public void release() {
        super.release();
        this.controller = null;
    }
}
