// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): a command packet the watch never
// acknowledged (after every retry).
package com.garmetor.wristband2.exceptions;

public class AckException extends Exception {
    public AckException(byte[] packet) {
        super("no ack for packet of " + (packet == null ? 0 : packet.length) + " bytes");
    }
}
