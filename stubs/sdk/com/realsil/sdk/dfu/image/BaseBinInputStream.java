// Stands in for Realtek's BaseBinInputStream (rtk-dfu, not served): one image of a firmware file,
// a 12-byte header followed by the image bytes. Header (little-endian): binId u16, imageId u16,
// imageVersion u32, image size u32.
package com.realsil.sdk.dfu.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BaseBinInputStream extends ByteArrayInputStream {

    public static final int HEADER_SIZE = 12;

    private final byte[] header;
    private final int binId;
    private final int imageId;
    private final int imageVersion;
    private final int imageSize;

    /** @param image header and image bytes of one image */
    public BaseBinInputStream(byte[] image) {
        super(image, HEADER_SIZE, image.length - HEADER_SIZE);
        header = Arrays.copyOf(image, HEADER_SIZE);
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        binId = b.getShort(0) & 0xFFFF;
        imageId = b.getShort(2) & 0xFFFF;
        imageVersion = b.getInt(4);
        imageSize = b.getInt(8);
    }

    public byte[] getHeaderBuf() {
        return header;
    }

    public int getBinId() {
        return binId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    /** Image bytes the header announces (the header not counted). */
    public int getImageSize() {
        return imageSize;
    }

    public int remainSizeInBytes() {
        return available();
    }

    /** Reads up to length bytes into the start of buffer; -1 at the end. */
    public int read(byte[] buffer, int length) throws IOException {
        return read(buffer, 0, Math.min(length, buffer.length));
    }
}
