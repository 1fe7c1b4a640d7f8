/*
 * Eyebrow panel: a horizontal list of brow styles, each with two sticker ids, plus a button that
 * switches the adapter's eyebrow state. The applied id depends on that state, so both an item tap
 * and a state change write browId, enable it, take browOpacity from the parameters and call
 * update. Clear turns off only browEnable, and close and clear are reported through the inherited
 * listener. onCreateView runs initView before initCurChoose, which reads the adapter and binding.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.EyebrowAdapter;
import com.selmeno.dreamcamce.databinding.ViewPanelEyebrowBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public class EyebrowPanel extends BasePanel implements View.OnClickListener {

    /**
     * Created in initView and nulled by onDestroy; onClearNote guards against the null.
     */
    private EyebrowAdapter adapter;
    private ViewPanelEyebrowBinding binding;

    public EyebrowPanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        super(context, cosmeticTuController, isFullScreen);
    }

    @Override
    protected CosmeticTypes.CosmeticSet getCosmeticType() {
        return CosmeticTypes.CosmeticSet.Eyebrow;
    }

    @Override
    protected View onCreateView(Context context) {
        binding = ViewPanelEyebrowBinding.inflate(LayoutInflater.from(context));
        initView();
        initCurChoose();
        return binding.getRoot();
    }

    private void initView() {
        adapter = new EyebrowAdapter();
        // The adapter receives the full-screen flag as well, set before it is attached to the
        // list.
        adapter.setFullScreen(isFullScreen);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.closeText.setText(getCosmeticType().name);
        binding.close.setOnClickListener(this);
        binding.clear.setOnClickListener(this);
        binding.eyebrowState.setOnClickListener(this);
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.EyebrowType>() {
            @Override
            public void onclick(View view, CosmeticTypes.EyebrowType data, int position) {
                // MistEyebrow picks mistStickerId and any other state picks mistyStickerId; for
                // example, tapping a style while in MistEyebrow stores that style's mistStickerId
                // as browId.
                long stickerId = (adapter.getEyebrowState() == CosmeticTypes.EyebrowState.MistEyebrow ? data.mistStickerId : data.mistyStickerId);
                cosmeticTuController.getProperty().browId = stickerId;
                cosmeticTuController.getProperty().browEnable = 1;
                cosmeticTuController.getProperty().browOpacity = cosmeticTuController.getParameters().getFilterArg("browOpacity").getValue();
                cosmeticTuController.update();
                // After update the enable flag is mirrored into the parameters as 1.0F, and the
                // listener receives the key browOpacity.
                cosmeticTuController.getParameters().setFilterArg("browEnable", 1.0F);
                if (onPanelListener != null) {
                    onPanelListener.onChoose("browOpacity");
                }
            }

            @Override
            public void onOperaClick(View view, CosmeticTypes.EyebrowType data, int position) {

            }

            @Override
            public boolean onLongClick(View view, CosmeticTypes.EyebrowType data, int position) {
                return false;
            }
        });
        // With an item chosen, a state change reapplies that item with the sticker id for the new
        // state, repeating the tap path; with nothing chosen, only the button icon and label
        // change.
        adapter.setOnEyeBrowStateChangeListener(new EyebrowAdapter.OnEyeBrowStateChangeListener() {
            @Override
            public void changeTo(CosmeticTypes.EyebrowState state) {
                CosmeticTypes.EyebrowType curChooseItem = adapter.getCurChooseItem();
                if (curChooseItem != null) {
                    long stickerId = (state == CosmeticTypes.EyebrowState.MistEyebrow ? curChooseItem.mistStickerId : curChooseItem.mistyStickerId);
                    cosmeticTuController.getProperty().browId = stickerId;
                    cosmeticTuController.getProperty().browEnable = 1;
                    cosmeticTuController.getProperty().browOpacity = cosmeticTuController.getParameters().getFilterArg("browOpacity").getValue();
                    cosmeticTuController.update();
                    cosmeticTuController.getParameters().setFilterArg("browEnable", 1.0F);
                    if (onPanelListener != null) {
                        onPanelListener.onChoose("browOpacity");
                    }
                }
                binding.eyebrowState.setImageResource(state.iconResId);
                binding.eyebrowStateText.setText(state.name);
            }
        });
        adjustImageViewFilter(binding.close, binding.clear, binding.eyebrowState);
        adjustTextViewTextColor(binding.closeText, binding.clearText, binding.eyebrowStateText);
    }

    /**
     * Besides highlighting the stored browId, the state label is read from the adapter after
     * setCurChoose, so it shows whatever state the adapter holds at that point.
     */
    private void initCurChoose() {
        // As in the other panels, this also requires the enable flag, because clearing keeps
        // browId set.
        if (cosmeticTuController.getProperty().browEnable == 1 && cosmeticTuController.getProperty().browId != 0) {
            adapter.setCurChoose(cosmeticTuController.getProperty().browId);
            binding.eyebrowStateText.setText(adapter.getEyebrowState().name);
        }
    }

    /**
     * Clear removes the highlight, sets browEnable to 0 before update and reports browEnable; the
     * state button asks the adapter for its next state.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.close) {
            if (onPanelListener != null) {
                onPanelListener.onClose();
            }
        } else if (v == binding.clear) {
            adapter.resetChoose();
            cosmeticTuController.getProperty().browEnable = 0;
            cosmeticTuController.update();
            if (onPanelListener != null) {
                onPanelListener.onClear("browEnable");
            }
        } else if (v == binding.eyebrowState) {
            adapter.switchNextState();
        }
    }

    /**
     * Base fields are cleared first, then the adapter is released and both references are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
        adapter = null;
        binding = null;
    }

    /**
     * Resets only the list highlight without touching the controller; does nothing once onDestroy
     * has nulled the adapter.
     */
    @Override
    public void onClearNote() {
        if (adapter != null) {
            adapter.resetChoose();
        }
    }
}
