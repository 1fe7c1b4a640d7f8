/*
 * Splash screen that shows the app name and version, then goes to MainActivity. The first time
 * MainActivity is entered, as reported by AndroidUtils.isFirstInActivity, it inflates a privacy
 * panel with tappable agreement links. Only the OK button there records that the entry has
 * happened and moves on, while Cancel just shows a toast. On later launches a background thread
 * starts MainActivity with a fade transition and closes the splash.
 */
package com.selmeno.dreamcamce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selmeno.dreamcamce.databinding.ActivitySplashBinding;
import com.selmeno.dreamcamce.databinding.ViewTipsBinding;
import com.selmeno.dreamcamce.ui.AgreementActivity;
import com.selmeno.dreamcamce.ui.MyActivity;
import com.selmeno.dreamcamce.utils.AndroidUtils;
import com.selmeno.dreamcamce.utils.Clickable;

public class SplashActivity extends Activity {

    private ActivitySplashBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.setFullScreen(getWindow());
        AndroidUtils.initStatusBar(getWindow(), this, 0, false);
        binding = ActivitySplashBinding.inflate(LayoutInflater.from(this));

        setContentView(binding.getRoot());

        // For version name 5.0.1 this shows the app name, two tabs, then v5.0.1; if the version
        // lookup fails, only the v follows the tabs.
        binding.info.setText(getResources().getString(R.string.app_name) + "\t\tv" + getAppVersionName(this));
        // The first-entry flag decides the path: the consent panel, or an immediate launch with no
        // consent step.
        if (AndroidUtils.isFirstInActivity(this, MainActivity.class)) {
            showTips();
        } else {
            //创建一个线程
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(0);
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        // Replaces the default window animation with a fade for this switch.
                        overridePendingTransition(R.anim.lsq_fade_in, R.anim.lsq_fade_out);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    /**
     * 得到软件版本号
     */
    public static String getAppVersionName(Context context) {
        // Stays empty if the package lookup throws, because the catch below discards the
        // exception.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // Flags 0 asks for the basic package info, which is enough to read versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private void showTips() {
        // The listener has to be attached before inflate() below, because the stub calls it during
        // inflation; if it were attached later, the panel's text and buttons would never be set
        // up.
        binding.tipsViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                ViewTipsBinding tipsBinding = ViewTipsBinding.bind(inflated);
                String content1 = getResources().getString(R.string.privacy_tips1);
                String content2 = getResources().getString(R.string.privacy_tips2);
                // LinkMovementMethod makes the text view pass taps through to clickable spans in
                // its text.
                tipsBinding.privacyTips1.setMovementMethod(LinkMovementMethod.getInstance());
                tipsBinding.privacyTips1.setText(getClickUserAgreement(content1));
                tipsBinding.privacyTips2.setMovementMethod(LinkMovementMethod.getInstance());
                tipsBinding.privacyTips2.setText(getClickPrivacyAgreement(content2));
                // Cancel leaves the panel up and the flag set, so the user cannot get past the
                // splash without agreeing.
                tipsBinding.privacyCancel.setOnClickListener(v -> {
                    Toast.makeText(getApplicationContext(), "您需要同意用户协议和隐私政策才能使用", Toast.LENGTH_SHORT).show();
                });
                tipsBinding.privacyOk.setOnClickListener(v -> {
                    // Cleared here first, so startMainActivity finds the flag already cleared.
                    AndroidUtils.notFirstInActivity(SplashActivity.this, MainActivity.class);
                    startMainActivity();
                });
            }
        });
        // Replaces the stub with the tips layout, which runs the onInflate callback above.
        binding.tipsViewStub.inflate();
    }

    private CharSequence getClickUserAgreement(String text) {
        try {
            SpannableString sp = new SpannableString(text);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebIntent(AgreementActivity.class, getString(R.string.service_agreement), MyActivity.URL_SERVICE_AGREEMENT);
                }
            };
            // If the marker is missing, index is -1 and setSpan throws; the catch then makes this
            // method return null.
            int index = text.indexOf("《用");
            // The span covers six characters from the marker, so a marker at index 10 makes
            // characters 10 to 15 tappable. Inclusive-exclusive means text typed at the start
            // joins the span and text at the end does not.
            sp.setSpan(new Clickable(click), index, index + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sp;
        } catch (Exception e) {
        }
        return null;
    }

    private CharSequence getClickPrivacyAgreement(String text) {
        try {
            SpannableString sp = new SpannableString(text);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebIntent(AgreementActivity.class, getString(R.string.privacy_agreement), MyActivity.URL_PRIVACY_AGREEMENT);
                }
            };
            // Same six-character rule as the user agreement, starting at this marker instead.
            int index = text.indexOf("《隐");
            sp.setSpan(new Clickable(click), index, index + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sp;
        } catch (Exception e) {
        }
        return null;
    }

    private void startMainActivity() {
        // The OK button has already cleared the flag, so this check normally finds nothing to do.
        if (AndroidUtils.isFirstInActivity(this, MainActivity.class)) {
            AndroidUtils.notFirstInActivity(this, MainActivity.class);
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startWebIntent(Class<? extends AppCompatActivity> clazz, String title, String url) {
        Intent intent = new Intent(this, clazz);
        // The target activity reads its title and page address from the extras under the keys
        // title and url.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding so the destroyed activity's views are no longer held.
        binding=null;
    }
}
