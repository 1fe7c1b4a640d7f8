/*
 * Blush panel: a horizontal list of blush styles where a tap writes the chosen sticker into the
 * controller's property, enables it, takes the current blushOpacity filter value and calls update.
 * The clear button turns off only the enable flag, and the close and clear actions are reported
 * through the inherited listener. onCreateView runs initView before initCurChoose, since the
 * latter needs the adapter that initView creates.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.BlushAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelBlushBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class BlushPanel extends BasePanel implements View.OnClickListener {

    /**
     * Created in initView and nulled by onDestroy, which is why onClearNote checks it for null.
     */
    private BlushAdapter adapter;
    private ViewPanelBlushBinding binding;

    public BlushPanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Blush;
    }

    @Override
    protected View onCreateView(Context context) {
        binding = ViewPanelBlushBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new BlushAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.closeText.setText(getCosmeticType().name);
        // A tap copies the opacity held by the parameters into the property before update, so a
        // new style keeps the current opacity; then the enable flag is mirrored into the
        // parameters as 1.0F and the listener receives the key blushOpacity.
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.BlushType>() {
            @Override
            public void onclick(View view, CosmeticTypes.BlushType data, int position) {
                cosmeticTuController.getProperty().blushId = data.stickerId;
                cosmeticTuController.getProperty().blushEnable = 1;
                cosmeticTuController.getProperty().blushOpacity = cosmeticTuController.getParameters().getFilterArg("blushOpacity").getValue();
                cosmeticTuController.update();
                cosmeticTuController.getParameters().setFilterArg("blushEnable", 1.0F);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("blushOpacity");
                }
            }

            // Operation clicks and long clicks are not handled by this panel.
            @Override
            public void onOperaClick(View view, CosmeticTypes.BlushType data, int position) {

            }

            @Override
            public boolean onLongClick(View view, CosmeticTypes.BlushType data, int position) {
                return false;
            }
        });
        // Tints follow the full-screen flag, which the base constructor sets before onCreateView
        // calls this.
        adjustImageViewFilter(binding.close, binding.clear);
        adjustTextViewTextColor(binding.closeText, binding.clearText);
    }

    /**
     * An id of 0 means no blush is set, and clearing keeps the id but drops the enable flag; in
     * either case nothing is highlighted.
     */
    private void initCurChoose() {
        if (cosmeticTuController.getProperty().blushEnable == 1 && cosmeticTuController.getProperty().blushId != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().blushId);
        }
    }

    /**
     * Clear removes the highlight and sets blushEnable to 0 before update, then reports
     * blushEnable rather than the opacity key; clicks on other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            adapter.resetChoose();
            cosmeticTuController.getProperty().blushEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("blushEnable");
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
     * Resets only the list highlight and leaves the controller as it is; after onDestroy the
     * adapter is null and this does nothing.
     */
    @Override
    public void onClearNote() {
        if (adapter != null) {
            adapter.resetChoose();
        }
    }
}
