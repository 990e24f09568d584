/*
 * Stores a login response on the device and then pulls the user's families, rooms and devices from
 * the server into the local database. saveLoginData writes the user id, token, account and
 * sub-users, then calls getFamilyList and registerAli. The family list result flows through
 * saveFamily, which saves families, calls saveRoom and saveDevice for each level, and notifies the
 * LoginListener. saveDevice hands each device batch to getCustom, which fetches custom icons
 * asynchronously and writes each device again once its icon URLs arrive.
 */
package com.normevik.elink.activity.user.http;

import zalvotia.net.ailipushlibrary.AliPushUtils;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.google.gson.Gson;
import com.normevik.elink.MyApplication;
import com.normevik.elink.db.TableUtils;
import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.app.bean.FamilyDataBean;
import com.normevik.httplib.app.bean.HttpUser;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.httplib.app.family.FamilyHttpUtils;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.util.List;
import java.util.Locale;

public class LoginDataUtils {
    /**
     * Log tag used when saveFamily prints the saved data.
     */
    private String TAG = LoginDataUtils.class.getName();
    /**
     * Created on the first getFamilyList call and reused afterwards.
     */
    private FamilyHttpUtils mFamilyHttpUtils;

    /**
     * Notified only from saveFamily; stays null unless setListener is called first.
     */
    private LoginListener mListener;

    public void setListener(LoginListener listener) {
        mListener = listener;
    }


    /**
     * 保存登录数据
     */
    public void saveLoginData(LoginBean loginBean) {
        // When the response has no data entity, nothing is stored, no family request is sent and
        // the listener is never notified.
        LoginBean.DataEntity data = loginBean.getData();
        if (data != null) {
            SP.getInstance().putAppUserId(data.getAppUserId());
            SP.getInstance().putToken(loginBean.getToken());

            // The account is kept only if it passes the email check (lowercased) or the mobile
            // check (as sent); otherwise any previously stored email is removed so a stale account
            // does not remain.
            if (VerificationNamePwdUtils.isEmailOk(data.getUsername().toLowerCase(Locale.US))
                    || VerificationNamePwdUtils.isMobilePhone(data.getUsername())) {
                String account = data.getUsername().toLowerCase(Locale.US);
                SP.getInstance().putEmail(account);
            } else {
                SP.getInstance().remove(UserConfig.USER_EMAIL);
            }
            // Sub-users are written only when the converted list is non-empty.
            List<User> users = TableUtils.getUser(data.getSubUserList());
            if (users.size() > 0) {
                DBHelper.getInstance().addUser(users);
            }
            // registerAli runs right after getFamilyList issues the request; it reads the user id
            // that was just stored above.
            getFamilyList(data.getAppUserId(), loginBean.getToken());
            registerAli();
        }
    }

    /**
     * 注册推送
     */
    private void registerAli() {
        String prefix = HttpConfig.PUSHPREFIX;
        String push = SP.getInstance().getString(HttpConfig.PUSHPREFIX);
        long userId = SP.getInstance().getAppUserId();
        // The alias is the push prefix constant, then the preference value stored under that same
        // key, then an underscore and the user id, trimmed; for example, with prefix P, stored
        // value S and user id 42 it becomes "PS_42".
        AliPushUtils.getInstance().addAlias((prefix + (push + "_" + userId)).trim());
    }

    public interface LoginListener {
        void OnSuccess();
    }

    /**
     * 获取主用户的用户id
     *
     * @param loginBean
     */
    public long getSubUserMain(LoginBean loginBean) {
        // Stays -1 when there is no data, no sub-user list, or no sub-user with flag 1; when
        // several have flag 1, the last one in the list wins because the loop does not stop.
        long id = -1;
        LoginBean.DataEntity data = loginBean.getData();
        if (data != null) {
            List<HttpUser> subUserList = data.getSubUserList();
            if (subUserList != null && subUserList.size() > 0) {
                for (HttpUser httpUser : subUserList) {
                    if (httpUser.getUserFlag() != null && httpUser.getUserFlag() == 1)
                        id = httpUser.getSubUserId();
                }
            }
        }
        return id;
    }

    /**
     * 获得所有家庭
     */
    private void getFamilyList(final long appUserId, final String token) {
        if (mFamilyHttpUtils == null)
            mFamilyHttpUtils = new FamilyHttpUtils();

        // With a zero user id or an empty token no request is sent, so saveFamily never runs and
        // the listener is not notified.
        if (appUserId != 0 && token != null && !token.equals("")) {
            mFamilyHttpUtils.getListFamily(appUserId, token, new FamilyHttpUtils.OnListFamilyListener() {
                @Override
                public void onSuccess(ListFamilyBean bean) {
                    int code = bean.getCode();
                    // A non-200 code goes to the shared code handler and skips saveFamily, so the
                    // listener is not notified in that case.
                    if (code == 200) {
                        saveFamily(bean);
                    } else {
                        httpDataProcess(code);
                    }
                }

                @Override
                public void onFailed(String message) {
                    // On a network failure saveFamily(null) stores nothing but still notifies the
                    // listener, so the login flow can continue.
                    saveFamily(null);
                }
            });

        }
    }

    /**
     * 数据错误处理
     *
     * @param code
     */
    private void httpDataProcess(int code) {
        HttpCodeIm.getInstance().onCode(code);
    }

    /**
     * 保存家庭
     */
    public void saveFamily(ListFamilyBean listFamilyBean) {

        if (listFamilyBean != null) {
            // A home is auto-selected only when none is stored (id 0), and then it is the first
            // family in the response; an existing selection is kept.
            if (SP.getInstance().getSelectedHomeId() == 0) {
                if (listFamilyBean.getData() != null && listFamilyBean.getData().size() > 0) {
                    long homeId = listFamilyBean.getData().get(0).getHomeId();
                    SP.getInstance().putSelectedHomeId(homeId);
                }
            }

            if (listFamilyBean.getData() != null) {
                DBHelper.getInstance().addFamily(TableUtils.getFamily(listFamilyBean.getData(), 0));
                // Rooms are saved per family before that family's devices, walking family, then
                // room, then device list.
                for (FamilyDataBean data : listFamilyBean.getData()) {
                    //保存房间
                    saveRoom(data);
                    for (RoomDataBean roomDataBean : data.getRoomList()) {
                        //保存设备
                        saveDevice(roomDataBean);
                    }
                }
            }
            Gson gson = new Gson();
            L.iw(TAG, "保存家庭,房间,设备" + gson.toJson(listFamilyBean, ListFamilyBean.class));
        }
        // Called both after a successful save and after a null input, so OnSuccess means the sync
        // attempt finished, not that data was saved.
        if (mListener != null)
            mListener.OnSuccess();
    }

    /**
     * 保存房间
     *
     * @param familyData
     */
    private void saveRoom(FamilyDataBean familyData) {
        if (familyData != null)
            DBHelper.getInstance().addRoom(TableUtils.getRoom(familyData.getRoomList()));
    }

    /**
     * 保存设备
     *
     * @param roomDataBean
     */
    private void saveDevice(RoomDataBean roomDataBean) {
        if (roomDataBean != null) {
            // Devices are saved immediately with their server fields; getCustom later updates
            // these same objects with icon URLs.
            List<Device> devices = DeviceTableUtils.getDevice(roomDataBean.getDeviceList());
            DBHelper.getInstance().addDevice(devices);
            getCustom(devices);
        }
    }


    private void getCustom(List<Device> iconUrls) {
        if (iconUrls == null)
            return;
        for (Device url : iconUrls) {
            // Null type, vid and pid are read as 0 here; these copies are used for the skip check
            // and the failure log.
            int type = url.getType() == null ? 0 : url.getType();
            int vid = url.getVid() == null ? 0 : url.getVid();
            int pid = url.getPid() == null ? 0 : url.getPid();
            // Devices with a vid or pid of 0 get no custom-info request and keep their default
            // icons.
            if (vid != 0 && pid != 0) {
                CustomizeInfoUtils.getInstance(MyApplication.getInstance())
                        .getCustomizeInfo(SP.getInstance().getAppUserId(),
                                SP.getInstance().getToken(), url.getType(), url.getVid() == null ? 0 : url.getVid(), url.getPid() == null ? 0 : url.getPid(), new CustomizeInfoUtils.onCustomizeInfoListener() {
                            @Override
                            public void onSuccess(CustomizeInfo customizeInfo) {
                                // The device object saved earlier is changed in place, and
                                // addDevice below writes it again so the database holds the icon
                                // URLs.
                                url.setBindUrl(customizeInfo.getBindIcon());
                                url.setIconUrl(customizeInfo.getIcon());
                                // Preloads both images so they are cached before the device list
                                // is shown.
                                GlideShowImgUtil.prestrain(MyApplication.getInstance(), customizeInfo.getIcon());
                                GlideShowImgUtil.prestrain(MyApplication.getInstance(), customizeInfo.getBindIcon());
                                DBHelper.getInstance().addDevice(url);
                            }

                            @Override
                            public void onFailure() {
                                L.i("定制图片下载失败,使用默认图片:cid=" + type + " ,vid=" + vid + " ,pid=" + pid);
                            }
                        });
            }
        }
    }
}
