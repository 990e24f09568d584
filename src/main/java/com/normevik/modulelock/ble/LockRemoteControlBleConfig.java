/*
 * Command bytes for the remote-control channel, which LockRemoteControlDevice writes first in its
 * payloads and matches on replies, plus result codes.
 */
package com.normevik.modulelock.ble;

public class LockRemoteControlBleConfig {
    public static final byte SET_MAC = 1;  //设mac
    public static final byte GET_SN = 2;  //获取设备号
    public static final byte SET_USER_ID = 3; //遥控用户


    public static final int SUCCESS = 0;       //成功
    public static final int FAILURE = 1;      //失败
}
