/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter. The text is encoded as UTF-8 with a
 * one-module quiet zone into a bit matrix of the requested size. Each set bit becomes a black
 * pixel and each clear bit a white one, and the pixel array is then copied into a new ARGB_8888
 * bitmap.
 */
package com.normevik.modulebase.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtils {

    /**
     * @return a black on white QR code of the text, width x height px; null for empty text, a
     * size below 1 or text that does not fit a QR code
     */
    public static Bitmap createQRImage(String text, int width, int height) {
        if (text == null || text.isEmpty() || width < 1 || height < 1) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // ZXing scales and centres the code in the matrix; when the code needs more modules
            // than the size allows, the matrix comes back larger and the loops read only its
            // top-left width x height.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major order, index y * width + x, which matches the stride of width passed to
            // setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
