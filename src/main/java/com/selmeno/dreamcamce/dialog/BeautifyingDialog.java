/*
 * Shows a bottom-anchored panel with three tabs, each switching a child fragment inside a shared
 * holder. The constructor takes a controller and a full-screen flag from a CaptureHelper.
 * onCreateView sets up the window and inflates the binding, and it builds the tabs and fragments
 * only when a controller is present. All three fragments receive the same seek bar and two labels
 * from this dialog's binding. The tab listener picks a fragment by the index stored in the tab's
 * tag, and onDismiss notifies the listener and nulls the held references.
 */
package com.selmeno.dreamcamce.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.PopupBeautifyingBinding;
import com.selmeno.dreamcamce.databinding.ViewFilterTabBinding;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.ui.fragment.BeautFaceFragment;
import com.selmeno.dreamcamce.ui.fragment.CosmeticFragment;
import com.selmeno.dreamcamce.ui.fragment.FacePlasticFragment;
import com.selmeno.dreamcamce.utils.CaptureHelper;
import com.selmeno.dreamcamce.utils.TuControlHelper;

import java.util.ArrayList;
import java.util.List;

public class BeautifyingDialog extends DialogFragment {
    private TuControlHelper tuControlHelper;
    private PopupBeautifyingBinding binding;

    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab labels; label i belongs to the fragment added at index i of fragmentList in
     * initTabLayout.
     */
    private final String[] tabs = { "美肤", "微整形", "美妆" };

    private OnDismissListener dismissListener;
    private FragmentActivity activity;
    /**
     * True when the scale mode is Scale_full; it selects the translucent background and the colour
     * list for the tab text.
     */
    private boolean isFullScreen;

    private Fragment currentFragment;

    /** For the system's restore; without a CaptureHelper the dialog shows no view. */
    public BeautifyingDialog() {
    }

    public BeautifyingDialog(FragmentActivity activity, CaptureHelper captureHelper) {
        this.tuControlHelper = captureHelper.getTuControlHelper();
        this.activity = activity;
        // Both values are read once, so a later change to the CaptureHelper's scale mode does not
        // reach this dialog.
        isFullScreen = captureHelper.getScaleModel() == ScaleMode.Scale_full;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        log.d("dialog onCreateView");
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Zero decor padding with MATCH_PARENT width lets the panel span the screen width at
            // the bottom, and the transparent background leaves only the layout's own colours
            // visible.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            lp.windowAnimations = R.style.FullScreen_Animation;
            window.setAttributes(lp);
        }
        // The binding is inflated before the controller check, so it exists even when no view is
        // returned; onDismiss dereferences it.
        binding = PopupBeautifyingBinding.inflate(inflater, container, false);
        if (tuControlHelper == null)
            return null;

        initView();
        return binding.getRoot();
    }

    private void initView() {
        initTabLayout();
        initAppearance();
    }

    private void initAppearance() {
        // 0x4D000000 is ARGB black with alpha 0x4D (77 of 255, about 30% opaque), so content
        // behind the panel shows through in full-screen mode.
        binding.actionHolder.setBackgroundColor(isFullScreen ? 0x4D000000 : Color.WHITE);
    }

    private void initTabLayout() {
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = binding.tabLayout.newTab();
            // The tag stores the tab's index so onTabSelected can look up the matching fragment.
            tab.setTag(i);
            ViewFilterTabBinding holder = ViewFilterTabBinding.inflate(LayoutInflater.from(activity));
            holder.text.setText(tabs[i]);
            holder.text.setTextColor(isFullScreen ? AppCompatResources.getColorStateList(activity, R.color.color_tab_text)
                    : AppCompatResources.getColorStateList(activity, R.color.color_tab_text_g));
            tab.setCustomView(holder.getRoot());
            binding.tabLayout.addTab(tab);
        }
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first tab does not trigger it. The first fragment is instead shown by the replace below.
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
        fragmentList.add(new BeautFaceFragment(tuControlHelper.getBeautFaceTuController(), isFullScreen,
                binding.actionSeekBar, binding.actionName, binding.actionPercentage));
        fragmentList.add(new FacePlasticFragment(tuControlHelper, isFullScreen,
                binding.actionSeekBar, binding.actionName, binding.actionPercentage));
        fragmentList.add(new CosmeticFragment(tuControlHelper, isFullScreen,
                binding.actionSeekBar, binding.actionName, binding.actionPercentage));
        // replace puts fragment 0 into the holder directly because currentFragment is still null
        // here and there is nothing to hide; later switches go through switchFragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragmentList.get(0)).commit();
        currentFragment = fragmentList.get(0);
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getTag() == null)
                return;
            int position = (int) tab.getTag();
            switchFragment(fragmentList.get(position));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * A fragment is added on its first selection and only shown after that, so hidden fragments
     * keep their views and state between switches. For example, going from tab 0 to tab 2 and back
     * adds fragment 2 and hides 0, then hides 2 and shows 0 again.
     */
    private void switchFragment(Fragment fragment) {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            trans.hide(currentFragment)
                    .add(R.id.fragment_holder, fragment).commit();
        } else {
            trans.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs before the references below are cleared.
        if (dismissListener != null)
            dismissListener.onDismiss();
        currentFragment = null;
        fragmentList.clear();
        // Removes the current seek-bar listener and the tab listener, then nulls the fields so the
        // dialog no longer holds the views, the controller or the activity.
        binding.actionSeekBar.setOnSeekBarChangeListener(null);
        binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabSelectedListener = null;
        tuControlHelper = null;
        binding = null;
        activity = null;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public static interface OnDismissListener {
        void onDismiss();
    }
}
