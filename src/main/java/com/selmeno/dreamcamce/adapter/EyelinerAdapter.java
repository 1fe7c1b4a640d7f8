/*
 * Lists every eyeliner type as a RecyclerView row, with a thumbnail loaded by its sticker id from
 * the shared local sticker package. A click calls the base adapter's listener and then marks that
 * row as chosen. setCurChoose marks the row matching an existing sticker id, and resetChoose
 * removes the mark. Both the chosen index and the full-screen flag are read only during binding,
 * so changes show once rows are refreshed.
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

public class EyelinerAdapter extends BaseAdapter<CosmeticTypes.EyelinerType> {

    /**
     * Index of the highlighted row, or -1 when none is chosen.
     */
    private int curChoose = -1;
    private boolean isFullScreen;

    public EyelinerAdapter() {
        setItemList(new ArrayList<>(Arrays.asList(CosmeticTypes.EyelinerType.values())));
    }

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(ItemCosmeticBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<? extends ViewBinding> holder, int position) {
        ItemCosmeticBinding viewBinding = (ItemCosmeticBinding) holder.viewBinding;
        final CosmeticTypes.EyelinerType eyelinerType = data.get(position);
        // The name color is set on every bind, white in full-screen and grey otherwise, so a
        // recycled row never keeps the other mode's color.
        if (isFullScreen) {
            viewBinding.name.setTextColor(Color.WHITE);
        } else {
            viewBinding.name.setTextColor(0xFF9E9E9E);
        }
        StickerLocalPackage.shared()
                .loadThumb(StickerLocalPackage.shared().getSticker(eyelinerType.stickerId), viewBinding.icon);
        if (position == curChoose) {
            viewBinding.isChoose.setVisibility(View.VISIBLE);
        } else {
            viewBinding.isChoose.setVisibility(View.INVISIBLE);
        }
        // Rows are labelled by index, e.g. the first row shows 0.
        viewBinding.name.setText(String.valueOf(position));
        viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before curChoose is updated; notifyDataSetChanged then redraws
                // all rows so only the new row keeps the marker.
                if (listener != null) {
                    listener.onclick(view, eyelinerType, holder.getAdapterPosition());
                }
                curChoose = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The whole list is refreshed, so a row highlighted before loses its mark. With duplicate ids
     * the last match wins; with no match curChoose is left as it was.
     */
    public void setCurChoose(long existStickerId) {
        if (this.data != null) {
            for (int i = 0; i < this.data.size(); i++) {
                if (this.data.get(i).stickerId == existStickerId) {
                    this.curChoose = i;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void resetChoose() {
        // Redraws just the old row when its index is still in range. Clearing curChoose afterwards
        // still works because the rebind happens on a later layout pass and sees -1.
        if (this.curChoose != -1 && this.curChoose < this.data.size()) {
            notifyItemChanged(this.curChoose);
        }
        this.curChoose = -1;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
}
