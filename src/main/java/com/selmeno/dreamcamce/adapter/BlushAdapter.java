/*
 * Shows every BlushType value as a row with a sticker thumbnail and a chosen mark. Tapping a row
 * tells the listener, marks that row and refreshes the whole list. setCurChoose selects a row by
 * sticker id and resetChoose clears the selection. The full-screen flag switches the label colour
 * between white and grey.
 */
package com.selmeno.dreamcamce.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selmeno.dreamcamce.databinding.ItemCosmeticBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;

import java.util.ArrayList;
import java.util.Arrays;

import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

public class BlushAdapter extends BaseAdapter<CosmeticTypes.BlushType> {
    /**
     * -1 means no row is chosen; any other value is a row index.
     */
    private int curChoose = -1;
    private boolean isFullScreen;

    public BlushAdapter() {
        super();
        // The enum values are copied into an ArrayList because the list from Arrays.asList has a
        // fixed size, and addItem or deleteItem on it would throw.
        setItemList(new ArrayList<CosmeticTypes.BlushType>(Arrays.asList(CosmeticTypes.BlushType.values())));
    }

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(ItemCosmeticBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<? extends ViewBinding> holder, int position) {
        ItemCosmeticBinding binding = (ItemCosmeticBinding) holder.viewBinding;
        CosmeticTypes.BlushType blush = data.get(position);
        if(isFullScreen){
            binding.name.setTextColor(Color.WHITE);
        }else{
            // Opaque ARGB grey, used outside full screen.
            binding.name.setTextColor(0xFF9E9E9E);
        }
        // The thumbnail comes from the shared local sticker package, looked up by this item's
        // sticker id.
        StickerLocalPackage.shared().loadThumb(StickerLocalPackage.shared().getSticker(blush.stickerId), binding.icon);
        if (position == curChoose) {
            binding.isChoose.setVisibility(View.VISIBLE);
        } else {
            binding.isChoose.setVisibility(View.INVISIBLE);
        }

        // The label is the row index, so the third row reads 2.
        binding.name.setText(String.valueOf(position));
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // holder.getAdapterPosition gives the row's position now; the position
                    // captured when the row was bound can be stale after inserts or deletes.
                    listener.onclick(v,blush,holder.getAdapterPosition());
                }
                // The whole list is refreshed so that the row chosen before loses its mark when
                // this row gains one.
                curChoose = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * If several items share the sticker id, the last match wins. The whole list is refreshed, so
     * the row chosen before loses its mark.
     */
    public void setCurChoose(long value){
        if (data != null){
            for (int i=0;i<data.size();i++){
                if(data.get(i).stickerId==value){
                    curChoose = i;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void resetChoose(){
        if(curChoose!=-1){
            // Guards against an index left over after the list shrank. The refresh runs after
            // curChoose is set to -1, so the old row is redrawn without its mark.
            if(curChoose<data.size()){
                notifyItemChanged(curChoose);
            }
        }
        curChoose = -1;
    }

    public void setFullScreen(boolean fullScreen) {
        // Takes effect only when rows are bound again; no refresh is triggered here.
        isFullScreen = fullScreen;
    }
}
