// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): one key of a command packet (what
// TransportLayer hands on and sends).
package com.garmetor.wristband2.packet;

public class PacketData {
    private byte cmdId;
    private byte keyId;
    private byte[] keyData;

    public byte getCmdId() {
        return cmdId;
    }

    public void setCmdId(byte cmdId) {
        this.cmdId = cmdId;
    }

    public byte getKeyId() {
        return keyId;
    }

    public void setKeyId(byte keyId) {
        this.keyId = keyId;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }
}
