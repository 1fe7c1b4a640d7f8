/*
 * Lists the filters of one filter group horizontally, bound to a filter controller given by the
 * caller. Tapping an item only tells the config-change listener. onChange and release come from
 * the popup's NotifyAdapterChangeData interface: the first redraws the list, the second removes
 * this fragment from its manager.
 */
package com.selmeno.dreamcamce.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.FilterItemAdapter;
import com.selmeno.dreamcamce.databinding.FragmentFilterItemBinding;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.popup.PopupFilter;
import com.selmeno.dreamcamce.lorvinia.controller.FilterTuController;
import com.selmeno.dreamcamce.lorvinia.controller.NotifyConfigChange;

import java.util.ArrayList;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

public class FilterItemFragment extends Fragment implements PopupFilter.NotifyAdapterChangeData {
    private FragmentFilterItemBinding binding;
    private FilterItemAdapter adapter;
    private FilterGroup filterGroup;
    private FilterTuController filterTuController;
    private NotifyConfigChange configChangeListener;

    /** For the system's restore; without a filter group the fragment builds no view. */
    public FilterItemFragment() {
    }

    /**
     * The group, controller and listener are kept as given; the group's filters reach the adapter
     * only when the view is created.
     */
    public FilterItemFragment(NotifyConfigChange configChangeListener, FilterGroup filterGroup, FilterTuController filterTuController) {
        this.filterGroup = filterGroup;
        this.filterTuController = filterTuController;
        this.configChangeListener = configChangeListener;
    }

    /**
     * After releasing the adapter, every held reference is nulled, including the click listener,
     * so the fragment keeps nothing after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        filterGroup = null;
        filterTuController = null;
        // A restored fragment without a filter group has no adapter.
        if (adapter != null) adapter.release();
        adapter = null;
        binding = null;
        onItemClickListener = null;
        configChangeListener = null;
        log.d("fra destroy");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A system-recreated fragment has no filter group, so it returns no view and builds no
        // adapter.
        if (filterGroup == null) return null;
        binding = FragmentFilterItemBinding.inflate(inflater, container, false);
        initView();
        log.d("fragment on createView");
        return binding.getRoot();
    }

    private void initView() {
        adapter = new FilterItemAdapter();
        adapter.setListener(onItemClickListener);
        adapter.linkController(filterTuController);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        // The adapter gets the group's code and its own ArrayList copy of the filters, so later
        // changes to the group's list do not reach the adapter.
        adapter.setGroupName(filterGroup.code);
        adapter.setItemList(new ArrayList<>(filterGroup.filters));
        adapter.notifyDataSetChanged();
    }

    private BaseAdapter.OnItemClickListener<FilterOption> onItemClickListener = new BaseAdapter.OnItemClickListener<FilterOption>() {

        @Override
        public void onclick(View view, FilterOption item, int position) {
            // Only the config-change listener is told; the tapped item and its position are not
            // used here.
            configChangeListener.onChange();
        }

        @Override
        public void onOperaClick(View v, FilterOption item, int position) {

        }

        @Override
        public boolean onLongClick(View v, FilterOption item, int position) {
            return false;
        }
    };

    @Override
    public void onChange() {
        log.d(this, "change");
        // The adapter is null before the view exists and after onDestroy, so a change notice then
        // does nothing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the host has saved its state,
     * though it is then not kept in that saved state.
     */
    @Override
    public void release() {
        log.d("on release");
        // Removed through the FragmentManager, so onDestroy runs once, in the lifecycle.
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
