/*
 * Eyelash panel: a horizontal list of eyelash styles where a tap stores the chosen sticker id in
 * the controller's property, sets eyelashEnable, takes the eyelashOpacity filter value and calls
 * update. The clear button switches off only the enable flag, and closing and clearing go to the
 * inherited listener. initView must run before initCurChoose in onCreateView, because the latter
 * highlights through the adapter created there.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.EyelashAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelEyelashBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class EyelashPanel extends BasePanel implements View.OnClickListener {

    /**
     * Set in initView and cleared by onDestroy, which is why onClearNote tests for null.
     */
    private EyelashAdapter adapter;
    private ViewPanelEyelashBinding binding;

    public EyelashPanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Eyelash;
    }

    @Override
    protected View onCreateView(Context context) {
        binding = ViewPanelEyelashBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new EyelashAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.closeText.setText(getCosmeticType().name);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        // The property's opacity is copied from the parameters before update, so a new style keeps
        // the current opacity; afterwards eyelashEnable is mirrored into the parameters as 1.0F
        // and the listener is given the key eyelashOpacity.
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.EyelashType>() {
            @Override
            public void onclick(View view, CosmeticTypes.EyelashType data, int position) {
                cosmeticTuController.getProperty().eyelashId = data.stickerId;
                cosmeticTuController.getProperty().eyelashEnable = 1;
                cosmeticTuController.getProperty().eyelashOpacity = cosmeticTuController.getParameters().getFilterArg("eyelashOpacity").getValue();
                cosmeticTuController.update();
                cosmeticTuController.getParameters().setFilterArg("eyelashEnable", 1.0F);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("eyelashOpacity");
                }
            }

            // Operation clicks and long clicks are not handled by this panel.
            @Override
            public void onOperaClick(View view, CosmeticTypes.EyelashType data, int position) {

            }

            @Override
            public boolean onLongClick(View view, CosmeticTypes.EyelashType data, int position) {
                return false;
            }
        });
        // The tints depend on the full-screen flag, already set by the base constructor when this
        // runs.
        adjustImageViewFilter(binding.close, binding.clear);
        adjustTextViewTextColor(binding.closeText, binding.clearText);
    }

    /**
     * An id of 0 means no eyelash is set, and clearing keeps the id but drops the enable flag; in
     * either case nothing is highlighted.
     */
    private void initCurChoose() {
        if (cosmeticTuController.getProperty().eyelashEnable == 1 && cosmeticTuController.getProperty().eyelashId != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().eyelashId);
        }
    }

    /**
     * Clear drops the highlight and sets eyelashEnable to 0 before update, then reports
     * eyelashEnable instead of the opacity key; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            adapter.resetChoose();
            cosmeticTuController.getProperty().eyelashEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("eyelashEnable");
            }
        }
    }

    /**
     * The base fields are cleared first; the adapter is released before its reference is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
        adapter = null;
        binding = null;
    }

    /**
     * Only the list highlight is reset and the controller is left alone; once onDestroy has nulled
     * the adapter this does nothing.
     */
    @Override
    public void onClearNote() {
        if (adapter != null) {
            adapter.resetChoose();
        }
    }
}
