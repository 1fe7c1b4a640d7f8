/*
 * Shows a screen with three entries. Two of them open PrivacyTipsActivity and differ only in the
 * "tostr" extra they send. The third hands the contact address from resources to a mail app
 * through a mailto intent. onCreate styles the status bar, inflates the binding and calls init,
 * which adds the toolbar back button and the click listeners; the home item acts as back, and
 * onDestroy releases the binding.
 */
package com.selmeno.dreamcamce.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.databinding.ActivityMyBinding;
import com.selmeno.dreamcamce.uistar.PrivacyTipsActivity;
import com.selmeno.dreamcamce.utils.AndroidUtils;

public class MyActivity extends AppCompatActivity {
    /**
     * 服务协议URL
     */
    public static final String URL_SERVICE_AGREEMENT = "file:///android_asset/service_agreement.html";
    /**
     * 隐私政策URL
     */
    public static final String URL_PRIVACY_AGREEMENT = "file:///android_asset/privacy_agreement.html";
    private ActivityMyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.initStatusBar(getWindow(), this, Color.WHITE, true);
        binding = ActivityMyBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        AndroidUtils.addBackButtonToToolbar(this, binding.toolbar);
        // The service entry sends "fwxy" and the privacy entry sends "ysxy"; the receiving
        // activity reads the value under the same key.
        binding.serviceView.setOnClickListener(v -> {
            Intent i = new Intent(this, PrivacyTipsActivity.class);
            i.putExtra("tostr", "fwxy");
            startActivity(i);
        });
        binding.privacyView.setOnClickListener(v -> {
            Intent i = new Intent(this, PrivacyTipsActivity.class);
            i.putExtra("tostr", "ysxy");
            startActivity(i);
        });
        binding.contusView.setOnClickListener(v -> {
            try {
                Toast.makeText(this, "请稍后......", Toast.LENGTH_LONG).show();
                // The address comes from the about_contact_value string resource. ACTION_SENDTO
                // with a mailto uri lets only apps that handle that scheme answer.
                Uri uri = Uri.parse("mailto:" + getString(R.string.about_contact_value));
                // emailReceiver is never attached to the intent; the address reaches the mail app
                // only through the mailto uri.
                String[] emailReceiver = {getString(R.string.about_contact_value)};
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.about_contact_err), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Puts the title and url under the same extra keys that AgreementActivity reads, then starts
     * the given activity.
     */
    private void startWebIntent(Class<? extends AppCompatActivity> activity, String title, String url) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
    }
}
