/*
 * A full-width, wrap-height popup with three tabs whose selection swaps which fragment is visible
 * in the host activity's fragment_holder container. The constructor inflates the layout and builds
 * the tabs only when the capture helper supplies a TuControlHelper. The tab listener turns each
 * tab's integer tag into an index into fragmentList and hands that fragment to switchFragment,
 * which records the visible one in currentFragment. dismiss detaches the listener and drops every
 * reference the popup holds.
 */
package com.selmeno.dreamcamce.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.PopupBeautifyingBinding;
import com.selmeno.dreamcamce.databinding.ViewFilterTabBinding;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.utils.CaptureHelper;
import com.selmeno.dreamcamce.utils.TuControlHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PopupBeautifying extends PopupWindow {
    private PopupBeautifyingBinding binding;

    private List<Fragment> fragmentList = new ArrayList<>();
    private Fragment currentFragment;
    /**
     * Tab labels. Each label's array index becomes its tab's tag, so it must match the position of
     * the matching fragment in fragmentList.
     */
    private final String[] tabs = new String[]{"美肤", "微整形", "美妆"};
    private boolean isFullScreen;
    private TuControlHelper tuControlHelper;
    private FragmentActivity activity;
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tabs built here always carry their index, so this only skips a tab that was added
            // without a tag.
            if (tab.getTag() == null) {
                return;
            }

            int index = (int) tab.getTag();
            switchFragment(fragmentList.get(index));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public PopupBeautifying(Context context, CaptureHelper captureHelper) {
        super(context);
        tuControlHelper = captureHelper.getTuControlHelper();
        // The cast requires the context to be a FragmentActivity, because its support fragment
        // manager runs every transaction; any other context throws ClassCastException.
        activity = (FragmentActivity) context;
        setFocusable(true);
        // Focusable plus outside-touchable, with a non-null background drawable, lets a touch
        // outside the popup dismiss it.
        setOutsideTouchable(true);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        binding = PopupBeautifyingBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Without a TuControlHelper the popup shows its bare layout with no tabs, and isFullScreen
        // stays false.
        if (tuControlHelper == null) {
            return;
        }
        isFullScreen = captureHelper.getScaleModel() == ScaleMode.Scale_full;
        initView();
    }

    private void initView() {
        initTabLayout();
    }

    private void initTabLayout() {
        for (int k = 0; k < tabs.length; k++) {
            TabLayout.Tab tab = binding.tabLayout.newTab();
            tab.setTag(k);
            ViewFilterTabBinding binding = ViewFilterTabBinding.inflate(LayoutInflater.from(activity));
            binding.text.setText(tabs[k]);
            tab.setCustomView(binding.getRoot());
            this.binding.tabLayout.addTab(tab);
        }

        // The listener is added after the tabs, so the automatic selection of tab 0 by the first
        // addTab does not reach switchFragment.
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // replace puts the first fragment straight into the holder. currentFragment is set to it
        // so the first switchFragment has something to hide.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, fragmentList.get(0))
                .commit();

        currentFragment = fragmentList.get(0);
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A fragment not yet in the manager is added beside the hidden one rather than replacing
        // it, so earlier fragments stay alive with their state; later visits just show it again.
        if (!fragment.isAdded()) {
            ft.hide(currentFragment).add(R.id.fragment_holder, fragment).commit();
        } else {
            ft.hide(currentFragment).show(fragment).commit();
        }

        currentFragment = fragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the fragments, the listener and the activity stops the closed popup from
        // holding on to the activity or its fragments.
        currentFragment = null;
        fragmentList.clear();
        binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tuControlHelper = null;
        binding = null;
        activity = null;
    }
}
