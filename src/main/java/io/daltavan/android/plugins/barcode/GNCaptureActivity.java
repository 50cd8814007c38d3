/*
 * Hosts the camera scan screen that IntentIntegrator launches. onCreate inflates the layout and
 * hands the GNDecoratedBarcodeView to a CaptureManager, which reads scan options from the
 * launching intent and starts a single decode. Every later lifecycle, key and permission callback
 * is forwarded to the CaptureManager or the view. The status text is picked in order from
 * BarcodePlugin.prompt, then AppConfig.barcodePrompt, then the instructions string resource.
 */
package io.daltavan.android.plugins.barcode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;

import io.daltavan.android.config.AppConfig;

public class GNCaptureActivity extends Activity {
    private CaptureManager capture;
    private GNDecoratedBarcodeView decoratedBarcodeView;

    /**
     * Protected so a subclass can use another layout; that layout must still contain the back
     * button and status view ids, because onCreate looks them up without null checks.
     */
    protected GNDecoratedBarcodeView initDecoratedBarcodeView() {
        setContentView(LayoutIds.gn_zxing_capture);
        return findViewById(ViewIds.gn_zxing_barcode_scanner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decoratedBarcodeView = initDecoratedBarcodeView();

        capture = new CaptureManager(this, decoratedBarcodeView);
        // This must run before decode because it configures the view's decoders from the intent;
        // it also applies any PROMPT_MESSAGE extra to the status view.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        decoratedBarcodeView.findViewById(ViewIds.gn_zxing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        AppConfig appConfig = AppConfig.getInstance(this);
        // Set after the capture setup, so it overwrites any PROMPT_MESSAGE text. Example: if the
        // plugin prompt is "" and the config prompt is "Scan ticket", the screen shows "Scan
        // ticket".
        String prompt = !TextUtils.isEmpty(BarcodePlugin.prompt) ? BarcodePlugin.prompt : !TextUtils.isEmpty(appConfig.barcodePrompt) ? appConfig.barcodePrompt : getString(BarcodeResourceIds.gn_barcode_instructions);
        ((TextView) decoratedBarcodeView.findViewById(ViewIds.gn_zxing_status_view)).setText(prompt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The view gets the key first, so volume keys switch the torch instead of changing volume;
        // anything it does not consume goes to the default handling.
        return decoratedBarcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The camera permission answer is passed to the CaptureManager, which made the request and
        // can start the camera only once it is granted.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        capture.onSaveInstanceState(outState);
    }
}
