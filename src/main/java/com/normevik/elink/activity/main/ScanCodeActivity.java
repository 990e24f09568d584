/*
 * Opens the camera only once permission is granted, the preview surface exists and the page is not
 * finishing, then hands each preview frame to a single background thread that decodes its
 * luminance plane with ZXing. The decode thread posts DECODE_OK or DECODE_FAIL through mHandler,
 * so onCode always runs on the UI thread. mDecoding is a gate shared by both threads: it keeps
 * exactly one frame in flight and is reopened after a failed decode, an unusable device code, or a
 * camera restart. startCamera is called from the permission callback, surfaceCreated and onResume,
 * and whichever of these comes last actually opens the camera.
 */
package com.normevik.elink.activity.main;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.AddDeviceNextActivity;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.L;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描二维码: 相机预览的每一帧 (NV21) 在后台线程用 ZXing 解码, 解出文字后:
 * 类型 25 (Wi-Fi 体脂秤) 读出设备 SN (二维码是 SN, 或带 imei=SN 参数的链接), 进入 AddDeviceNextActivity
 * 继续配网; 其他调用者 (如扫好友的二维码) 得到结果 RESULT_OK, 文字在 {@link #SCAN_RESULT}。
 */
public class ScanCodeActivity extends AppBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 返回给调用者的二维码文字
     */
    public static final String SCAN_RESULT = "scan_result";
    /**
     * Wi-Fi 秤 SN 的最小长度: 配网时取 SN 的后 12 位作为芯片 id
     */
    private static final int SN_MIN_LENGTH = 12;
    /**
     * Message codes sent from the decode thread to uiHandlerMessage; on DECODE_OK the text travels
     * in msg.obj.
     */
    private static final int DECODE_OK = 1;
    private static final int DECODE_FAIL = 2;

    private SurfaceView sv_scan_code;
    private Camera mCamera;
    /**
     * Set by the surface callbacks; startCamera refuses to open the camera while this is false.
     */
    private boolean mSurfaceReady;
    private boolean mPermissionOk;
    private int mDeviceType;
    /**
     * True from the moment a frame is claimed until its result has been handled on the UI thread,
     * so frames arriving in between are dropped.
     */
    private final AtomicBoolean mDecoding = new AtomicBoolean();
    /**
     * A single thread means mReader and mHints are only ever used by one decode at a time.
     */
    private ExecutorService mDecodeExecutor;
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void initView() {
        sv_scan_code = findViewById(R.id.sv_scan_code);
        sv_scan_code.getHolder().addCallback(this);
        if (mTvTopTitle != null) {
            mTvTopTitle.setText(R.string.scan_code_title);
        }
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent, which sends any result down the plain
        // return-to-caller branch of onCode.
        mDeviceType = getIntent().getIntExtra("deviceType", 0);
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mDecodeExecutor = Executors.newSingleThreadExecutor();
        new CheckCameraPermissionUtils(this).checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                // The flag is set before startCamera is called; if the surface is not ready yet,
                // surfaceCreated opens the camera later.
                mPermissionOk = true;
                startCamera();
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case DECODE_OK:
                onCode((String) msg.obj);
                break;
            case DECODE_FAIL:
                // A failed frame reopens the gate so the next preview frame is decoded.
                mDecoding.set(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause; the guard in startCamera makes this a no-op
        // before permission or surface are ready.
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
        if (mDecodeExecutor != null) {
            // Stops the decode thread and drops any frames still queued on it.
            mDecodeExecutor.shutdownNow();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stopCamera();
    }

    /**
     * 有权限, 预览画面已就绪, 页面在前台时打开相机开始预览
     */
    private void startCamera() {
        // mCamera != null prevents a second open when several triggers fire; every missing
        // condition waits for a later trigger.
        if (mCamera != null || !mPermissionOk || !mSurfaceReady || isFinishing()) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            // Rotates only the on-screen preview for portrait; the frames passed to onPreviewFrame
            // keep the sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(sv_scan_code.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            // Clears a gate that may have been left set by a frame from the previous camera
            // session.
            mDecoding.set(false);
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "打开相机失败:" + e);
            // Releases a partly opened camera and leaves mCamera null, so a later trigger can try
            // again.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 一次只解一帧, 解码时来的帧丢掉
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // compareAndSet(false, true) claims the gate atomically; only the frame that wins it is
        // decoded.
        if (data == null || camera == null || !mDecoding.compareAndSet(false, true)) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Copied so the background decode owns its own array after this callback returns.
        final byte[] frame = data.clone();
        mDecodeExecutor.execute(() -> {
            String text = decode(frame, width, height);
            // A null text is reported as DECODE_FAIL, otherwise the text goes out as DECODE_OK.
            mHandler.obtainMessage(text == null ? DECODE_FAIL : DECODE_OK, text).sendToTarget();
        });
    }

    /**
     * NV21 的前 width*height 字节是亮度, 直接交给 ZXing
     *
     * @return 二维码文字, 没有二维码时为 null
     */
    private String decode(byte[] frame, int width, int height) {
        // NV21 needs at least width*height bytes of luminance: for 640x480 at least 307200 of the
        // full 460800 bytes.
        if (frame.length < width * height) {
            return null;
        }
        // The crop covers the whole frame and is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
        try {
            // HybridBinarizer turns luminance into black and white; the reader throws a
            // ReaderException when no QR code is found or it cannot be read.
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset in finally so the reader starts clean for the next frame whether or not this
            // one decoded.
            mReader.reset();
        }
    }

    private void onCode(String text) {
        if (mDeviceType == 25) {
            String sn = getDeviceSn(text);
            if (sn == null) {
                //不是设备的二维码, 继续扫描
                MyToast.makeText(mContext, R.string.scan_code_invalid, Toast.LENGTH_SHORT);
                // The camera is still running, so reopening the gate resumes scanning.
                mDecoding.set(false);
                return;
            }
            // Stopped before leaving so no further frame is decoded while the next page opens.
            stopCamera();
            Intent intent = new Intent(mContext, AddDeviceNextActivity.class);
            intent.putExtra("deviceType", mDeviceType);
            intent.putExtra("device_sn", sn);
            startActivity(intent);
            finish();
        } else {
            stopCamera();
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 设备二维码: SN 本身, 或带 imei 参数的链接 (设备 SN 页的二维码)
     *
     * @return SN, 不是设备二维码时为 null
     */
    static String getDeviceSn(String text) {
        if (text == null) {
            return null;
        }
        String sn = text.trim();
        if (sn.contains("://")) {
            sn = Uri.parse(sn).getQueryParameter("imei");
        }
        // At least 12 ASCII letters or digits: an 11-character "12345678901" and "ABC-123456789",
        // which contains a hyphen, are both rejected.
        if (sn == null || sn.length() < SN_MIN_LENGTH || !sn.matches("[0-9A-Za-z]+")) {
            return null;
        }
        return sn;
    }
}
