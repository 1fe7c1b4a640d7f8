/*
 * Eyeliner panel: a horizontal list of eyeliner styles where a tap writes the sticker id into
 * eyelineId, sets eyelineEnable, takes the eyelineOpacity filter value and calls update. The clear
 * button turns off only the enable flag, and close and clear are passed to the inherited listener.
 * onCreateView builds the binding, runs initView, then initCurChoose, which depends on the adapter
 * initView creates.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.EyelinerAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelEyelinerBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class EyelinePanel extends BasePanel implements View.OnClickListener {

    /**
     * Created in initView and set to null in onDestroy; onClearNote checks for that null.
     */
    private EyelinerAdapter adapter;
    private ViewPanelEyelinerBinding binding;

    public EyelinePanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Eyeliner;
    }

    @Override
    protected View onCreateView(Context context) {
        binding = ViewPanelEyelinerBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new EyelinerAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.closeText.setText(getCosmeticType().name);
        // The opacity held by the parameters is copied into the property before update, so
        // changing style keeps the current opacity; then eyelineEnable is mirrored into the
        // parameters as 1.0F and the listener receives the key eyelineOpacity.
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.EyelinerType>() {
            @Override
            public void onclick(View view, CosmeticTypes.EyelinerType data, int position) {
                cosmeticTuController.getProperty().eyelineId = data.stickerId;
                cosmeticTuController.getProperty().eyelineEnable = 1;
                cosmeticTuController.getProperty().eyelineOpacity = cosmeticTuController.getParameters().getFilterArg("eyelineOpacity").getValue();
                cosmeticTuController.update();
                cosmeticTuController.getParameters().setFilterArg("eyelineEnable", 1.0F);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("eyelineOpacity");
                }
            }

            // Operation clicks and long clicks are not handled by this panel.
            @Override
            public void onOperaClick(View view, CosmeticTypes.EyelinerType data, int position) {

            }

            @Override
            public boolean onLongClick(View view, CosmeticTypes.EyelinerType data, int position) {
                return false;
            }
        });
        // These tints follow the full-screen flag, which the base constructor stores before
        // calling onCreateView.
        adjustImageViewFilter(binding.close, binding.clear);
        adjustTextViewTextColor(binding.closeText, binding.clearText);
    }


    /**
     * An id of 0 means no eyeliner is set, and clearing keeps the id but drops the enable flag; in
     * either case nothing is highlighted.
     */
    private void initCurChoose() {
        if (cosmeticTuController.getProperty().eyelineEnable == 1 && cosmeticTuController.getProperty().eyelineId != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().eyelineId);
        }
    }

    /**
     * Clear removes the highlight, sets eyelineEnable to 0 before update and reports
     * eyelineEnable, not the opacity key; clicks on other views do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            adapter.resetChoose();
            cosmeticTuController.getProperty().eyelineEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("eyelineEnable");
            }
        }
    }

    /**
     * Base fields are cleared first, then the adapter is released before its reference is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
        adapter = null;
        binding = null;
    }

    /**
     * Resets just the list highlight and leaves the controller unchanged; after onDestroy the
     * adapter is null and this does nothing.
     */
    @Override
    public void onClearNote() {
        if (adapter != null) {
            adapter.resetChoose();
        }
    }
}
