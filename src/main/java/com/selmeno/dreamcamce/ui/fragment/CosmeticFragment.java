/*
 * Hosts the makeup controls: a horizontal list of makeup parts and, when one is tapped, that
 * part's panel slides up in place of the list. The list and all seven panels share one controller,
 * whose filter arguments and per-part enable flags drive the makeup effect. A panel reports a
 * chosen item through onChoose, which records the opacity argument name that later seek bar moves
 * write into; onClear and onClose drop that name. The seek bar and the two text views come from
 * the caller rather than from this layout, and the seek bar's listener is set again each time the
 * fragment is shown.
 */
package com.selmeno.dreamcamce.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.adapter.BaseAdapter;
import com.selmeno.dreamcamce.adapter.CosmeticAdapter;
import com.selmeno.dreamcamce.databinding.FragmentCosmeticBinding;
import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;
import com.selmeno.dreamcamce.utils.TuControlHelper;
import com.selmeno.dreamcamce.views.cosmetic.BasePanel;
import com.selmeno.dreamcamce.views.cosmetic.BlushPanel;
import com.selmeno.dreamcamce.views.cosmetic.EyebrowPanel;
import com.selmeno.dreamcamce.views.cosmetic.EyelashPanel;
import com.selmeno.dreamcamce.views.cosmetic.EyelinePanel;
import com.selmeno.dreamcamce.views.cosmetic.EyeshadowPanel;
import com.selmeno.dreamcamce.views.cosmetic.FacialPanel;
import com.selmeno.dreamcamce.views.cosmetic.LipPanel;

import java.util.Locale;

public class CosmeticFragment extends Fragment {
    private FragmentCosmeticBinding binding;
    private CosmeticAdapter adapter;
    private CosmeticTuController cosmeticTuController;
    /**
     * Horizontal scroll offset of holderView, saved when a panel opens and put back when the hide
     * animation ends, because the show animation scrolls holderView to 0.
     */
    private int lastScrollX = 0;

    private Animation showAnimation;
    private Animation hideAnimation;

    private EyeshadowPanel eyeshadowPanel;
    private EyebrowPanel eyebrowPanel;
    private EyelashPanel eyelashPanel;
    private EyelinePanel eyelinePanel;
    private FacialPanel facialPanel;
    private LipPanel lipPanel;
    private BlushPanel blushPanel;

    /**
     * Name of the filter argument the seek bar currently edits, set by a panel's onChoose; while
     * it is null, seek bar moves change nothing.
     */
    private String curOpacityName;

    /**
     * Chooses the styling: white text and icons when true, grey otherwise; it is passed on to
     * every panel and to the adapter.
     */
    private boolean isFullScreen;
    protected TextView nameView;
    protected TextView percentageView;
    protected SeekBar seekBar;

    /** For the system's restore; without a controller the fragment builds no view. */
    public CosmeticFragment() {
    }

    /**
     * Reads the makeup controller from the helper at once, so the helper must not be null; the
     * seek bar and text views are kept as given and written to by every selection, clear and
     * visibility change.
     */
    public CosmeticFragment(TuControlHelper tuControlHelper, boolean isFullScreen, SeekBar seekBar, TextView nameView, TextView percentageView) {
        cosmeticTuController = tuControlHelper.getCosmeticTuController();

        this.isFullScreen = isFullScreen;
        this.seekBar = seekBar;
        this.nameView = nameView;
        this.percentageView = percentageView;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system recreated through the no-argument constructor has no controller,
        // so it returns no view and builds no panels, adapter or animations.
        if (cosmeticTuController == null) return null;
        binding = FragmentCosmeticBinding.inflate(inflater, container, false);
        // Panels and animations must both exist before the first list tap, since showPanel adds a
        // panel view and starts showAnimation.
        init();
        initView();
        initAnimation();
        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding empties and hides the caller's controls but keeps curOpacityName, so the same
        // part's opacity comes back when the fragment is shown again.
        if (hidden) {
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
        } else {
            // The listener is set again on showing, so seek bar moves go to this fragment's
            // controller rather than to whatever listener was last set on it.
            initSeekBar();
            if (curOpacityName != null) {
                seekBar.setVisibility(View.VISIBLE);
                nameView.setText(R.string.transparency);
                // Argument values run from 0 to 1 and are shown as whole percents, truncated: a
                // value of 0.456 gives progress 45 and the text "45%".
                float opacityValue = cosmeticTuController.getParameters().getFilterArg(curOpacityName).getValue();
                seekBar.setProgress((int) (opacityValue * 100));
                percentageView.setText(String.format(Locale.getDefault(), "%d%%", (int) (opacityValue * 100)));
            }
        }
    }

    /**
     * Builds one panel per makeup part, each bound to the same controller and styling; every panel
     * reports through the single onPanelListener.
     */
    private void init() {
        blushPanel = new BlushPanel(getContext(), cosmeticTuController, isFullScreen);
        blushPanel.setOnPanelListener(onPanelListener);
        facialPanel = new FacialPanel(getContext(), cosmeticTuController, isFullScreen);
        facialPanel.setOnPanelListener(onPanelListener);
        eyeshadowPanel = new EyeshadowPanel(getContext(), cosmeticTuController, isFullScreen);
        eyeshadowPanel.setOnPanelListener(onPanelListener);
        eyelinePanel = new EyelinePanel(getContext(), cosmeticTuController, isFullScreen);
        eyelinePanel.setOnPanelListener(onPanelListener);
        eyelashPanel = new EyelashPanel(getContext(), cosmeticTuController, isFullScreen);
        eyelashPanel.setOnPanelListener(onPanelListener);
        eyebrowPanel = new EyebrowPanel(getContext(), cosmeticTuController, isFullScreen);
        eyebrowPanel.setOnPanelListener(onPanelListener);
        lipPanel = new LipPanel(getContext(), cosmeticTuController, isFullScreen);
        lipPanel.setOnPanelListener(onPanelListener);
    }

    /**
     * Sets up the horizontal list of makeup parts and the clear button; a list tap opens the
     * matching panel, and the clear button resets every part at once.
     */
    private void initView() {
        adapter = new CosmeticAdapter(getContext());
        adapter.setCosmeticTuController(cosmeticTuController);
        adapter.setFullScreen(isFullScreen);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        adjustTextViewTextColor(binding.clearText);
        adjustImageViewFilter(binding.clear);
        adapter.setListener(new BaseAdapter.OnItemClickListener<CosmeticTypes.CosmeticSet>() {

            @Override
            public void onclick(View view, CosmeticTypes.CosmeticSet item, int position) {
                // Maps each listed makeup part to its panel; a part with no case here opens
                // nothing.
                switch (item) {
                    case Blush:
                        showPanel(blushPanel);
                        break;
                    case Facial:
                        showPanel(facialPanel);
                        break;
                    case Eyeshadow:
                        showPanel(eyeshadowPanel);
                        break;
                    case Eyeliner:
                        showPanel(eyelinePanel);
                        break;
                    case Eyelash:
                        showPanel(eyelashPanel);
                        break;
                    case Eyebrow:
                        showPanel(eyebrowPanel);
                        break;
                    case Lipstick:
                        showPanel(lipPanel);
                        break;
                }
            }

            @Override
            public void onOperaClick(View v, CosmeticTypes.CosmeticSet item, int position) {

            }

            @Override
            public boolean onLongClick(View v, CosmeticTypes.CosmeticSet item, int position) {
                return false;
            }
        });
        initSeekBar();
        binding.clearHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are reset first, since resetting the eyeline opacity switches eyeline
                // on. Every makeup part is then switched off before update(), and each panel drops
                // its own selection, so panels do not show stale choices.
                cosmeticTuController.getParameters().reset();
                cosmeticTuController.getProperty().lipEnable = 0;
                cosmeticTuController.getProperty().eyelineEnable = 0;
                cosmeticTuController.getProperty().eyelashEnable = 0;
                cosmeticTuController.getProperty().eyeshadowEnable = 0;
                cosmeticTuController.getProperty().browEnable = 0;
                cosmeticTuController.getProperty().facialEnable = 0;
                cosmeticTuController.getProperty().blushEnable = 0;
                cosmeticTuController.update();
                adapter.notifyDataSetChanged();

                blushPanel.onClearNote();
                eyebrowPanel.onClearNote();
                eyelashPanel.onClearNote();
                eyelinePanel.onClearNote();
                eyeshadowPanel.onClearNote();
                facialPanel.onClearNote();
                lipPanel.onClearNote();
            }
        });
    }

    /**
     * Colors each given view white in full screen and dark grey otherwise; a null array is
     * ignored, but its elements must not be null.
     */
    public void adjustTextViewTextColor(TextView... views) {
        if (views == null) return;
        if (isFullScreen) {
            for (TextView view : views) {
                view.setTextColor(Color.WHITE);
            }
        } else {
            for (TextView view : views) {
                view.setTextColor(0xFF515151);
            }
        }
    }

    /**
     * Tints each given image white in full screen and grey otherwise; a null array is ignored, but
     * its elements must not be null.
     */
    public void adjustImageViewFilter(ImageView... views) {
        if (views == null) return;
        if (isFullScreen) {
            for (ImageView view : views) {
                view.setColorFilter(Color.WHITE);
            }
        } else {
            for (ImageView view : views) {
                view.setColorFilter(0xFF666666);
            }
        }
    }

    /**
     * Only one panel is attached at a time, since earlier ones are removed first. The list and
     * clear button turn INVISIBLE rather than GONE, so they keep their space in the layout while
     * the panel slides over.
     */
    private void showPanel(BasePanel panel) {
        binding.panelHolder.removeAllViews();
        binding.recyclerView.setVisibility(View.INVISIBLE);
        binding.clearHolder.setVisibility(View.INVISIBLE);
        binding.panelHolder.addView(panel.getRootView());
        binding.panelHolder.startAnimation(showAnimation);
        // The offset is read right after starting the animation, before its start callback scrolls
        // holderView to 0, so the list's position can be restored on close.
        lastScrollX = binding.holderView.getScrollX();
    }

    /**
     * Loads the slide-up and slide-down animations. The slide-up start shows the panel holder and
     * scrolls holderView to its start; the slide-down end removes the panel and brings back the
     * list and clear button at the saved scroll.
     */
    private void initAnimation() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom_to_top);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (binding == null) return;
                binding.panelHolder.setVisibility(View.VISIBLE);
                binding.holderView.setScrollX(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_top_to_bottom);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (binding == null) return;
                // The panel is removed only once the slide-down has finished, so it stays visible
                // while it animates out.
                binding.panelHolder.removeAllViews();
                binding.panelHolder.setVisibility(View.GONE);
                binding.holderView.setScrollX(lastScrollX);
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.clearHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shared by all seven panels: onChoose points the seek bar at a part's opacity argument,
     * onClear zeroes an argument and hides the seek bar, and onClose slides the panel away and
     * clears the selection.
     */
    private BasePanel.OnPanelListener onPanelListener = new BasePanel.OnPanelListener() {
        @Override
        public void onClose() {
            // Starting hideAnimation is all that closes the panel; its end callback removes the
            // panel and restores the list.
            binding.panelHolder.startAnimation(hideAnimation);
            curOpacityName = null;
            seekBar.setVisibility(View.GONE);
            percentageView.setText(null);
            nameView.setText(null);
            // Redraws the part list so its items reflect what the closed panel changed.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onClear(String name) {
            // The selection is dropped before the argument is zeroed, so the seek bar no longer
            // writes to any argument until the next onChoose.
            curOpacityName = null;
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
            cosmeticTuController.getParameters().setFilterArg(name, 0);
        }

        @Override
        public void onChoose(String name) {
            curOpacityName = name;
            float opacityValue = cosmeticTuController.getParameters().getFilterArg(name).getValue();
            // curOpacityName is already set here, so if the progress changes, onProgressChanged
            // writes the truncated percent back to the argument: 0.456 is stored again as 0.45.
            seekBar.setProgress((int) (opacityValue * 100));
            seekBar.setVisibility(View.VISIBLE);
            nameView.setText(R.string.transparency);
            percentageView.setText(String.format(Locale.getDefault(), "%d%%", (int) (opacityValue * 100)));
        }

    };

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                log.d("curOpacityName = null", curOpacityName == null);
                // Without a selected part, moves change neither an argument nor the percentage
                // text.
                if (curOpacityName != null) {
                    // Progress is divided by 100, so progress 37 stores 0.37 and shows "37%".
                    cosmeticTuController.getParameters().setFilterArg(curOpacityName, progress / 100F);
                    percentageView.setText(String.format(Locale.getDefault(), "%d%%", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are not nulled here, unlike in FacePlasticFragment. Only the binding is
        // dropped, which makes the animation callbacks return early. A restored fragment without a
        // controller has no adapter.
        if (adapter != null) adapter.release();
        binding = null;
    }

}
