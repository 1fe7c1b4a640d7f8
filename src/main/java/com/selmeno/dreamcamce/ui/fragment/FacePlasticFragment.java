/*
 * Shows a horizontal list of face-shape adjustments; tapping one makes it current and points the
 * seek bar at its controller parameter, and seek bar moves write back to that parameter in whole
 * percents. The seek bar and the two text views come from the caller and are written by taps,
 * clears and visibility changes. The clear button deletes the controller's filter, resets its
 * parameters and the adapter's state, and hides the seek bar.
 */
package com.selmeno.dreamcamce.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.FacePlasticAdapter;
import com.selmeno.dreamcamce.databinding.FragmentFacePlasticBinding;
import com.selmeno.dreamcamce.enums.FacePlasticSet;
import com.selmeno.dreamcamce.lorvinia.controller.FacePlasticTuController;
import com.selmeno.dreamcamce.utils.TuControlHelper;

import java.util.Locale;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class FacePlasticFragment extends Fragment implements View.OnClickListener {
    private FragmentFacePlasticBinding binding;
    private FacePlasticTuController facePlasticTuController;
    private FacePlasticAdapter adapter;
    /**
     * Adjustment the seek bar edits; null until the first tap, and kept across clears and hiding,
     * so showing again restores it if its argument exists.
     */
    private FacePlasticSet curPlastic;

    private boolean isFullScreen;
    private TextView nameView;
    private TextView percentageView;
    private SeekBar seekBar;

    /** For the system's restore; without a controller the fragment builds no view. */
    public FacePlasticFragment() {
    }

    /**
     * Stores the caller's views, then reads the controller from the helper, which must not be
     * null.
     */
    public FacePlasticFragment(TuControlHelper tuControlHelper, boolean isFullScreen, SeekBar seekBar, TextView nameView, TextView percentageView) {
        this.isFullScreen = isFullScreen;
        this.seekBar = seekBar;
        this.nameView = nameView;
        this.percentageView = percentageView;
        facePlasticTuController = tuControlHelper.getFacePlasticTuController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A system-recreated fragment has no controller, so it returns no view and builds no
        // adapter.
        if (facePlasticTuController == null) return null;
        binding = FragmentFacePlasticBinding.inflate(inflater, container, false);
        initView();
        return binding.getRoot();
    }

    private void initView() {
        binding.clear.setOnClickListener(this);
        binding.clear.setImageResource(isFullScreen ? R.drawable.ic_clear_w : R.drawable.ic_clear);
        binding.clearText.setTextColor(isFullScreen ? Color.WHITE :0xFF9E9E9E);
        if (adapter == null) {
            adapter = new FacePlasticAdapter(getContext());
            adapter.setFacePlasticTuController(facePlasticTuController);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            binding.recyclerView.setLayoutManager(layoutManager);
            binding.recyclerView.setAdapter(adapter);
            adapter.setFullScreen(isFullScreen);
            adapter.setListener(new BaseAdapter.OnItemClickListener<FacePlasticSet>() {

                @Override
                public void onclick(View view, FacePlasticSet item, int position) {
                    // curPlastic is set before setProgress, so a progress change writes the
                    // truncated percent back to item.parameter: a value of 0.876 shows "87%" and
                    // is stored again as 0.87.
                    curPlastic = item;
                    seekBar.setVisibility(View.VISIBLE);
                    nameView.setText(item.name);
                    SelesParameters.FilterArg filterArg = facePlasticTuController.getParameters().getFilterArg(item.parameter);
                    // A parameter without a filter argument still shows the seek bar and name, but
                    // the progress and percentage keep their previous values.
                    if (filterArg != null) {
                        percentageView.setText(String.format(Locale.getDefault(), "%d%%", (int) (filterArg.getValue() * 100)));
                        seekBar.setProgress((int) (filterArg.getValue() * 100));
                    }
                }

                @Override
                public void onOperaClick(View v, FacePlasticSet item, int position) {

                }

                @Override
                public boolean onLongClick(View v, FacePlasticSet item, int position) {
                    return false;
                }
            });
        }
        initSeekBar();
    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The parameter is written only when an adjustment is current, while the
                // percentage text follows every move.
                if (curPlastic != null)
                    facePlasticTuController.getParameters().setFilterArg(curPlastic.parameter, progress / 100F);
                percentageView.setText(String.format(Locale.getDefault(), "%d%%", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // When the current adjustment sits at 0 as a drag starts or ends, the list is
                // redrawn so its items can reflect the zero value.
                if (seekBar.getProgress() == 0 && curPlastic != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (curPlastic != null && seekBar.getProgress() == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding empties and hides the caller's controls but keeps curPlastic for when the
        // fragment is shown again.
        if (hidden) {
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
        } else {
            // The listener is set again on showing, so seek bar moves go to this fragment's
            // controller.
            initSeekBar();
            if (curPlastic != null) {
                SelesParameters.FilterArg filterArg = facePlasticTuController.getParameters().getFilterArg(curPlastic.parameter);
                // The controls are restored only if the current adjustment's argument exists;
                // otherwise they stay hidden.
                if (filterArg != null) {
                    seekBar.setVisibility(View.VISIBLE);
                    nameView.setText(curPlastic.name);
                    percentageView.setText(String.format(Locale.getDefault(), "%d%%", (int) (filterArg.getValue() * 100)));
                    seekBar.setProgress((int) (filterArg.getValue() * 100));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A restored fragment without a controller has no adapter.
        if (adapter != null) adapter.release();
        // The caller's views are dropped so the destroyed fragment no longer holds them.
        seekBar = null;
        nameView = null;
        percentageView = null;
        binding = null;
    }

    @Override
    public void onClick(View v) {
        // Clearing deletes the controller's filter before resetting its parameters, then resets
        // the adapter's selection state and hides the controls; curPlastic is left as it was.
        if (v == binding.clear) {
            facePlasticTuController.deleteFilter();
            facePlasticTuController.getParameters().reset();
            adapter.resetState();
            adapter.notifyDataSetChanged();
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
        }
    }
}
