/*
 * Shows a horizontal list of eyeshadow stickers and writes the chosen one into the
 * CosmeticTuController passed to the constructor. onCreateView inflates the layout, wires the list
 * and the two buttons, then highlights whatever selection the controller already holds. Picking an
 * item sets the id, enable flag and opacity, calls update() and reports the opacity key to the
 * panel listener. The clear button switches the effect off and reports the enable key, and
 * onDestroy releases the adapter and drops both references.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.EyeshadowAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelEyeshadowBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class EyeshadowPanel extends BasePanel implements View.OnClickListener {
    private ViewPanelEyeshadowBinding binding;
    private EyeshadowAdapter adapter;

    public EyeshadowPanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Eyeshadow;
    }

    @Override
    protected View onCreateView(Context context) {
        // initView must run first because it creates the adapter that initCurChoose reads;
        // swapping the two calls would reach a null adapter.
        binding = ViewPanelEyeshadowBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new EyeshadowAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.closeText.setText(getCosmeticType().name);
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.EyeshadowType>() {
            @Override
            public void onclick(View v, CosmeticTypes.EyeshadowType data, int position) {
                // The opacity is copied from the current "eyeshadowOpacity" filter arg, so a newly
                // picked sticker keeps the strength already set instead of resetting it.
                cosmeticTuController.getProperty().eyeshadowId = data.stickerId;
                cosmeticTuController.getProperty().eyeshadowEnable = 1;
                cosmeticTuController.getProperty().eyeshadowOpacity = cosmeticTuController.getParameters().getFilterArg("eyeshadowOpacity").getValue();
                cosmeticTuController.update();
                // The "eyeshadowEnable" filter arg is set to 1 only after update(), bringing the
                // parameter store in line with the property just applied.
                cosmeticTuController.getParameters().setFilterArg("eyeshadowEnable", 1);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("eyeshadowOpacity");
                }
            }


            @Override
            public boolean onLongClick(View v, CosmeticTypes.EyeshadowType data, int position) {
                return false;
            }

            @Override
            public void onOperaClick(View v, CosmeticTypes.EyeshadowType data, int position) {

            }
        });
        adjustImageViewFilter(binding.close, binding.clear);
        adjustTextViewTextColor(binding.closeText, binding.clearText);
    }

    private void initCurChoose() {
        // An id of 0 means no eyeshadow was chosen, and clearing keeps the id but drops the enable
        // flag; in either case the list is left without a highlighted item.
        if (cosmeticTuController.getProperty().eyeshadowEnable == 1 && cosmeticTuController.getProperty().eyeshadowId != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().eyeshadowId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            // Clearing sets only the property's enable flag to 0 and does not change the
            // "eyeshadowEnable" filter arg. The listener is told the enable key here, whereas
            // choosing an item reports the opacity key.
            adapter.resetChoose();
            cosmeticTuController.getProperty().eyeshadowEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("eyeshadowEnable");
            }
        }
    }

    @Override
    protected void onDestroy() {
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
