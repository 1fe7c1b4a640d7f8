/*
 * Lets the user tune skin-beautifying parameters on a BeautFaceV2TuController. The fragment works
 * through a seek bar, a name label and a percentage label that belong to the host and are passed
 * in, so other fragments can use them too. The layout has a clear button, a mode button that moves
 * the controller to its next skin model, and three action buttons whose view tags hold parameter
 * keys. Clicking an action makes its key curParameter, and the seek bar then writes progress
 * divided by 100 into that filter argument. Hiding the fragment hides the shared seek bar and
 * blanks the labels; showing it rebinds the listener and restores the current parameter's value.
 */
package com.selmeno.dreamcamce.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.FragmentBeautfaceBinding;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.lorvinia.controller.BeautFaceV2TuController;

import java.util.Locale;

public class BeautFaceFragment extends Fragment implements View.OnClickListener {
    /**
     * This is null when the fragment is built through the no-argument constructor. The methods
     * below that use it expect a view to have been created.
     */
    private final BeautFaceV2TuController beautFaceTuController;
    private FragmentBeautfaceBinding binding;
    /**
     * The three host-owned views are only borrowed here; onDestroy drops the references without
     * touching the views themselves.
     */
    private TextView nameView;
    private TextView percentageView;
    private SeekBar seekBar;
    /**
     * Holds the key of the parameter the seek bar edits. It is null until an action button is
     * clicked and becomes null again after clear. The seek bar listener writes to whatever key is
     * held here.
     */
    private String curParameter = null;
    /**
     * When true, initAppearance picks the _w color list and icons instead of the default ones.
     */
    private boolean isFullScreen;
    /**
     * These hold the currently selected label and icon. Selecting another one deselects them, so
     * at most one of each shows as selected.
     */
    private View lastSelectTextView;
    private View lastSelectImageView;
    /**
     * A copy of the controller's model taken in init; initView chooses texts and tags from it.
     */
    private BeautFaceV2TuController.SkinModel skinModel;

    /** For the system's restore; without a controller the fragment builds no view. */
    public BeautFaceFragment() {
        this(null, false, null, null, null);
    }

    public BeautFaceFragment(
            final BeautFaceV2TuController beautFaceTuController,
            final boolean isFullScreen,
            final SeekBar seekBar, final TextView nameView, final TextView percentageView) {
        this.beautFaceTuController = beautFaceTuController;
        this.seekBar = seekBar;
        this.nameView = nameView;
        this.percentageView = percentageView;
        this.isFullScreen = isFullScreen;
    }

    /**
     * The seek bar and labels are shared, so hiding clears them for whatever is shown next.
     * Showing reinstalls this fragment's seek bar listener, since another fragment may have
     * replaced it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
        } else {
            initSeekBar();
            if (curParameter != null) {
                seekBar.setVisibility(View.VISIBLE);
                nameView.setText(BeautFaceV2TuController.parametersMap.get(curParameter));
                // When getFilterArg finds nothing for the key, the seek bar keeps its old position
                // and the percentage label stays blank from the last hide.
                if (beautFaceTuController.getParameters().getFilterArg(curParameter) != null) {
                    // A stored value of 0.35 becomes progress 35 and the label "35%". The cast
                    // truncates, so 0.357 also shows 35.
                    int progress = (int) (beautFaceTuController.getParameters().getFilterArg(curParameter).getValue() * 100);
                    seekBar.setProgress(progress);
                    percentageView.setText(String.format(Locale.getDefault(), "%d%%", progress));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (beautFaceTuController == null) return null;
        binding = FragmentBeautfaceBinding.inflate(inflater, container, false);
        init();
        initAppearance();
        return binding.getRoot();
    }

    /**
     * The mode button calls this again after the model switches, so texts and tags follow the new
     * model; the same listeners are simply set again.
     */
    private void init() {
        skinModel = beautFaceTuController.getSkinModel();
        initView();
        initListener();
        initSeekBar();
    }

    /**
     * The tags set here are the parameter keys that onClick copies into curParameter. SkinMoist
     * and SkinNatural use the same keys with different mode text. Beauty uses the whiten and
     * sharpen keys for the first and third actions. Any other model leaves the previous texts and
     * tags in place.
     */
    private void initView() {
        switch (skinModel) {
            case SkinMoist:
                binding.modeText.setText("极致美肤");
                binding.action1Text.setText("美白");
                binding.action1.setTag("fair");
                binding.action2Text.setText("磨皮");
                binding.action2.setTag("smoothing");
                binding.action3Text.setText("红润");
                binding.action3.setTag("ruddy");
                return;
            case SkinNatural:
                binding.modeText.setText("自然美肤");
                binding.action1Text.setText("美白");
                binding.action1.setTag("fair");
                binding.action2Text.setText("磨皮");
                binding.action2.setTag("smoothing");
                binding.action3Text.setText("红润");
                binding.action3.setTag("ruddy");
                return;
            case Beauty:
                binding.modeText.setText("精致美肤");
                binding.action1Text.setText("美白");
                binding.action1.setTag("whiten");
                binding.action2Text.setText("磨皮");
                binding.action2.setTag("smoothing");
                binding.action3Text.setText("锐化");
                binding.action3.setTag("sharpen");
            default:
        }
    }

    private void initListener() {
        binding.clear.setOnClickListener(this);
        binding.mode.setOnClickListener(this);
        binding.action1.setOnClickListener(this);
        binding.action2.setOnClickListener(this);
        binding.action3.setOnClickListener(this);
    }

    /**
     * Each call installs a new listener on the shared seek bar, replacing any listener set before.
     * Moving the bar to 42 writes 0.42 into curParameter's argument and shows "42%". fromUser is
     * not checked, so a setProgress call from this class that changes the position also writes
     * that truncated value back.
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentageView.setText(String.format(Locale.getDefault(), "%d%%", progress));
                beautFaceTuController.getParameters().setFilterArg(curParameter, progress / 100.0F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Only the root's direct children that are TextViews get the color list; nested labels keep
     * their layout colors. Resolving the resources needs a context, so a detached fragment is
     * skipped.
     */
    private void initAppearance() {
        if (getContext() == null) {
            return;
        }
        int count = binding.getRoot().getChildCount();
        for (int i = 0; i < count; i++) {
            if (binding.getRoot().getChildAt(i) instanceof TextView) {
                ((TextView) binding.getRoot().getChildAt(i)).setTextColor(
                        isFullScreen ?
                                AppCompatResources.getColorStateList(getContext(), R.color.color_select_text_w) :
                                AppCompatResources.getColorStateList(getContext(), R.color.color_select_text)
                );
            }
        }
        binding.action1.setImageResource(isFullScreen ? R.drawable.selector_beaut_face_whiten_w : R.drawable.selector_beaut_face_whiten);
        binding.action2.setImageResource(isFullScreen ? R.drawable.selector_beaut_face_smoothing_w : R.drawable.selector_beaut_face_smoothing);
        binding.action3.setImageResource(isFullScreen ? R.drawable.selector_beaut_face_sharpen_w : R.drawable.selector_beaut_face_sharpen);
        binding.mode.setImageResource(isFullScreen ? R.drawable.selector_beautifying_mode_w : R.drawable.selector_beautifying_mode);
        binding.clear.setImageResource(isFullScreen ? R.drawable.ic_clear_w : R.drawable.ic_clear);
    }

    /**
     * Selecting the view that is already selected does nothing, and passing null only deselects
     * the previous one. The new view is selected before the old one is cleared.
     */
    private void selectTextView(View textView) {
        if (textView == lastSelectTextView) {
            return;
        }
        if (textView != null) {
            textView.setSelected(true);
        }
        if (lastSelectTextView != null) {
            lastSelectTextView.setSelected(false);
        }
        this.lastSelectTextView = textView;
    }

    /**
     * Follows the same rules as selectTextView, for the icon buttons.
     */
    private void selectImageView(View imageView) {
        if (lastSelectImageView == imageView) {
            return;
        }
        if (imageView != null) {
            imageView.setSelected(true);
        }
        if (lastSelectImageView != null) {
            lastSelectImageView.setSelected(false);
        }
        this.lastSelectImageView = imageView;
    }

    /**
     * After the branch for the clicked button runs, a tag on that view makes its key the current
     * parameter. The action buttons carry their tags from initView.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.clear) {
            curParameter = null;
            // The parameters are reset before the filter is removed, since each reset value
            // updates the filter back into the pipe; values shown later start from their defaults.
            beautFaceTuController.getParameters().reset();
            beautFaceTuController.deleteFilter();
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
            selectTextView(null);
            selectImageView(null);
        } else if (v == binding.mode) {
            // The next model is applied and its parameters are reset before init rereads the
            // model. This way the new texts and tags match the switched controller.
            beautFaceTuController.switchModel(beautFaceTuController.getNextSkinModel());
            beautFaceTuController.getParameters().reset();
            seekBar.setVisibility(View.GONE);
            nameView.setText(null);
            percentageView.setText(null);
            selectImageView(null);
            selectTextView(null);
            init();
        } else if (v == binding.action1) {
            selectImageView(v);
            selectTextView(binding.action1Text);
        } else if (v == binding.action2) {
            selectTextView(binding.action2Text);
            selectImageView(v);
        } else if (v == binding.action3) {
            selectImageView(v);
            selectTextView(binding.action3Text);
        }
        // The tag is the parameter key; parametersMap supplies the text for nameView, and the
        // stored value positions the seek bar as in onHiddenChanged.
        if (v.getTag() != null) {
            curParameter = (String) v.getTag();
            nameView.setText(BeautFaceV2TuController.parametersMap.get(curParameter));
            seekBar.setVisibility(View.VISIBLE);
            if (beautFaceTuController.getParameters().getFilterArg(curParameter) != null) {
                int progress = (int) (beautFaceTuController.getParameters().getFilterArg(curParameter).getValue() * 100);
                seekBar.setProgress(progress);
                percentageView.setText(String.format(Locale.getDefault(), "%d%%", progress));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.d("BeautFaceFragment destroy");
        // Clearing these keeps views from the old layout from being held by this fragment.
        lastSelectTextView = null;
        lastSelectImageView = null;
        // The shared seek bar outlives this fragment, so its listener, which reads the views
        // nulled below, is dropped with them.
        if (seekBar != null) seekBar.setOnSeekBarChangeListener(null);
        seekBar = null;
        nameView = null;
        percentageView = null;
        // Assumes onDestroyView has not nulled the binding; the listeners are dropped here before
        // the reference is released. A restored fragment without a controller has no binding.
        if (binding == null) return;
        binding.clear.setOnClickListener(null);
        binding.mode.setOnClickListener(null);
        binding.action1.setOnClickListener(null);
        binding.action2.setOnClickListener(null);
        binding.action3.setOnClickListener(null);
        binding = null;
    }
}
