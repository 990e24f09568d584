/*
 * Stand-in for the phone's camera (android.hardware.Camera under Robolectric): it remembers the
 * camera the app opened and shows it a picture of a QR code, as preview frames (NV21) of the
 * camera's preview size. Test scope only; use it with @Config(shadows = QrCameraStandIn.class).
 */
package standin.camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

@Implements(Camera.class)
public class QrCameraStandIn extends ShadowCamera {
    private static Camera lastOpened;

    @Implementation
    protected static Camera open() {
        lastOpened = ShadowCamera.open();
        return lastOpened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        lastOpened = ShadowCamera.open(cameraId);
        return lastOpened;
    }

    @Resetter
    public static void reset() {
        lastOpened = null;
    }

    /**
     * The camera the app opened last and has not released, or null.
     */
    public static Camera camera() {
        return lastOpened == null || shadowOf(lastOpened).isReleased() ? null : lastOpened;
    }

    /**
     * The preview surface is on screen (what the display tells the app's surface callbacks).
     */
    public static void surfaceShown(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            // Robolectric never runs the surface callbacks by itself, unlike a real display. They
            // fire only when this method is called. Each callback gets created and then changed,
            // with format 17 and the view's current size, which is 0 by 0 under Robolectric until
            // the view has been laid out.
            callback.surfaceChanged(holder, 17, view.getWidth(), view.getHeight());
        }
    }

    /**
     * Points the open camera at a QR code holding the text: one preview frame, the code black on
     * white in the middle of the picture.
     */
    public static void show(String text) {
        Camera camera = camera();
        if (camera == null) {
            throw new IllegalStateException("no camera open");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A real camera keeps delivering preview frames while the preview runs. Here the preview
        // callback gets exactly one synthetic frame per call, through Robolectric's
        // invokePreviewCallback, whether or not the app started a preview.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /**
     * An NV21 frame: the luminance plane with the code, then neutral chroma.
     */
    static byte[] frame(String text, int width, int height) {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
