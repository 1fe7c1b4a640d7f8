/*
 * Lets the user pick a facial sticker from a horizontal list and stores the choice in the
 * CosmeticTuController given to the constructor. onCreateView inflates the binding, sets up the
 * list, title and buttons, then restores the controller's current selection as the highlighted
 * item. A tap on an item fills facialId, facialEnable and facialOpacity, applies them with
 * update() and passes "facialOpacity" to the panel listener. The clear button turns the effect off
 * and passes "facialEnable" instead. Close only notifies the listener.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.FacialAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelFacailBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class FacialPanel extends BasePanel implements View.OnClickListener {
    private ViewPanelFacailBinding binding;
    private FacialAdapter adapter;

    public FacialPanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Facial;
    }

    @Override
    protected View onCreateView(Context context) {
        // The binding is inflated without a parent view. initView has to come before
        // initCurChoose, since it is where the adapter is created.
        binding = ViewPanelFacailBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new FacialAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.closeText.setText(getCosmeticType().name);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.FacialType>() {
            @Override
            public void onclick(View v, CosmeticTypes.FacialType data, int position) {
                // Three property fields are written before update(). For example, picking an item
                // whose stickerId is 5 sets facialId to 5, facialEnable to 1, and facialOpacity to
                // the current value of the "facialOpacity" filter arg.
                cosmeticTuController.getProperty().facialId = data.stickerId;
                cosmeticTuController.getProperty().facialEnable = 1;
                cosmeticTuController.getProperty().facialOpacity = cosmeticTuController.getParameters().getFilterArg("facialOpacity").getValue();
                cosmeticTuController.update();
                // The matching "facialEnable" filter arg is raised to 1 after the property has
                // been applied.
                cosmeticTuController.getParameters().setFilterArg("facialEnable", 1);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("facialOpacity");
                }
            }

            @Override
            public boolean onLongClick(View v, CosmeticTypes.FacialType data, int position) {
                return false;
            }

            @Override
            public void onOperaClick(View v, CosmeticTypes.FacialType data, int position) {

            }
        });
        adjustImageViewFilter(binding.close, binding.clear);
        adjustTextViewTextColor(binding.closeText, binding.clearText);
    }

    private void initCurChoose() {
        // A facialId of 0 means nothing is selected, and clearing keeps the id but drops the enable
        // flag; in either case no item is highlighted.
        if (cosmeticTuController.getProperty().facialEnable == 1 && cosmeticTuController.getProperty().facialId != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().facialId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            // Only facialEnable is reset. facialId and facialOpacity keep their last values, and
            // the "facialEnable" filter arg is not changed by this branch.
            adapter.resetChoose();
            cosmeticTuController.getProperty().facialEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("facialEnable");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After this, adapter and binding are both null; onClearNote checks the adapter for that
        // reason.
        super.onDestroy();
        adapter.release();
        adapter = null;
        binding = null;
    }


    @Override
    public void onClearNote() {
        if (adapter != null) {
            adapter.resetChoose();
        }
    }
}
