/*
 * Shows a page whose address and heading arrive as the "url" and "title" intent extras. onCreate
 * styles the status bar, inflates the layout, adds the toolbar back button and sets the content,
 * then init puts the title in its view and loads the address into the web view.
 */
package com.selmeno.dreamcamce.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selmeno.dreamcamce.databinding.ActivityAgreementBinding;
import com.selmeno.dreamcamce.log;
import com.selmeno.dreamcamce.utils.AndroidUtils;

public class AgreementActivity extends AppCompatActivity {

    private ActivityAgreementBinding agreementBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.initStatusBar(getWindow(), this, Color.WHITE, true);
        agreementBinding = ActivityAgreementBinding.inflate(getLayoutInflater());
        AndroidUtils.addBackButtonToToolbar(this, agreementBinding.toolbar);
        setContentView(agreementBinding.getRoot());
        init();
    }

    private void init() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        agreementBinding.titleView.setText(title);
        agreementBinding.webView.loadUrl(url);
        log.d("url=", url, "title=", title);
    }

    /**
     * The home item that addBackButtonToToolbar puts on the toolbar is routed to normal back
     * handling; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the binding stops this field from holding the destroyed activity's view tree.
        agreementBinding = null;
    }
}
