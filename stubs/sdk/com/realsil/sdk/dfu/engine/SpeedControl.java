// Part of the Realtek DFU stand-in (rtk-dfu, not served): paces packets so that no more than
// maxBytesPerSecond go out; start() before a packet, block() after it.
package com.realsil.sdk.dfu.engine;

public class SpeedControl {

    private final int packetSize;
    private final int maxBytesPerSecond;
    private long packetStart;

    public SpeedControl(int packetSize, int maxBytesPerSecond) {
        this.packetSize = packetSize;
        this.maxBytesPerSecond = maxBytesPerSecond;
    }

    public void start() {
        packetStart = System.currentTimeMillis();
    }

    /** Sleeps out the rest of the time one packet may take. */
    public void block() {
        long wait = packetSize * 1000L / maxBytesPerSecond - (System.currentTimeMillis() - packetStart);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
