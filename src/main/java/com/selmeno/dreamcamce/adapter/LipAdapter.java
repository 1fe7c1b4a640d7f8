/*
 * Drives a list of lipstick choices. The constructor loads every LipstickType value.
 * onBindViewHolder draws each row with its icon, its title and a selection mark. A row click
 * reports to the inherited listener and then moves the selection. Two pieces of state sit beside
 * the list: the chosen index curChoose, which is -1 for none, and a finish state lipState.
 * switchNextState and setCurChoose change lipState and tell an optional OnLipStateChangeListener.
 * setCurChoose restores an earlier pick from a color value and a type code, while resetChoose
 * clears the pick.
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

/**
 * 口红提供的Adapter
 */

public class LipAdapter extends BaseAdapter<CosmeticTypes.LipstickType> {

    public LipAdapter() {
        // Arrays.asList gives a fixed-size view of the array, so it is wrapped in a new ArrayList
        // to give the base class a resizable list.
        setItemList(new ArrayList<>(Arrays.asList(CosmeticTypes.LipstickType.values())));
    }

    @NonNull
    @Override
    public BaseViewHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attaching because the RecyclerView, not the inflater, adds the row to
        // its parent.
        return new BaseViewHolder<>(ItemCosmeticBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false));
    }

    private CosmeticTypes.LipstickState lipState = CosmeticTypes.LipstickState.Matte;

    public CosmeticTypes.LipstickState getLipState() {
        return lipState;
    }

    /**
     * Index into data of the marked row, where -1 means no row is chosen. getCurChooseItem returns
     * null for -1 or for any index at or beyond data.size().
     */
    private int curChoose = -1;

    public CosmeticTypes.LipstickType getCurChooseItem() {
        if (curChoose >= 0 && curChoose < data.size()) {
            return data.get(curChoose);
        }
        return null;
    }

    private boolean isFullScreen;

    @Override
    public void onBindViewHolder(final BaseViewHolder<? extends ViewBinding> holder, final int position) {
        ItemCosmeticBinding itemView = (ItemCosmeticBinding) holder.viewBinding;
        final CosmeticTypes.LipstickType lipstickType = data.get(position);
        // Text color follows isFullScreen only when a row is bound, so a change made through
        // setFullScreen shows only after the rows are redrawn.
        if (isFullScreen) {
            itemView.name.setTextColor(Color.WHITE);
        } else {
            itemView.name.setTextColor(0xFF9E9E9E);
        }
        if (position == curChoose) {
            itemView.isChoose.setVisibility(View.VISIBLE);
        } else {
            itemView.isChoose.setVisibility(View.INVISIBLE);
        }
        itemView.icon.setImageResource(lipstickType.mIconId);
        itemView.name.setText(lipstickType.mTitleId);
        itemView.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // holder.getAdapterPosition() is read at click time instead of position, so
                    // the reported and stored index stay right if rows have moved since this bind.
                    listener.onclick(v, lipstickType, holder.getAdapterPosition());
                }
                curChoose = holder.getAdapterPosition();
                // Redraws every row so the mark leaves the old choice and appears on the new one.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 切换到下一个状态
     */
    public void switchNextState() {
        // Cycles Matte to Moisturizing to Moisturize and back to Matte. The rows are redrawn
        // before the listener hears the new state.
        if (lipState == CosmeticTypes.LipstickState.Matte) {
            lipState = CosmeticTypes.LipstickState.Moisturizing;
        } else if (lipState == CosmeticTypes.LipstickState.Moisturizing) {
            lipState = CosmeticTypes.LipstickState.Moisturize;
        } else {
            lipState = CosmeticTypes.LipstickState.Matte;
        }
        notifyDataSetChanged();
        if (onLipStateChangeListener != null) {
            onLipStateChangeListener.changeTo(lipState);
        }
    }

    /**
     * 设置已选的项目
     */
    public void setCurChoose(int color, int type) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // The first row whose mColor equals color wins. If no row matches, curChoose keeps
                // its old value.
                if (color == data.get(i).mColor) {
                    curChoose = i;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        // With no break, the last state whose mType matches wins. An unknown type leaves lipState
        // as it was, yet the listener below is still told.
        for (int i = 0; i < CosmeticTypes.LipstickState.values().length; i++) {
            if (type == CosmeticTypes.LipstickState.values()[i].mType) {
                lipState = CosmeticTypes.LipstickState.values()[i];
            }
        }
        if (onLipStateChangeListener != null) {
            onLipStateChangeListener.changeTo(lipState);
        }
    }

    public void resetChoose() {
        if (curChoose != -1) {
            if (curChoose < data.size()) {
                // The rebind runs on a later layout pass, after curChoose has become -1 below, so
                // the old row is drawn without its mark.
                notifyItemChanged(curChoose);
            }
        }
        curChoose = -1;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setOnLipStateChangeListener(OnLipStateChangeListener listener) {
        onLipStateChangeListener = listener;
    }

    private OnLipStateChangeListener onLipStateChangeListener;

    public interface OnLipStateChangeListener {
        void changeTo(CosmeticTypes.LipstickState state);
    }
}
