/*
 * Lists every eyebrow type as a RecyclerView row, each with a thumbnail from one of two sticker
 * ids. One adapter-wide eyebrow state picks which id is used for all rows. A row click notifies
 * the base adapter's listener and then marks that row as chosen. switchNextState flips the state,
 * redraws every row and tells the state-change listener. setCurChoose finds the row and state
 * whose sticker id matches a given one, so the matching thumbnails appear. curChoose and
 * eyebrowState are shared by binding, the click handler and these methods.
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

public class EyebrowAdapter extends BaseAdapter<CosmeticTypes.EyebrowType> {

    /**
     * Index into data of the highlighted row, or -1 when nothing is chosen; only getCurChooseItem
     * and resetChoose check it against the list size.
     */
    private int curChoose = -1;
    /**
     * Read only while rows bind, so a change shows after the next refresh of the rows.
     */
    private boolean isFullScreen;
    private OnEyeBrowStateChangeListener onEyeBrowStateChangeListener;

    /**
     * 初始状态：雾眉
     */
    private CosmeticTypes.EyebrowState eyebrowState = CosmeticTypes.EyebrowState.MistEyebrow;

    public EyebrowAdapter() {
        setItemList(new ArrayList<>(Arrays.asList(CosmeticTypes.EyebrowType.values())));
    }

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(ItemCosmeticBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent,
                false));
    }

    public CosmeticTypes.EyebrowState getEyebrowState() {
        return eyebrowState;
    }

    /**
     * 获取目前选择的bean，没有选则返回null
     */
    public CosmeticTypes.EyebrowType getCurChooseItem() {
        // The range check covers both -1 and an index left over from a longer list.
        if (curChoose >= 0 && curChoose < data.size())
            return data.get(curChoose);
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<? extends ViewBinding> holder, int position) {
        ItemCosmeticBinding viewBinding = (ItemCosmeticBinding) holder.viewBinding;
        final CosmeticTypes.EyebrowType eyebrowType = data.get(position);
        if (isFullScreen) {
            viewBinding.name.setTextColor(Color.WHITE);
        } else {
            viewBinding.name.setTextColor(0xFF9E9E9E);
        }
        // Unchosen rows use INVISIBLE rather than GONE, so the marker still takes its space and
        // the row layout does not shift.
        if (position == curChoose) {
            viewBinding.isChoose.setVisibility(View.VISIBLE);
        } else {
            viewBinding.isChoose.setVisibility(View.INVISIBLE);
        }
        viewBinding.name.setText(String.valueOf(position));
        // The state applies to every row at once: in MistEyebrow each thumbnail comes from
        // mistStickerId, otherwise each comes from mistyStickerId.
        if (eyebrowState == CosmeticTypes.EyebrowState.MistEyebrow) {
            StickerLocalPackage.shared()
                    .loadThumb(StickerLocalPackage.shared().getSticker(eyebrowType.mistStickerId), viewBinding.icon);
        }else {
            StickerLocalPackage.shared()
                    .loadThumb(StickerLocalPackage.shared().getSticker(eyebrowType.mistyStickerId), viewBinding.icon);
        }
        // The title resource replaces the position text set a few lines above, so the title is
        // what the row shows.
        viewBinding.name.setText(eyebrowType.titleResId);
        viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sees the clicked position before curChoose changes; the full
                // refresh afterwards moves the marker from the old row to the new one.
                if (listener != null) {
                    listener.onclick(view, eyebrowType, holder.getAdapterPosition());
                }
                curChoose = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 来回切换眉毛状态
     * MistEyebrow <=> MistyBrow
     */
    public void switchNextState(){
        if (eyebrowState == CosmeticTypes.EyebrowState.MistEyebrow) {
            eyebrowState = CosmeticTypes.EyebrowState.MistyBrow;
        } else {
            eyebrowState = CosmeticTypes.EyebrowState.MistEyebrow;
        }
        // Every row is redrawn because each thumbnail depends on the state; the listener is called
        // after that, with the new state.
        notifyDataSetChanged();
        if (onEyeBrowStateChangeListener != null) {
            onEyeBrowStateChangeListener.changeTo(eyebrowState);
        }
    }

    /**
     * Rows are scanned in order, testing the mist id before the misty id, and the first match sets
     * both the chosen row and the state. With no match, curChoose and the state stay as they were,
     * yet the listener is still called with the current state.
     */
    public void setCurChoose(long existStickerId) {
        if (this.data != null) {
            for (int i = 0; i < this.data.size(); i++) {
                if (existStickerId == this.data.get(i).mistStickerId) {
                    this.curChoose = i;
                    this.eyebrowState = CosmeticTypes.EyebrowState.MistEyebrow;
                    notifyDataSetChanged();
                    break;
                } else if(existStickerId == this.data.get(i).mistyStickerId){
                    this.curChoose = i;
                    this.eyebrowState = CosmeticTypes.EyebrowState.MistyBrow;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        if (onEyeBrowStateChangeListener != null) {
            onEyeBrowStateChangeListener.changeTo(eyebrowState);
        }
    }

    //取消选择状态
    public void resetChoose() {
        // Only the old row is redrawn, and only if its index is still in range. curChoose is
        // cleared right after, and the rebind runs on a later layout pass, so it already sees -1.
        if (this.curChoose != -1 && this.curChoose < this.data.size()) {
            notifyItemChanged(this.curChoose);
        }
        this.curChoose = -1;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setOnEyeBrowStateChangeListener(OnEyeBrowStateChangeListener onEyeBrowStateChangeListener) {
        this.onEyeBrowStateChangeListener = onEyeBrowStateChangeListener;
    }

    public interface OnEyeBrowStateChangeListener {
        void changeTo(CosmeticTypes.EyebrowState state);
    }
}
