/*
 * Shows every CosmeticSet value as an icon and name, tinted for full-screen or normal mode. When a
 * CosmeticTuController is set, each row reads the controller's filter value for the item's
 * paraName and shows an in-use mark when that value is exactly 1. Taps go to the listener, and no
 * selection state is kept. release empties the list and drops the controller and context.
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
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

import java.util.ArrayList;
import java.util.Arrays;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class CosmeticAdapter extends BaseAdapter<CosmeticTypes.CosmeticSet> {

    private CosmeticTuController cosmeticTuController;

    private Context context;

    private boolean isFullScreen = false;

    public CosmeticAdapter(Context context) {
        super();
        // Copied into an ArrayList so that addItem and deleteItem can change the list's size.
        setItemList(new ArrayList<CosmeticTypes.CosmeticSet>(Arrays.asList(CosmeticTypes.CosmeticSet.values())));
        this.context= context;
    }

    public void setFullScreen(boolean fullScreen) {
        this.isFullScreen = fullScreen;
    }

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(ItemBeautyBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<? extends ViewBinding> holder, int position) {
        ItemBeautyBinding binding = (ItemBeautyBinding) holder.viewBinding;
        CosmeticTypes.CosmeticSet cosmetic = data.get(position);
        // log.d does nothing with its arguments, so this line writes no output.
        log.d(cosmetic.imgResId);
        binding.icon.setImageResource(cosmetic.imgResId);
        binding.name.setText(cosmetic.name);
        // In full screen the icon and label use the _w colour lists; otherwise they use the normal
        // ones.
        if (this.isFullScreen){
            binding.icon.setImageTintList(AppCompatResources.getColorStateList(context,R.color.color_beauty_w));
            binding.name.setTextColor(AppCompatResources.getColorStateList(context,R.color.color_beauty_text_w));
        }else {
            binding.icon.setImageTintList(AppCompatResources.getColorStateList(context,R.color.color_beauty));
            binding.name.setTextColor(AppCompatResources.getColorStateList(context,R.color.color_beauty_text));
        }
        // With no controller, or no filter value for this paraName, the in-use mark keeps whatever
        // visibility the recycled row already had.
        if(cosmeticTuController!=null) {
            SelesParameters.FilterArg filterArg = cosmeticTuController.getParameters().getFilterArg(cosmetic.paraName);
            if(filterArg!=null){
                log.d(filterArg.getKey(), " in used",filterArg.getValue()==1);
                // Only exactly 1.0 counts as in use; a value of 0.5 hides the mark.
                if(filterArg.getValue()== 1.0F){
                    binding.inUsed.setVisibility(View.VISIBLE);
                }else {
                    binding.inUsed.setVisibility(View.INVISIBLE);
                }
            }
        }
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Reports the holder's current adapter position rather than the position
                    // captured when the row was bound.
                    listener.onclick(v,cosmetic,holder.getAdapterPosition());
                }
            }
        });
    }

    public void setCosmeticTuController(CosmeticTuController cosmeticTuController) {
        // The marks reflect the controller only when rows are next bound; setting it does not
        // refresh them.
        this.cosmeticTuController = cosmeticTuController;
    }

    @Override
    public void release() {
        // After this the item count is 0, so no rows are bound until a new list is set.
        super.release();
        cosmeticTuController = null;
        context = null;
    }
}
