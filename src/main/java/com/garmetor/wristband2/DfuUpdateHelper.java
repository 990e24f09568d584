/*
 * Asks a remote update server whether the connected wristband has newer firmware, and returns an
 * upgrade record or null. checkUpgrade needs a connected device and a locally held hardware string
 * of at least 76 characters. It posts that string as a form field and reads the whole reply into
 * one JSON object. Only when errorCode is 0 and the data object passes validation does it build a
 * WristbandUpgradeInfo, whose needUpgrade flag comes from WristbandVersion comparing the device
 * string with the server's string.
 */
package com.garmetor.wristband2;

import android.text.TextUtils;

import com.garmetor.wristband2.bean.WristbandUpgradeInfo;
import com.garmetor.wristband2.bean.WristbandVersion;
import com.garmetor.wristband2.utils.WristbandLog;
import com.garmetor.wristband2.utils.DeviceHardwareInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DfuUpdateHelper {

    /**
     * Does blocking network I/O, with the connect and each read bounded by 5000 ms.
     */
    public static WristbandUpgradeInfo checkUpgrade() {

        // Stays null on every failure path and is assigned only after the server reply passes
        // validation.
        WristbandUpgradeInfo wristbandUpgradeInfo = null;

        HttpURLConnection conn = null;
        BufferedReader reader = null;

        if (!WristbandApplication.getWristbandManager().isConnected()) {
            WristbandLog.e("check error:there is none connected device");
            return wristbandUpgradeInfo;
        }

        //get device hardwareInfo
        DeviceHardwareInfo deviceHardwareInfo = DeviceHardwareInfo.get();
        // The same 76-character minimum is applied to the server's hardwareInfo below, so both
        // strings given to the version comparison meet it.
        if (deviceHardwareInfo != null && !TextUtils.isEmpty(deviceHardwareInfo.getHardwareInfo()) &&
                deviceHardwareInfo.getHardwareInfo().length() >= 76) {

            try {
                URL url = new URL("http://update-server.example/public/checkVersion");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.write("hardwareInfo=" + deviceHardwareInfo.getHardwareInfo());
                // The flush pushes the buffered body onto the connection before getResponseCode
                // sends the request and waits for the reply.
                out.flush();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // readLine strips line breaks, so the reply is rebuilt as one line, which JSON
                    // parsing accepts because breaks between tokens are only whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    // optInt yields 0 when errorCode is absent, so a reply without that field is
                    // treated as success.
                    int errorCode = json.optInt("errorCode");
                    String errorMsg = json.optString("errorMsg");
                    if (errorCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        // If errorCode is 0 but data is missing or not an object, nothing is
                        // logged and null is returned.
                        if (data != null) {
                            String hardwareInfo = data.optString("hardwareInfo");
                            String hardwareRemark = data.optString("hardwareRemark");
                            String hardwareUrl = data.optString("hardwareUrl");
                            // Missing fields come back from optString as empty text and fail this
                            // check, as does a hardware string under 76 characters.
                            if (TextUtils.isEmpty(hardwareUrl) || TextUtils.isEmpty(hardwareInfo) ||
                                    hardwareInfo.length() < 76) {
                                WristbandLog.e("check error:hardwareInfo->" + hardwareInfo +
                                        "\nhardwareUrl->" + hardwareUrl + "\nhardwareRemark->" + hardwareRemark);
                                return wristbandUpgradeInfo;
                            }
                            // The record is built only after every check passes, with the device's
                            // current string as the first comparison argument and the server's as
                            // the second.
                            wristbandUpgradeInfo = new WristbandUpgradeInfo();
                            wristbandUpgradeInfo.hardwareInfo = hardwareInfo;
                            wristbandUpgradeInfo.hardwareUrl = hardwareUrl;
                            wristbandUpgradeInfo.hardwareRemark = hardwareRemark;
                            //check need upgrade
                            wristbandUpgradeInfo.needUpgrade = WristbandVersion.is_version_update_enabled(
                                    deviceHardwareInfo.getHardwareInfo(), hardwareInfo);
                        }
                    } else {
                        WristbandLog.e("check error:connection errorCode->" + errorCode + "  errorMsg->" + errorMsg);
                    }
                } else {
                    WristbandLog.e("check error:connection responseCode->" + responseCode);
                }
            } catch (IOException e) {
                // Network and JSON failures are only printed, so the method returns null.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // reader is set only after an HTTP 200 reply, and this cleanup also runs on the
                // early return for invalid server data.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else {
            // Reached when there is no hardware info, it is empty, or it is shorter than 76
            // characters, and no request is made.
            WristbandLog.e("check error:last hardware version is empty or format error");
        }

        return wristbandUpgradeInfo;
    }

}
