/*
 * Checks avatar upload the way the profile screens do it. newImagePath gives a fresh address, and
 * upAvatarOss puts a local file there through the OSS SDK. The test then fetches that address over
 * plain HTTP and compares the bytes. Success and failure callbacks store a marker string so await
 * returns either way.
 */
package com.normevik.httplib.oss;

import android.app.Application;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static com.normevik.httplib.HttpTestSupport.await;
import static com.normevik.httplib.HttpTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Avatar upload as the profile screens do it: a new address from newImagePath(), the file put
 * there through the OSS SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OssUploadFilesUtilsTest {

    @Test
    public void avatarUploadedToItsAddress() throws Exception {
        // Gets the shared server before any request is made.
        server();
        File photo = File.createTempFile("avatar", ".jpg");
        // Known bytes, so the download can be compared exactly with what was written.
        byte[] content = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), content);
        OssUploadFilesUtils utils = new OssUploadFilesUtils();
        String url = utils.newImagePath();
        // The new address must begin with the utility's startStr.
        assertTrue(url.startsWith(utils.startStr));

        AtomicReference<String> result = new AtomicReference<>();
        utils.upAvatarOss(RuntimeEnvironment.getApplication(), url, photo.getPath(), new OssUploadFilesUtils.OnOssListener() {
            @Override
            public void onSuccess(PutObjectRequest request) {
                result.set("ok");
            }

            @Override
            public void onFailed(PutObjectRequest request) {
                result.set("failed");
            }

            @Override
            public void onUploading(long currentSize, long totalSize) {
            }
        });
        assertEquals("ok", await(result));
        // served at the new address
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }
}
