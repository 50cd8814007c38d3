package io.daltavan.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.CameraPreview;

import io.daltavan.android.plugins.barcode.GNCaptureActivity;
import io.daltavan.android.plugins.barcode.ViewIds;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app here, with Robolectric as Android and its camera as the device:
 * mvn -q test -Dtest=AppRun -Durls='daltavan://… daltavan://…' -Dscan=TEXT
 * Each url is tapped in the page in turn and each script that the page then receives is printed
 * as "js: …". A url that opens the capture screen shows the camera a QR code of the scan text.
 * The tests drive the app through these same steps. Surefire runs this class only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        MainActivity main = start();
        for (String url : System.getProperty("urls", "").trim().split("\\s+")) {
            if (url.isEmpty()) continue;
            String script = tap(main, url);
            IntentForResult scanRequest = shadowOf(main).getNextStartedActivityForResult();
            if (scanRequest != null) script = scan(main, scanRequest, System.getProperty("scan", ""));
            if (script != null) System.out.println("js: " + script);
        }
    }

    /** Creates the activity that the launcher entry names, as the launcher would. */
    public static MainActivity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    public static WebView page(MainActivity main) {
        return (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the url in the page; answers the script that the page then receives, or null. */
    public static String tap(MainActivity main, String url) {
        WebView page = page(main);
        String before = shadowOf(page).getLastEvaluatedJavascript();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        return settle(main, before);
    }

    /** Waits for the plugins' threads and the UI thread; answers a script run since before, or null. */
    public static String settle(MainActivity main, String before) {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
        String after = shadowOf(page(main)).getLastEvaluatedJavascript();
        return after == before ? null : after; // each script is a new string, even when equal
    }

    /** Idles the UI thread until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the capture screen as Android would, with a camera and its permission. */
    public static ActivityController<GNCaptureActivity> openCaptureScreen(Intent intent) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo()); // the beep after a scan
        return Robolectric.buildActivity(GNCaptureActivity.class, intent).setup();
    }

    /**
     * Runs the capture screen that the app asked for, shows its camera a QR code of the text and
     * hands the screen's result back to the app; answers the script that the page then receives.
     */
    public static String scan(MainActivity main, IntentForResult request, String text) throws Exception {
        String before = shadowOf(page(main)).getLastEvaluatedJavascript();
        GNCaptureActivity screen = openCaptureScreen(request.intent).get();
        CameraPreview surface = screen.findViewById(ViewIds.gn_zxing_barcode_surface);
        TextureView texture = (TextureView) surface.getChildAt(0);
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        texture.setSurfaceTexture(surfaceTexture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture, 640, 480);
        byte[] frame = qrFrame(text, 640, 480);
        await(() -> {
            if (surface.isPreviewActive()) {
                Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(surface.getCameraInstance(), "cameraManager"), "camera");
                if (camera != null) shadowOf(camera).invokePreviewCallback(frame);
            }
            return screen.isFinishing();
        });
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return settle(main, before);
    }

    /** An NV21 camera frame with a QR code of the text in its middle, inside the viewfinder. */
    public static byte[] qrFrame(String text, int width, int height) throws Exception {
        int size = height / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 255);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (code.get(x, y)) frame[(y + (height - size) / 2) * width + x + (width - size) / 2] = 0;
            }
        }
        return frame;
    }
}
