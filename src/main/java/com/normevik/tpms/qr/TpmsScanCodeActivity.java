/*
 * Scans a QR code with the legacy Camera API and returns its trimmed text as RESULT_OK in the
 * SCAN_RESULT extra. The camera opens only when the surface exists and the page is active. For
 * that reason startCamera is called from both onResume and surfaceCreated, and the camera is
 * closed from onPause, surfaceDestroyed and onDestroy. Of the preview frames that arrive, at most
 * one at a time is copied and decoded on a single background thread. The result comes back through
 * the main-thread handler, and the decoding flag ties these steps together.
 */
package com.normevik.tpms.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.tpms.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描传感器上的二维码(传感器ID): 相机预览的每一帧(NV21)在后台线程用 ZXing 解码, 解出文字后返回
 * RESULT_OK, 文字在 "SCAN_RESULT"(由绑定页检查ID格式)。相机权限由打开本页的绑定页先取得。
 */
public class TpmsScanCodeActivity extends BaseLanguageActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = TpmsScanCodeActivity.class.getName();
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set by the surface callbacks; startCamera checks it because the preview display cannot be
     * attached before the surface exists.
     */
    private boolean surfaceReady;
    /**
     * True while one frame is being decoded; frames that arrive meanwhile are dropped.
     */
    private final AtomicBoolean decoding = new AtomicBoolean();
    private ExecutorService decodeExecutor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_scan_code);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.smart_tpms_scan_pairing);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // A single thread means decodes never overlap, so the shared reader and hints are only
        // ever used by one thread at a time.
        decodeExecutor = Executors.newSingleThreadExecutor();
        surfaceView = findViewById(R.id.tpms_scan_sv);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();
        decodeExecutor.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    /**
     * 预览画面已就绪且页面在前台时打开相机
     */
    private void startCamera() {
        // Either onResume or surfaceCreated may come first; the camera != null check stops the
        // second call from opening the camera again.
        if (camera != null || !surfaceReady || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
            // A fresh start clears a flag that may have been left set by a decode that stopCamera
            // interrupted.
            decoding.set(false);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "打开相机失败: " + e);
            // stopCamera releases a camera that opened but failed in a later step, so the next
            // resume can try again.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so that no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 一次只解一帧, 解码时来的帧丢掉
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null || !decoding.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // The frame is copied so the background decode has its own array, separate from later
        // preview data.
        final byte[] frame = data.clone();
        decodeExecutor.execute(() -> {
            String text = decode(frame, width, height);
            handler.post(() -> onDecoded(text));
        });
    }

    /**
     * NV21 的前 width*height 字节是亮度, 直接交给 ZXing
     *
     * @return 二维码文字, 画面里没有二维码时为 null
     */
    private String decode(byte[] frame, int width, int height) {
        // A frame shorter than the luminance plane, width*height bytes, cannot be decoded and
        // counts as no code found.
        if (frame.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset clears the reader's state between frames, whether decoding succeeded or not.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // When no code was found, or the page is already closing, the flag is cleared so later
        // frames can be tried. This also covers results posted after onDestroy.
        if (text == null || isFinishing()) {
            decoding.set(false);
            return;
        }
        // On success the flag stays set, so no further frame is decoded while the page closes.
        stopCamera();
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, text.trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
