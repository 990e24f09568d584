/*
 * Callback with a pair of methods reporting a download's success or failure by type.
 */
package com.normevik.modulebase.listener;

public interface OnMainDownloadListener {

    void onSuccess(int type);

    void onFailed(int type);

}
