package com.normevik.elink.listener;

/**
 * app进入后台/前台监听
 */
public interface OnFrontDeskListener {
    /**
     * @param frontDesk app是否进入前台
     */
    public void onFrontDesk(boolean frontDesk);
}
