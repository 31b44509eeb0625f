package io.dcloud.h592cfd6d.hmm.utils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lzy.okgo.OkGo;

import io.dcloud.h592cfd6d.hmm.MyApplication;

import java.io.File;

/**
 * Avatar upload to Aliyun OSS. The app server (API_POST_FILE) hands out only the endpoint host,
 * the bucket, the object folder and the upload callback; it gives no access key, STS token or
 * signature. So the put is sent unsigned (setIsAuthorizationRequired(false)): the bucket must
 * accept anonymous writes, as the stand-in server does, and the server checks the upload through
 * the OSS callback. No keys are made up here. The credential provider below exists only because
 * the client requires one; with authorization switched off the SDK never asks it to sign.
 */
public class OssUtils {

    private static final OSSCredentialProvider UNSIGNED = new OSSCustomSignerCredentialProvider() {
        @Override
        public String signContent(String content) {
            return null;
        }
    };

    /**
     * A client for the endpoint host (with or without scheme) from the server's reply. Its HTTP
     * client is the app's (OkGo's, built by ServerSetting), so a configured test server also
     * receives the upload.
     */
    public static OSS getInstance(String host) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setOkHttpClient(OkGo.getInstance().getOkHttpClient());
        return new OSSClient(MyApplication.getInstance(), host, UNSIGNED, conf);
    }

    /**
     * A put of file into bucketName under the object key dir + "/" + the file's name (no extra
     * "/" when dir already ends with one or is empty).
     */
    public static PutObjectRequest getPutReq(File file, String dir, String bucketName) {
        String folder = dir == null ? "" : dir;
        if (!folder.isEmpty() && !folder.endsWith("/")) {
            folder = folder + "/";
        }
        PutObjectRequest request = new PutObjectRequest(bucketName, folder + file.getName(), file.getPath());
        request.setIsAuthorizationRequired(false);
        return request;
    }
}
