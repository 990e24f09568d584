/*
 * Contract for fetching a file from a URL, reporting the local file path or an error code.
 */
package com.garmetor.wristband2.dfu;

public interface FileFetcher {

    void setListener(FetchListener listener);

    void start(String url);

    void release();

    void cancel();

    interface FetchListener {
        void onSuccess(String filePath);
        void onError(int code);
    }

}
