/*
 * A text page that chooses between the service agreement and the privacy policy from an intent
 * extra. It sets the matching title, loads the matching address into the web view, and closes when
 * back is tapped.
 */
package com.selmeno.dreamcamce.uistar;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.UiCommsPrivacyTipsBinding;
import com.selmeno.dreamcamce.ui.MyActivity;
import com.selmeno.dreamcamce.utils.AndroidUtils;

/**
 * Shows the service agreement when the "tostr" extra is "fwxy", otherwise ("ysxy") the privacy
 * policy, with its title; the back button finishes.
 */
public class PrivacyTipsActivity extends AppCompatActivity {

    private UiCommsPrivacyTipsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A white status bar with dark icons is set before the content view is attached.
        AndroidUtils.initStatusBar(getWindow(), this, Color.WHITE, true);
        binding = UiCommsPrivacyTipsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Comparing from the literal side means a missing extra gives false rather than a
        // NullPointerException. So anything other than "fwxy", including no extra at all, shows
        // the privacy policy.
        boolean service = "fwxy".equals(getIntent().getStringExtra("tostr"));
        binding.privacyTitle.setText(service ? R.string.service_agreement : R.string.privacy_agreement);
        binding.myYsWebview.loadUrl(service ? MyActivity.URL_SERVICE_AGREEMENT : MyActivity.URL_PRIVACY_AGREEMENT);
        binding.back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the binding releases the references to the activity's views once it is
        // destroyed.
        binding = null;
    }
}
