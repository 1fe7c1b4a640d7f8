/*
 * Generic RecyclerView adapter base that keeps a list of items and an item-click listener.
 * Subclasses inflate a ViewBinding for each row, and BaseViewHolder keeps that binding so rows can
 * be bound without findViewById. The list methods change data only and send no notify calls, so
 * callers must refresh the view themselves.
 */
package com.selmeno.dreamcamce.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<B> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder<? extends ViewBinding>> {

    protected List<B> data;
    protected OnItemClickListener<B> listener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return null == data ? 0 : data.size();
    }

    public void setItemList(List<B> data) {
        // Keeps the caller's list object itself, so later changes by either side are seen by the
        // other.
        this.data = data;
    }

    public void addItem(B b) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // New items go in at index 0 and push every existing item one position down.
        data.add(0, b);
    }

    public boolean deleteItem(int position) {
        // Out-of-range positions, or no list at all, leave the data unchanged and return false.
        if (data == null || position < 0 || position >= data.size()) {
            return false;
        } else {
            data.remove(position);
            return true;
        }
    }

    public void setListener(OnItemClickListener<B> listener) {
        this.listener = listener;
    }

    public void release() {
        if (data != null) {
            // Empties the shared list itself, so a list passed to setItemList is emptied for its
            // owner as well.
            data.clear();
        }
    }


    public static class BaseViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {
        public VB viewBinding;

        public BaseViewHolder(VB itemBinding) {
            super(itemBinding.getRoot());
            this.viewBinding = itemBinding;
        }
    }

    public interface OnItemClickListener<B> {
        void onclick( View view, B item, int position);

        boolean onLongClick(View view, B item, int position);

        void onOperaClick(View view, B item, int position);
    }
}
