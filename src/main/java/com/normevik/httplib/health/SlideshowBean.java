/*
 * Response model for a paged list: data.content holds the entries and data.totalElements the
 * overall count.
 */
package com.normevik.httplib.health;

import com.normevik.httplib.BaseHttpBean;
import java.util.List;

/**
 * 发现页轮播/列表
 */
public class SlideshowBean extends BaseHttpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Content> content;
        private int totalElements;

        public List<Content> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }
    }

    /**
     * Declares no fields, so each entry carries no readable data beyond its place in the list.
     */
    public static class Content {

    }
}
