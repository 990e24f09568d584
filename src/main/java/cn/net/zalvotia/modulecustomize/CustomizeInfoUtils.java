/*
 * Loads the customization record for a device identified by cid, vid and pid, first from the local
 * database on a worker thread and then, when needed, from the HTTP service, and reports the result
 * through an onCustomizeInfoListener. It also picks the right text out of JSON strings that map
 * language codes to values. One shared instance is used. Each getInstance call replaces the held
 * context, so language and device-name lookups use the context of the most recent caller. A cached
 * result is posted to the main thread, while network results reach the listener directly from the
 * HTTP callback.
 */
package cn.net.zalvotia.modulecustomize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.net.zalvotia.modulecustomize.db.CustomizeTabUtils;

import com.google.gson.Gson;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.customize.CustomizeHttpUtils;
import com.normevik.httplib.customize.bean.CustomizeInfoHttpBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * 定制信息帮助类，用于请求网络获取定制信息
 *
 */
public class CustomizeInfoUtils {
    /**
     * Created lazily under a class-level lock in getInstance and never reset afterwards.
     */
    private static CustomizeInfoUtils instance;

    /**
     * Bound to the main looper so that runOnMainThread can post work to the UI thread from any
     * thread.
     */
    private Handler threadHandler;

    /**
     * Weak so that the shared singleton does not keep the caller's context alive. Its get() may
     * return null once that context is reclaimed.
     */
    private WeakReference weakReference;

    private CustomizeInfoUtils() {
        threadHandler = new Handler(Looper.getMainLooper());
    }

    public void setWeakReference(WeakReference weakReference) {
        this.weakReference = weakReference;
    }

    public static CustomizeInfoUtils getInstance(Context mContext) {
        if (instance == null) {
            synchronized (CustomizeInfoUtils.class) {
                if (instance == null) {
                    instance = new CustomizeInfoUtils();
                }
            }
        }
        // This runs on every call, even when the instance already exists, so the last caller's
        // context replaces any earlier one.
        instance.setWeakReference(new WeakReference(mContext));
        return instance;
    }


    /**
     * 获取定制信息
     *
     * @param appUserId
     * @param toKen
     * @param cid
     * @param vid
     * @param pid
     * @param listener
     */
    public void getCustomizeInfo(long appUserId, String toKen, final int cid, final int vid, final int pid, final onCustomizeInfoListener listener) {
        // With isOrm false, the network is queried only when nothing is cached locally.
        getCustomizeInfo(appUserId,toKen,cid,vid,pid,false,listener);
    }

    /**
     * 获取定制信息
     *
     * @param appUserId
     * @param toKen
     * @param cid
     * @param vid
     * @param pid
     * @param isOrm
     * @param listener
     */
    public void getCustomizeInfo(long appUserId, String toKen, final int cid, final int vid, final int pid, final boolean isOrm, final onCustomizeInfoListener listener) {
        // The database read runs on a new thread so that it stays off the caller's thread.
        // Listener calls are made from that thread or from the HTTP callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CustomizeInfo customizeInfo = DBHelper.getCustomize().getCustomizeInfo(cid, vid, pid);
                if (customizeInfo != null) {
                    // A cache hit is reported at once. In the isOrm branch, the network result
                    // then only refreshes stored data and does not call the listener again.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(customizeInfo);
                            }
                        }
                    });
                }
                // With isOrm true, the server is always queried, even after a cache hit.
                if (isOrm) {
                    CustomizeHttpUtils customizeHttpUtils = new CustomizeHttpUtils();
                    customizeHttpUtils.postGetCustomizeInfo(appUserId, toKen, cid, vid, pid, new CustomizeHttpUtils.OnCustomizeInfoListener() {
                        @Override
                        public void onSuccess(CustomizeInfoHttpBean bean) {
                            // A response whose code is not 200 triggers neither onSuccess nor
                            // onFailure. In that case a caller that had no cached copy gets no
                            // callback at all.
                            if (bean.getCode() == 200) {
                                final CustomizeInfo newInfo = CustomizeTabUtils.getCustomizeInfo(bean);
                                if (newInfo != null) {
                                    // The database write and the device update run on their own
                                    // thread. Because of that, the listener may receive newInfo
                                    // before the write finishes.
                                    new Thread(() -> {
                                        DBHelper.getCustomize().setCustomizeInfo(newInfo);
                                        List<Device> list = DBHelper.getInstance().findDevice(cid,vid,pid);
                                        if(list!=null){
                                            // Each stored device with the same cid, vid and pid
                                            // gets the new icon and bind-icon URLs. The whole list
                                            // is then saved back in a single addDevice call.
                                            for (Device device:list){
                                                device.setIconUrl(newInfo.getIcon());
                                                device.setBindUrl(newInfo.getBindIcon());
                                            }
                                            DBHelper.getInstance().addDevice(list);
                                        }
                                    }).start();
                                    // 本地已有缓存时已回调过，不再重复回调
                                    if(customizeInfo==null&&listener != null){
                                        listener.onSuccess(newInfo);
                                    }
                                }else {
                                    if (listener != null&&customizeInfo==null) {
                                        listener.onFailure();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(CustomizeInfoHttpBean bean) {
                            if (listener != null&&customizeInfo==null) {
                                listener.onFailure();
                            }
                        }
                    });
                }else {
                    // This branch does not check the response code. Only a null result from
                    // CustomizeTabUtils.getCustomizeInfo is treated as failure, and the save
                    // happens on the callback's own thread.
                    if (customizeInfo == null) {
                        CustomizeHttpUtils customizeHttpUtils = new CustomizeHttpUtils();
                        customizeHttpUtils.postGetCustomizeInfo(appUserId, toKen, cid, vid, pid, new CustomizeHttpUtils.OnCustomizeInfoListener() {
                            @Override
                            public void onSuccess(CustomizeInfoHttpBean bean) {
                                // This local variable shadows the outer customizeInfo, which is
                                // always null inside this branch.
                                final CustomizeInfo customizeInfo = CustomizeTabUtils.getCustomizeInfo(bean);
                                if (customizeInfo != null) {
                                    DBHelper.getCustomize().setCustomizeInfo(customizeInfo);
                                    if (listener != null) {
                                        listener.onSuccess(customizeInfo);
                                    }
                                }else {
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(CustomizeInfoHttpBean bean) {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 获取客户端名称处理后的名称
     *
     * @param vid
     */
    public String getDeviceBindNameByClient(int vid, String bindName) {
        // bindName must be a JSON object that maps language codes to names. The lookup first tries
        // the code for the app's chosen language, then the code for the system locale. For
        // example, with {"en":"Lamp","zh-CN":"灯"} and a Simplified Chinese locale whose app
        // language code is not present, the result is "灯". Parse errors are swallowed.
        int languageId = SP.getInstance().getLanguageId();
        if (bindName != null) {
            try {
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(bindName, Map.class);
                if (map != null) {
                    String text = map.get(LanguageUtils.getWebLanguage(languageId));
                    if (text == null) {
                        text = map.get(getlanguageStr());
                    }
                    if (text != null) {
                        return text;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        // This default is used when bindName is null, cannot be parsed, or has no matching key. It
        // receives whatever the weak reference returns, which may be null.
        return DeviceTypeUtils.getDeviceBindName((Context) weakReference.get(), vid);

    }

    /**
     * 获取帮助链接处理后
     *
     * @param bindName
     * @return
     */
    public String getDeviceBuyFapByClient(String bindName) {
        // This uses the same two-step language lookup as getDeviceBindNameByClient but has no
        // default value. It returns null when nothing matches or parsing fails, so callers must
        // check for null.
        int languageId = SP.getInstance().getLanguageId();
        String showName = null;
        if (bindName != null) {
            try {
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(bindName, Map.class);
                if (map != null) {
                    showName = map.get(LanguageUtils.getWebLanguage(languageId));
                    if (showName == null) {
                        showName = map.get(getlanguageStr());
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return showName;
    }

    /**
     * 根据系统获取语言字符串
     */
    private String getlanguageStr() {
        Context context = (Context) weakReference.get();
        if (context == null) {
            // A reclaimed context falls back to the "en" key.
            return "en";
        }
        Locale curLocale = context.getResources().getConfiguration().locale;
        String lang = curLocale.toString();
        // Locale.CHINESE prints as "zh" and SIMPLIFIED_CHINESE prints as "zh_CN". So "zh_CN" maps
        // to "zh-CN", while "zh_TW", "zh_HK" and plain "zh" all map to "zh-HK".
        if (lang.startsWith(curLocale.CHINESE.toString())) {
            if (lang.startsWith(curLocale.SIMPLIFIED_CHINESE.toString())) {
                return "zh-CN";
            } else {
                return "zh-HK";
            }
        } else {
            // For any other locale the bare language code is returned, for example "fr" for fr_FR.
            return curLocale.getLanguage();
        }
    }

    /**
     * Callbacks for getCustomizeInfo. When a cache hit occurs, at most one of these methods is
     * called.
     */
    public interface onCustomizeInfoListener {
        void onFailure();

        void onSuccess(CustomizeInfo customizeInfo);
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs the task inline when already on the main looper. Otherwise it is posted and runs
        // later, after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }


}
