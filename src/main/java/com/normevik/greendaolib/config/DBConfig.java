package com.normevik.greendaolib.config;

/**
 * 数据库配置
 */
public class DBConfig {
    /**
     * 数据库文件名，DBHelper 用它打开 greenDAO 的数据库
     */
    public static final String DB_NAME = "elink.db";
}
