/*
 * Lists every face-reshaping option with its icon and name, tinted for full-screen or normal mode,
 * and marks the clicked row as selected. When a controller is set, each row also shows an in-use
 * marker whenever that option's filter argument is not zero. A click records the previous and new
 * positions, redraws both rows, then passes the option and new position to the base adapter's
 * listener. resetState drops the selection. The context serves the color lookups in binding and is
 * cleared by release, after which those lookups would get null.
 */
package com.selmeno.dreamcamce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewbinding.ViewBinding;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.ItemBeautyBinding;
import com.selmeno.dreamcamce.enums.FacePlasticSet;
import com.selmeno.dreamcamce.lorvinia.controller.FacePlasticTuController;

import java.util.ArrayList;
import java.util.Arrays;

public class FacePlasticAdapter extends BaseAdapter<FacePlasticSet> {

    /**
     * Used only to resolve the color state lists while rows bind.
     */
    private Context context;
    /**
     * 上次被点击的元素
     */
    private int lastClickPosition = -1;
    /**
     * 当前被点击的元素
     */
    private int curClickPosition = -1;
    private boolean isFullScreen = false;
    private FacePlasticTuController facePlasticTuController;

    public FacePlasticAdapter(Context context) {
        setItemList(new ArrayList<>(Arrays.asList(FacePlasticSet.values())));
        this.context = context;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(ItemBeautyBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<? extends ViewBinding> holder, int position) {
        final ItemBeautyBinding viewBinding = (ItemBeautyBinding) holder.viewBinding;
        final FacePlasticSet facePlastic = data.get(position);
        viewBinding.icon.setImageResource(facePlastic.imgResId);
        viewBinding.name.setText(facePlastic.name);
        if (isFullScreen) {
            viewBinding.icon.setImageTintList(AppCompatResources.getColorStateList(context, R.color.color_beauty_w));
            viewBinding.name.setTextColor(AppCompatResources.getColorStateList(context, R.color.color_beauty_text_w));
        } else {
            viewBinding.icon.setImageTintList(AppCompatResources.getColorStateList(context, R.color.color_beauty));
            viewBinding.name.setTextColor(AppCompatResources.getColorStateList(context, R.color.color_beauty_text));
        }
        //被选中的背景色显示
        if (curClickPosition == position) {
            viewBinding.name.setSelected(true);
            viewBinding.icon.setSelected(true);
        } else {
            viewBinding.icon.setSelected(false);
            viewBinding.name.setSelected(false);
        }
        //检查是否有数值，有则呈现 使用中
        if (facePlasticTuController != null) {
            // Only an exact 0f hides the marker; any other value, e.g. 0.3, shows it.
            if (facePlasticTuController.getParameters().getFilterArg(facePlastic.parameter)
                    .getValue() == 0f) {
                viewBinding.inUsed.setVisibility(View.INVISIBLE);
            } else {
                viewBinding.inUsed.setVisibility(View.VISIBLE);
            }
        }
        // 上次点击的元素取消选中
        if (lastClickPosition == position && lastClickPosition != curClickPosition) {
            viewBinding.name.setSelected(false);
            lastClickPosition = curClickPosition;
        }
        viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old current position must be saved as last before it is overwritten, and
                // then both rows are redrawn. On the first click last becomes -1, so only the new
                // row is redrawn.
                lastClickPosition = curClickPosition;
                curClickPosition = holder.getAdapterPosition();
                notifyItemChanged(curClickPosition);
                if (lastClickPosition != -1) {
                    notifyItemChanged(lastClickPosition);
                }
                // 点击事件回调
                if (listener != null) {
                    listener.onclick(view, facePlastic, curClickPosition);
                }
            }
        });
    }

    public void resetState() {
        // Redraws the selected row only if there is one. The rebind comes later, after the index
        // is already -1, so the highlight disappears.
        if (curClickPosition != -1) {
            notifyItemChanged(curClickPosition);
            curClickPosition = -1;
        }
    }

    public void setFacePlasticTuController(FacePlasticTuController facePlasticTuController) {
        this.facePlasticTuController = facePlasticTuController;
    }

    @Override
    public void release() {
        super.release();
        this.context = null;
    }
}
