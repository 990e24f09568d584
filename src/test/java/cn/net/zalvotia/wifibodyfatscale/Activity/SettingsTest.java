/*
 * Exercises the scale settings page, reached from the personal tab's settings row. The tests cover
 * the SN page with its QR code and gallery save, the weight unit sent to the server, renaming the
 * scale, and unbinding it. After each change, server state is read back through the support
 * object, and the checks wait until the local database and the cloud agree.
 */
package cn.net.zalvotia.wifibodyfatscale.Activity;

import static cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport.await;
import static com.normevik.elink.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.net.zalvotia.wifibodyfatscale.R;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;
import cn.net.zalvotia.wifibodyfatscale.WifiScaleTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.normevik.modulebase.BaseApplication.class)
public class SettingsTest {

    /**
     * Opens the module and walks to MeActivity through the settings row, so each test starts from
     * a fresh main screen.
     */
    private static MeActivity settings(WifiScaleTestSupport t) {
        WifiBodyFatMainActivity main = t.open();
        main.findViewById(R.id.tab_bottom_personal_ll).performClick();
        idleFor(500);
        main.findViewById(R.id.me_setting_ll).performClick();
        return WifiScaleTestSupport.next(main, MeActivity.class).get();
    }

    @Test
    public void theSnIsShownAsAQrCodeAndSaved() throws Exception {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-sn@example.com");
        // Storage and media permissions are granted up front so that saving the QR image to the
        // gallery goes ahead without a permission prompt.
        shadowOf(t.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        MeActivity me = settings(t);
        me.findViewById(R.id.setting_sn).performClick();
        SNCodeActivity sn = WifiScaleTestSupport.next(me, SNCodeActivity.class).get();
        assertEquals(t.scale.sn, ((TextView) sn.findViewById(R.id.tv_sn)).getText().toString());
        // The QR bitmap's pixels are copied into an int array, turned into luminance, binarised
        // and decoded with ZXing, so the check is on the encoded text rather than the image.
        Bitmap qr = ((BitmapDrawable) ((ImageView) sn.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // Only the end of the text is fixed: cid 25, the scale's pid and vid, and its SN as imei.
        // The decoded text is also the failure message.
        assertTrue(text, text.endsWith("cid=25&pid=" + t.scale.pid + "&vid=" + t.scale.vid + "&imei=" + t.scale.sn));

        sn.findViewById(R.id.iv_download).performClick();
        // A successful save is seen only as the latest toast carrying the save_success string.
        await("saved to the gallery", () -> sn.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUnitIsKeptOnTheServerAndTheScaleRenamedAndUnbound() {
        WifiScaleTestSupport t = new WifiScaleTestSupport("wf-settings@example.com");
        MeActivity me = settings(t);
        ((RadioButton) me.findViewById(R.id.setting_lb)).setChecked(true);
        // Checking lb stores unit code 6 in the preferences at once. The server update comes
        // later, so the test idles and then waits for deviceUnit "6".
        assertEquals(6, WifiSPbodyfat.getInstance().getWeightUnit());
        idleFor(700);
        await("the server has lb", () -> "6".equals(t.serverDevice().getDeviceUnit()));

        me.findViewById(R.id.setting_name).performClick();
        idleFor(500);
        MoveDataDialogFragment rename = WifiScaleTestSupport.dialog(me.getSupportFragmentManager(), MoveDataDialogFragment.class);
        ((EditText) rename.getView().findViewById(com.normevik.modulebase.R.id.et_move_data_context)).setText("Bathroom");
        rename.getView().findViewById(com.normevik.modulebase.R.id.tv_move_data_ok).performClick();
        // The new name must reach both the server's device list and the local device row.
        await("renamed", () -> "Bathroom".equals(t.serverDevice().getDeviceName())
                && "Bathroom".equals(DBHelper.getInstance().findDevice(t.deviceId).getDeviceName()));

        me.findViewById(R.id.setting_del).performClick();
        idleFor(500);
        HintDataDialogFragment ask = WifiScaleTestSupport.dialog(me.getSupportFragmentManager(), HintDataDialogFragment.class);
        assertNotNull(ask);
        // As with deleting a member, tv_hint_data_cancel is the button that confirms the unbind.
        ask.getView().findViewById(com.normevik.modulebase.R.id.tv_hint_data_cancel).performClick();
        await("unbound", () -> DBHelper.getInstance().findDevice(t.deviceId) == null);
        // Unbinding removes the local device row, and the scale no longer appears in any room on
        // the server.
        assertNull(t.serverDevice());
    }
}
