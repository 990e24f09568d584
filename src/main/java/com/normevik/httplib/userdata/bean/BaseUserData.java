/*
 * Generic page wrapper whose list holds records of type T.
 */
package com.normevik.httplib.userdata.bean;

import java.util.List;

/**
 * 记录分页结果
 */
public class BaseUserData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
