/*
 * Extends the library's decorated scanner view but inflates its own layout, which can be swapped
 * through the zxing_scanner_layout attribute, and keeps references to the GNBarcodeView surface,
 * the viewfinder and the status text. initializeFromIntent turns intent extras (formats, hints,
 * camera id, prompt, inverted scan, character set) into camera settings and a decoder factory on
 * the surface. decodeSingle wraps the caller's callback so that possible result points are drawn
 * on the viewfinder before being passed on. The volume keys switch the torch and notify an
 * optional TorchListener.
 */
package io.daltavan.android.plugins.barcode;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.client.android.DecodeHintManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GNDecoratedBarcodeView extends DecoratedBarcodeView {

    private TextView statusView;
    private ViewfinderView viewFinder;
    private GNBarcodeView barcodeView;
    /**
     * Optional; while it is null, torch changes notify no one.
     */
    private GNDecoratedBarcodeView.TorchListener torchListener;


    /**
     * Called after setTorchOn or setTorchOff has already switched the torch on the surface.
     */
    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    /**
     * Inner, non-static class so it can reach the outer viewFinder field.
     */
    private class ForwardingCallback implements BarcodeCallback {
        private BarcodeCallback delegate;

        public ForwardingCallback(BarcodeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            delegate.barcodeResult(result);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            // Each candidate point is handed to the viewfinder before the original callback sees
            // the list.
            for (ResultPoint point : resultPoints) {
                viewFinder.addPossibleResultPoint(point);
            }
            delegate.possibleResultPoints(resultPoints);
        }
    }

    /**
     * With no attributes, initDefaults runs initViews(null); obtainStyledAttributes with a null
     * set gives only defaults, so the built-in layout is used.
     */
    public GNDecoratedBarcodeView(Context context) {
        super(context);
        initDefaults();
    }

    public GNDecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public GNDecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        int scannerViewResourceId = LayoutIds.gn_zxing_barcode_scanner;


        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, StyleableIds.zxing_view);
        // If the zxing_scanner_layout attribute is not set, the default gn_zxing_barcode_scanner
        // layout id is kept.
        scannerViewResourceId = styledAttributes.getResourceId(StyleableIds.zxing_view_zxing_scanner_layout, scannerViewResourceId);
        styledAttributes.recycle();

        // Passing this as the root attaches the inflated children directly to this view.
        FrameLayout.inflate(getContext(), scannerViewResourceId, this);

        // The view under this id has to be a GNBarcodeView, because the result is cast to that
        // type; a plain BarcodeView would fail with a ClassCastException.
        barcodeView = findViewById(ViewIds.gn_zxing_barcode_surface);
        if (barcodeView == null) {
            throw new IllegalArgumentException("There is no a com.journeyapps.barcodescanner.BarcodeView on provided layout " +
                    "with the id \"zxing_barcode_surface\".");
        }

        // The inflated surface did not receive this view's XML attributes, so they are applied to
        // it here.
        barcodeView.applyAttributes(attrs);

        viewFinder = findViewById(ViewIds.gn_zxing_viewfinder_view);
        if (viewFinder == null) {
            throw new IllegalArgumentException("There is no a com.journeyapps.barcodescanner.ViewfinderView on provided layout " +
                    "with the id \"zxing_viewfinder_view\".");
        }
        // The viewfinder takes its framing rectangle from the surface's camera preview.
        viewFinder.setCameraPreview(barcodeView);

        // May be null if the layout has no status view; setStatusText checks for that.
        statusView = findViewById(ViewIds.gn_zxing_status_view);

    }

    private void initDefaults() {
        initViews(null);
    }

    @Override
    public void pause() {
        barcodeView.pause();
    }

    @Override
    public void initializeFromIntent(Intent intent) {
        Set<BarcodeFormat> decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);
        Map<DecodeHintType, Object> decodeHints = DecodeHintManager.parseDecodeHints(intent);

        CameraSettings settings = new CameraSettings();

        if (intent.hasExtra("SCAN_CAMERA_ID")) {
            // The default of -1 and any negative id leave the camera choice to the default
            // settings.
            int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
            if (cameraId >= 0) {
                settings.setRequestedCameraId(cameraId);
            }
        }


        // GNCaptureActivity sets its own prompt later in onCreate, so on that screen this text is
        // replaced.
        String customPromptMessage = intent.getStringExtra("PROMPT_MESSAGE");
        if (customPromptMessage != null) {
            setStatusText(customPromptMessage);
        }

        boolean invertScan = intent.getBooleanExtra("INVERTED_SCAN", false);

        String characterSet = intent.getStringExtra("CHARACTER_SET");
        MultiFormatReader multiFormatReader = new MultiFormatReader();

        multiFormatReader.setHints(decodeHints);

        barcodeView.setCameraSettings(settings);
        // The factory holds the formats, hints, character set and inverted-scan flag, and the
        // surface uses it to build its decoders.
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(decodeFormats, decodeHints, characterSet, invertScan));
    }

    @Override
    public void decodeSingle(BarcodeCallback callback) {
        BarcodeCallback forwardingCallback = new ForwardingCallback(callback);
        // The wrapper draws possible result points on the viewfinder and passes results and points
        // on to the caller's callback.
        barcodeView.decodeSingle(forwardingCallback);
    }

    @Override
    public void pauseAndWait() {
        barcodeView.pauseAndWait();
    }

    @Override
    public void resume() {
        barcodeView.resume();
    }

    @Override
    public void setTorchOff() {
        barcodeView.setTorch(false);
        if (torchListener != null) {
            torchListener.onTorchOff();
        }
    }

    @Override
    public void setTorchOn() {
        barcodeView.setTorch(true);
        if (torchListener != null) {
            torchListener.onTorchOn();
        }
    }

    @Override
    public BarcodeView getBarcodeView() {
        // Looks the surface up by id on each call; after initViews this finds the same view stored
        // in barcodeView.
        return findViewById(ViewIds.gn_zxing_barcode_surface);
    }

    @Override
    public TextView getStatusView() {
        return statusView;
    }

    @Override
    public ViewfinderView getViewFinder() {
        return viewFinder;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Camera and focus keys are consumed and do nothing.
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            // Returning true consumes the volume keys, so down switches the torch off and up
            // switches it on without changing volume.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setTorchOff();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                setTorchOn();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setStatusText(String text) {
        if (statusView != null) {
            statusView.setText(text);
        }
    }

    public void setTorchListener(GNDecoratedBarcodeView.TorchListener listener) {
        torchListener = listener;
    }
}
