/*
 * Plain holder for alarm settings: two on/off flags and a list of WarmItemBean entries of the kind
 * WarmAdapter shows and edits. The private fields are reached only through the getters and
 * setters, which do no copying or validation.
 */
package com.normevik.moduleclampmeter.bean;

import java.util.List;

public class WarmBean {

   private boolean isopenWarm;
   private boolean isopenWarmVoice;
   private List<WarmItemBean> warmItemBeans;

    public boolean isIsopenWarm() {
        return isopenWarm;
    }

    public void setIsopenWarm(boolean isopenWarm) {
        this.isopenWarm = isopenWarm;
    }

    public boolean isIsopenWarmVoice() {
        return isopenWarmVoice;
    }

    public void setIsopenWarmVoice(boolean isopenWarmVoice) {
        this.isopenWarmVoice = isopenWarmVoice;
    }

    public List<WarmItemBean> getWarmItemBeans() {
        return warmItemBeans;
    }

    public void setWarmItemBeans(List<WarmItemBean> warmItemBeans) {
        this.warmItemBeans = warmItemBeans;
    }
}
