// Stands in for Realtek's FirmwareLoaderX (rtk-dfu, not served): splits a firmware file into its
// images. The file is a run of images, each a 12-byte header (see BaseBinInputStream) and the image
// bytes its header counts. The file is read from storage or, for FILE_LOCATION_ASSETS, the assets.
package com.realsil.sdk.dfu.image;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.dfu.model.DfuConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FirmwareLoaderX {

    private FirmwareLoaderX() {
    }

    /**
     * The images of the file, in file order; with a non-zero file indicator only those whose bit is
     * set (bit 0 = first image). A file of another suffix, or one that can't be read, gives no image;
     * an image cut short gives no image when the section size check is on and is sent as far as it
     * goes otherwise.
     */
    public static List<BaseBinInputStream> loadImageFile(LoadParams params) {
        List<BaseBinInputStream> images = new ArrayList<>();
        if (params.filePath == null
                || (params.fileSuffix != null && !params.fileSuffix.isEmpty()
                && !params.filePath.toLowerCase().endsWith("." + params.fileSuffix.toLowerCase()))) {
            ZLogger.w("no image file: " + params.filePath);
            return images;
        }
        byte[] file;
        try (InputStream in = params.fileLocation == DfuConfig.FILE_LOCATION_ASSETS
                ? params.context.getAssets().open(params.filePath) : new FileInputStream(params.filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            file = out.toByteArray();
        } catch (IOException e) {
            ZLogger.e("read image file: " + e);
            return images;
        }
        int offset = 0;
        int index = 0;
        while (file.length - offset >= BaseBinInputStream.HEADER_SIZE) {
            int size = ByteBuffer.wrap(file, offset + 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            int available = file.length - offset - BaseBinInputStream.HEADER_SIZE;
            if (size < 0 || size > available) {
                if (params.sectionSizeCheckEnabled) {
                    ZLogger.w("image " + index + " is cut short");
                    return new ArrayList<>();
                }
                size = available;
            }
            int end = offset + BaseBinInputStream.HEADER_SIZE + size;
            if (params.fileIndicator == 0 || (params.fileIndicator & (1 << index)) != 0) {
                images.add(new BaseBinInputStream(Arrays.copyOfRange(file, offset, end)));
            }
            offset = end;
            index++;
        }
        return images;
    }
}
