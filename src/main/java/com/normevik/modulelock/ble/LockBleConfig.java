/*
 * Constant codes for the lock BLE code: command bytes for binding and for lock operations, lock
 * states, result codes, key types, validity and repeat modes, log types and auto-lock modes. The
 * @IntDef annotations let lint limit int parameters, such as LockKeyBean.setKeyType, to the listed
 * values. With SOURCE retention they leave nothing behind at runtime.
 */
package com.normevik.modulelock.ble;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockBleConfig {

    /**
     * The cast is needed because 0xaa is above Byte.MAX_VALUE, so the stored value is -86.
     */
    public static final byte BINDING_BROADCAST = (byte) 0xaa;   //广播绑定
    public static final byte BINDING = 0x01;  //绑定
    public static final byte BINDING_CODE = 0x02;     //绑定验证码
    public static final byte BINDING_RESULT = 0x03;  //绑定结果
    /**
     * These lock command codes reuse the numbers of the binding codes above; for example, BINDING
     * and LOCK_UNLOCKING_METHOD are both 0x01, so one switch over bytes cannot hold both as cases.
     */
    public static final byte LOCK_UNLOCKING_METHOD = 0x01;    //解锁方式
    public static final byte LOCK_SET_SN_CODE = 0x02;        //设置硬件唯一id
    public static final byte LOCK_OPEN = 0x04;                  //输入密码开锁
    public static final byte LOCK_GET_SN_CODE = 0x04;        //查询硬件唯一id
    public static final byte LOCK_ADD_USER = 0x05;            //增加用户
    public static final byte LOCK_CANCEL_USER = 0x06;         //删除用户
    public static final byte LOCK_DELETE_USER = 0x07;         //清除用户
    public static final byte LOCK_CLEAR_USER = 0x08;          //清除所有用户
    public static final byte LOCK_INIT = 0x09;                //初始化
    public static final byte READ_LOG = 0x0a;                 //日志
    public static final byte READ_ERR_LOG = 0x0b;             //错误的日志
    public static final byte SYN_TIME = 0x0c;                 //同步时间
    public static final byte SYN_MCU_USER = 0x0d;             //同步锁用户
    /**
     * These two codes are written in decimal: 16 is 0x10 and 17 is 0x11.
     */
    public static final byte LOCK_LOG_OPERATING = 16;     //操作日志
    public static final byte LOCK_STATUS = 17;                //锁的状态


    /**
     * -1 as a byte is 0xFF.
     */
    public static final byte GET_ERR = -1;     //搜索数据

    public static final int OPEN_LOCK = 0;       //开锁
    public static final int CLOSE_LOCK = 1;   //关锁
    public static final int OPEN_LOCK_ING = 2; //开锁中
    public static final int CLOSE_LOCK_ING = 3;  //关锁中


    public static final int SUCCESS = 0;       //成功
    public static final int FAILURE = 1;      //失败


    //锁类型
    public static final int PASSWORD_KEY = 0;   //密码用户
    public static final int FINGERPRINT_KEY = 1;   //指纹用户
    public static final int IC_KEY = 2;   //IC用户
    public static final int REMOTE_CONTROL_KEY = 3;   //遥控用户


    public static final int APP_KEY = -1;   //APP创建
    /**
     * ONE_KEY is an int, because 255 does not fit a signed byte as a positive value.
     */
    public static final int ONE_KEY = 255;   //001-020用户做一键开关发送


    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PASSWORD_KEY, FINGERPRINT_KEY, IC_KEY, REMOTE_CONTROL_KEY})
    public @interface KeyType {
    }


    /*----------------------添加密码支持的参数-------------------------------------*/

    //时效绑定参数

    public static final int PERMANENT_TIME = 3; //永久长期有效

    /**
     * START_YEAR and ADD_YEAR hold the same value, 2000.
     */
    public static final int START_YEAR = 2000;
    public static final int ADD_YEAR = 2000;    //设置的年都加上2000


    //每日
    public static final int DAY_TIME = 1;


    public static final int DAY_DEFAULT = 0; //默认状态
    public static final int DAY_REPEAT = 1;  //每日

    public static final int BABYSITTER_TIME = 5; //小区长期有效
    public static final int CUSTOMIZE_TIME = 4;  //自定义时间
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DAY_DEFAULT, DAY_REPEAT})
    public @interface Repeat {//重复
    }

    /*--------------------------------日志参数-----------------------*/
    public static final int OPEN_LOCK_LOG = 0;     //普通开锁日志
    public static final int OPEN_LOCK_ERR_LOG = 1; //报警开锁
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OPEN_LOCK_LOG, OPEN_LOCK_ERR_LOG})
    public @interface LockLogType {
    }


    /*-------------------智能锁日期-------------------------*/
    public static final int WEEK_TIME = 2; //周绑定

    /**
     * WEEK_REPEAT shares the value 2 with WEEK_TIME, and MONTH_REPEAT shares 3 with
     * PERMANENT_TIME.
     */
    public static final int WEEK_REPEAT = 2; //每周重复
    public static final int MONTH_REPEAT = 3; //每月重复
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WEEK_TIME, DAY_TIME})
    public @interface Time {
    }

    /*--------------------------自动锁相关-----------------------*/
    public static final int AUTO_LOCK = 1;  //自动上锁时间(1s)
    public static final int NOAUTO_LOCK = 2;  //不自动上锁


}
