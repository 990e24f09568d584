/*
 * Stand-in for the phone's camera (android.hardware.Camera) under Robolectric: the picture in front
 * of the lens is a QR code of a given text, delivered as the camera's preview frames. Test scope
 * only; a test uses it with @Config(shadows = CameraStandIn.class).
 */
package standin.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * <pre>
 * CameraStandIn.previewShown(activity);   // the window puts the activity's preview surface on screen
 * CameraStandIn.show("ELINKC0DE00250001"); // a QR code of this text in front of the lens
 * </pre>
 * Frames are NV21 at the camera's preview size: the code, black on white, centred in the
 * luminance plane; the colour plane is neutral.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    private static CameraStandIn previewing;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = this;
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        if (previewing == this) {
            previewing = null;
        }
    }

    /**
     * The window creates the activity's SurfaceViews' surfaces (what the window system does on a
     * phone once the activity is shown).
     */
    public static void previewShown(Activity activity) {
        surfaces(activity.getWindow().getDecorView());
    }

    private static void surfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                surfaces(group.getChildAt(i));
            }
        }
    }

    /**
     * Holds a QR code of the text in front of the previewing camera: one preview frame.
     */
    public static void show(String text) {
        if (previewing == null) {
            throw new IllegalStateException("no camera is previewing");
        }
        Camera.Size size = previewing.getParameters().getPreviewSize();
        previewing.invokePreviewCallback(frame(text, size.width, size.height));
    }

    static byte[] frame(String text, int width, int height) {
        int side = Math.min(width, height);
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 0xFF);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        return nv21;
    }
}
