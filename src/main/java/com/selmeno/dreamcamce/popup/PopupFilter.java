/*
 * A full-width popup for picking and tuning a camera filter. A ViewPager2 holds one
 * FilterItemFragment per FilterSet entry, with a linked tab bar, and a seek bar sets the active
 * filter's strength. The FilterTuController taken from the capture helper's TuControlHelper is
 * shared by the popup and every fragment. Fragments report changes through configChangeListener,
 * whose onChange refreshes the name, seek bar and percentage and then forwards onChange to each
 * fragment the adapter created. The clear button deletes the filter and runs the same refresh, and
 * dismiss releases the fragments and nulls the popup's references.
 */
package com.selmeno.dreamcamce.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.PopupFilterBinding;
import com.selmeno.dreamcamce.databinding.ViewFilterTabBinding;
import com.selmeno.dreamcamce.enums.FilterSet;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.lorvinia.controller.FilterTuController;
import com.selmeno.dreamcamce.lorvinia.controller.NotifyConfigChange;
import com.selmeno.dreamcamce.ui.fragment.FilterItemFragment;
import com.selmeno.dreamcamce.utils.AndroidUtils;
import com.selmeno.dreamcamce.utils.CaptureHelper;
import com.selmeno.dreamcamce.utils.TuControlHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;

@Deprecated
public class PopupFilter extends PopupWindow {
    private PopupFilterBinding binding;
    private FilterTuController filterTuController;
    /**
     * FilterSet order sets the page order: position n in both the pager and the tabs reads
     * filterArray[n].
     */
    private FilterSet[] filterArray = FilterSet.values();
    private boolean isFullScreen;
    private CaptureHelper captureHelper;
    private FragmentActivity activity;
    private ViewPagerAdapter viewPagerAdapter;

    private NotifyConfigChange configChangeListener = new NotifyConfigChange() {
        @Override
        public void onChange() {
            // With no current filter, the seek bar is hidden and both labels are blanked. A filter
            // without a property keeps its name shown but hides the bar.
            if (filterTuController.getCurFilterOption() != null) {
                binding.filterSeekBar.setVisibility(View.VISIBLE);
                binding.filterName.setText(
                        AndroidUtils.getStringByResString(activity, filterTuController.getCurFilterOption().name));
                if (filterTuController.getProperty() != null) {
                    // Strength runs from 0 to 1 and maps to the seek bar's percent, so 0.75 becomes
                    // 75.
                    int progress = (int) (filterTuController.getProperty().strength * 100.0);
                    binding.filterSeekBar.setVisibility(View.VISIBLE);
                    binding.filterSeekBar.setProgress(progress);
                    binding.mixedPercentage.setText(String.format(Locale.getDefault(), "%d%%", progress));
                } else {
                    binding.filterSeekBar.setVisibility(View.GONE);
                    binding.mixedPercentage.setText(null);
                }
            } else {
                binding.filterSeekBar.setVisibility(View.GONE);
                binding.filterName.setText(null);
                binding.mixedPercentage.setText(null);
            }

            // Forwards the change to every page fragment the adapter has created so each can
            // refresh from the controller.
            for (NotifyAdapterChangeData fragment : viewPagerAdapter.fragmentList) {
                fragment.onChange();
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        binding = null;
        captureHelper = null;
        filterTuController = null;
        activity = null;
        // Once this is null, the clear button's handler skips the refresh, because it checks for
        // null first.
        configChangeListener = null;
        // A popup built without a TuControlHelper never made its adapter.
        if (viewPagerAdapter != null) viewPagerAdapter.release();
        viewPagerAdapter = null;
        log.d("dismiss popufilter");
    }

    public PopupFilter(Context context, CaptureHelper captureHelper) {
        super(context);
        activity = (FragmentActivity) context;
        isFullScreen = captureHelper.getScaleModel() == ScaleMode.Scale_full;
        this.captureHelper = captureHelper;
        TuControlHelper tuControlHelper = captureHelper.getTuControlHelper();

        setFocusable(true);
        setOutsideTouchable(true);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        binding = PopupFilterBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Without a TuControlHelper, filterTuController and viewPagerAdapter stay null and only
        // the empty layout is shown.
        if (tuControlHelper == null) {
            return;
        }
        this.filterTuController = tuControlHelper.getFilterController();
        initView();
    }

    private void initView() {
        // Keeps up to three pages on each side of the current one alive, so neighbouring fragments
        // are created early and sit in fragmentList to receive onChange.
        binding.viewpager.setOffscreenPageLimit(3);
        viewPagerAdapter = new ViewPagerAdapter(activity);
        binding.viewpager.setAdapter(viewPagerAdapter);
        // Clearing deletes the filter in the controller, then runs the same refresh that a
        // fragment's change would trigger.
        binding.clear.setOnClickListener(v -> {
            filterTuController.deleteFilter();
            if (configChangeListener != null) {
                configChangeListener.onChange();
            }
        });

        binding.filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.mixedPercentage.setText(String.format(Locale.getDefault(), "%d%%", progress));
                // Writes the percent back as strength, so 40 becomes 0.4, and update applies it.
                // This also runs when setProgress is called from code, because fromUser is not
                // checked.
                filterTuController.getProperty().strength = progress / 100.0f;
                filterTuController.update();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // These run after setAdapter on purpose: TabLayoutMediator.attach in initTabLayout throws
        // when the pager has no adapter.
        initAppearance();
        initFilterDataView();

        initTabLayout();
    }

    /**
     * 若非全面屏，背景改变为白色
     */
    private void initAppearance() {
        // 0x4d000000 is black with alpha 0x4d, a translucent panel over a full-screen preview.
        // Other ratios get a white panel, and the clear icon is picked to match.
        binding.operationHolder.setBackgroundColor(isFullScreen ? 0x4d000000 : Color.WHITE);
        binding.clear.setImageResource(isFullScreen ? R.drawable.ic_clear_w : R.drawable.ic_clear);
    }

    private void initFilterDataView() {
        // Sets the popup's opening state from the controller, using the same strength-to-percent
        // mapping as onChange.
        if (filterTuController.getCurFilterOption() != null) {
            binding.filterSeekBar.setVisibility(View.VISIBLE);
            binding.filterSeekBar.setProgress((int) (filterTuController.getProperty().strength * 100.0));
            binding.filterName.setText(
                    AndroidUtils.getStringByResString(activity, filterTuController.getCurFilterOption().name));
            binding.mixedPercentage.setText(String.format(Locale.getDefault(), "%d%%", (int) (filterTuController.getProperty().strength * 100.0)));
        } else {
            binding.filterSeekBar.setVisibility(View.GONE);
        }
    }

    private void initTabLayout() {
        // attach creates one tab per adapter item and calls onConfigureTab with its position. Tab
        // n is therefore labelled from filterArray[n], and selecting it moves the pager to page n.
        TabLayoutMediator mediator = new TabLayoutMediator(binding.tabLayout, binding.viewpager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        ViewFilterTabBinding binding = ViewFilterTabBinding.inflate(activity.getLayoutInflater());
                        binding.text.setText(filterArray[position].name);
                        // Full screen uses one color state list and other modes use the other,
                        // matching the background chosen in initAppearance.
                        binding.text.setTextColor(isFullScreen ?
                                AppCompatResources.getColorStateList(activity, R.color.color_tab_text) :
                                AppCompatResources.getColorStateList(activity, R.color.color_tab_text_g));
                        tab.setCustomView(binding.getRoot());
                    }
                });
        mediator.attach();
    }

    /**
     * FragmentStateAdapter calls createFragment for a page only when that page is needed, so
     * fragmentList fills as pages are created.
     */
    private class ViewPagerAdapter extends FragmentStateAdapter {
        private List<NotifyAdapterChangeData> fragmentList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }


        @NonNull
        @Override
        public Fragment createFragment(int position) {
            FilterGroup filterGroup = FilterLocalPackage.shared().getFilterGroup(filterArray[position].groupId);
            // Each fragment gets the shared listener, the shared controller and the filter group
            // looked up by the set's groupId. It is recorded here so that onChange and release
            // reach it.
            FilterItemFragment fragment = new FilterItemFragment(configChangeListener, filterGroup, filterTuController);
            fragmentList.add(fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return filterArray.length;
        }

        public List<NotifyAdapterChangeData> getFragmentList() {
            return fragmentList;
        }

        /**
         * Calls release on each recorded fragment, then empties the list so the adapter no longer
         * refers to them.
         */
        public void release() {
            log.d("try release");
            for (NotifyAdapterChangeData data : fragmentList) {
                data.release();
            }
            log.d("fragment size", fragmentList.size());
            fragmentList.clear();
        }
    }

    /**
     * Builds the same per-set fragments through the older FragmentPagerAdapter API and records
     * each one in its own list.
     */
    private class ViewPagerAdapter2 extends FragmentPagerAdapter {
        private List<NotifyAdapterChangeData> fragmentList = new ArrayList<>();

        public ViewPagerAdapter2(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return filterArray.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            FilterGroup filterGroup = FilterLocalPackage.shared().getFilterGroup(filterArray[position].groupId);
            FilterItemFragment fragment = new FilterItemFragment(configChangeListener, filterGroup, filterTuController);
            fragmentList.add(fragment);
            return fragment;
        }
    }

    /**
     * Implemented by the page fragments: onChange follows any filter change, and release is called
     * when the popup is dismissed.
     */
    public interface NotifyAdapterChangeData {
        void onChange();
        void release();
    }
}
