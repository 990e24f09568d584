// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): a phone notification sent to the watch.
package com.garmetor.wristband2.bean;

public class WristbandNotification {
    /**
     * The watch's app code (the notification config flag of the app plus 3, e.g. 5 QQ, 6 WeChat)
     */
    private byte type;
    private String name;
    private String content;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
