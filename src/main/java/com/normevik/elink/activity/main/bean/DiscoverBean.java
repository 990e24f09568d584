/*
 * Holds one discover entry: an int type code, a list of slideshow entries and one Content item,
 * all set in the constructor and read back through getters, with no setters.
 */
package com.normevik.elink.activity.main.bean;

import com.normevik.httplib.health.SlideshowBean.Content;

import java.util.List;

public class DiscoverBean {
    private int type;
    /**
     * This SlideshowBean is the one in this package; only the nested Content type comes from the
     * httplib SlideshowBean import.
     */
    private List<SlideshowBean> slideshowBeans;
    private Content discoverItemBean;

    public DiscoverBean(int type, List<SlideshowBean> slideshowBeans, Content discoverItemBean) {
        this.type = type;
        this.slideshowBeans = slideshowBeans;
        this.discoverItemBean = discoverItemBean;
    }

    public int getType() {
        return type;
    }

    public List<SlideshowBean> getSlideshowBeans() {
        return slideshowBeans;
    }

    public Content getDiscoverItemBean() {
        return discoverItemBean;
    }
}
