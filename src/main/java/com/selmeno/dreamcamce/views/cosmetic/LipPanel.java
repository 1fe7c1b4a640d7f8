/*
 * Offers lipstick colours in a horizontal list plus a button that cycles through lipstick states
 * (styles), and writes colour, style, enable flag and opacity into the CosmeticTuController given
 * to the constructor. The colour comes from the tapped item and the style from the adapter's
 * current state, so either a colour tap or a state change can rewrite the property and call
 * update(). onCreateView wires the list, the close, clear and state buttons, then restores the
 * stored colour and style. Clearing disables the effect, and onDestroy releases the adapter and
 * nulls both references.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.LipAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelLipBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class LipPanel extends BasePanel implements View.OnClickListener {

    private ViewPanelLipBinding binding;

    private LipAdapter adapter;

    public LipPanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Lipstick;
    }

    @Override
    protected View onCreateView(Context context) {
        binding = ViewPanelLipBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new LipAdapter();
        // The full-screen flag from the constructor is passed to the adapter before the adapter is
        // attached to the list.
        adapter.setFullScreen(isFullScreen);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.closeText.setText(getCosmeticType().name);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.lipState.setOnClickListener(this);
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.LipstickType>() {
            @Override
            public void onclick(View v, CosmeticTypes.LipstickType data, int position) {
                // The style is not part of the tapped item: it is read from the adapter's current
                // lip state, while the colour comes from the item itself.
                cosmeticTuController.getProperty().lipStyle = adapter.getLipState().mType;
                cosmeticTuController.getProperty().lipEnable = 1;
                cosmeticTuController.getProperty().lipColor = data.mColor;
                cosmeticTuController.getProperty().lipOpacity = cosmeticTuController.getParameters().getFilterArg("lipOpacity").getValue();
                cosmeticTuController.update();
                cosmeticTuController.getParameters().setFilterArg("lipEnable", 1);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("lipOpacity");
                }
            }

            @Override
            public boolean onLongClick(View v, CosmeticTypes.LipstickType data, int position) {
                return false;
            }

            @Override
            public void onOperaClick(View v, CosmeticTypes.LipstickType data, int position) {

            }
        });
        adapter.setOnLipStateChangeListener(new LipAdapter.OnLipStateChangeListener() {
            @Override
            public void changeTo(CosmeticTypes.LipstickState state) {
                // A state change is pushed to the controller only when a colour is already chosen.
                // With nothing chosen, the property and update() are left alone, but the button's
                // icon and label below still follow the new state.
                CosmeticTypes.LipstickType curChooseItem = adapter.getCurChooseItem();
                if (curChooseItem != null) {
                    cosmeticTuController.getProperty().lipStyle = state.mType;
                    cosmeticTuController.getProperty().lipEnable = 1;
                    cosmeticTuController.getProperty().lipColor = curChooseItem.mColor;
                    cosmeticTuController.getProperty().lipOpacity = cosmeticTuController.getParameters().getFilterArg("lipOpacity").getValue();
                    cosmeticTuController.update();
                    // As with a colour tap, the "lipEnable" filter arg is set to 1 only after
                    // update() has applied the property.
                    cosmeticTuController.getParameters().setFilterArg("lipEnable", 1);
                    if (onPanelListener != null) {
                        onPanelListener.onChoose("lipOpacity");
                    }
                }
                binding.lipState.setImageResource(state.mIconId);
                binding.lipStateText.setText(state.mTitleId);
            }
        });
        adjustImageViewFilter(binding.close, binding.clear, binding.lipState);
        adjustTextViewTextColor(binding.closeText, binding.clearText, binding.lipStateText);
    }

    private void initCurChoose() {
        // A stored lipColor of 0 counts as no colour. For example, lipEnable 1 with lipColor 0
        // leaves nothing highlighted and the state button unchanged. Otherwise both colour and
        // style are restored, and the icon and label are read back from the adapter so they match
        // its state.
        if (cosmeticTuController.getProperty().lipEnable == 1 && cosmeticTuController.getProperty().lipColor != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().lipColor, cosmeticTuController.getProperty().lipStyle);
            binding.lipStateText.setText(adapter.getLipState().mTitleId);
            binding.lipState.setImageResource(adapter.getLipState().mIconId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            // Only lipEnable is reset. Colour, style and opacity keep their last values, and the
            // "lipEnable" filter arg is not changed here.
            adapter.resetChoose();
            cosmeticTuController.getProperty().lipEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("lipEnable");
            }
        } else if (v == binding.lipState) {
            // This branch only advances the adapter's state. The button's icon and label are set
            // in the changeTo callback and in initCurChoose, not here.
            adapter.switchNextState();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released after the base class cleanup. onClearNote guards against the
        // null adapter left behind.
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
