// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): which apps' notifications the watch
// shows.
package com.garmetor.wristband2.bean.config;

/**
 * One bit per app: 0 calls, 1 SMS, 2 QQ, 3 WeChat, 4 Facebook, 5 Twitter, 6 LinkedIn, 7 Instagram,
 * 8 Pinterest, 9 WhatsApp, 10 Line, 11 Facebook Messenger, 12 KakaoTalk, 13 Skype, 14 e-mail,
 * 15 Telegram, 16 Viber, 17 calendar. A notification of watch type t belongs to bit t - 3.
 */
public class NotificationConfig {
    private int flags;

    public boolean isFlagEnable(int flag) {
        return ((flags >> flag) & 1) == 1;
    }

    public void setFlagEnable(int flag, boolean enable) {
        flags = enable ? flags | (1 << flag) : flags & ~(1 << flag);
    }
}
