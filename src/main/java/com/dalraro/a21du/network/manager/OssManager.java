/*
 * Uploads local images to Alibaba Cloud OSS with temporary STS credentials, and can delete objects
 * there. Each upload* method builds an object key with getFileName and calls UploadFile, which
 * first asks getOssToken for credentials. getOssToken returns the cached OssData or fetches new
 * credentials from the app server. On success, UploadFile builds a new OSS client, puts the file
 * asynchronously, and reports a URL or an error message through AliyunUploadView. The cached token
 * and the last-built client, configuration and credential provider are shared across all calls,
 * while DeleteFile uses credentials passed in by its caller instead of the cache.
 */
package com.dalraro.a21du.network.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.OssData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OssManager {

    /**
     * 阿里凭证
     */
    private OSSCredentialProvider credentialProvider;

    /**
     * 阿里客户端配置
     */
    private ClientConfiguration conf;

    /**
     * token
     */
    private OssData ossData;

    /**
     * The last client built by UploadFile or DeleteFile; each of them replaces this field before
     * using it.
     */
    private OSS oss;

    private final String TAG  = "OssManager";

    /**
     * Lazy holder: the single instance is created thread-safely the first time getInstance reads
     * INSTANCE.
     */
    private static final class Holder {
        private static final OssManager INSTANCE = new OssManager();
    }

    /**
     * 单例
     */
    public static OssManager getInstance() {
        return Holder.INSTANCE;
    }

    private OssManager() {
    }

    /**
     * 获取token，已有时直接返回
     */
    public void getOssToken(InsNetRequestCallback<OssData> callback) {
        // A token with a non-null SecurityToken is reused from then on. ossData is cleared when an
        // upload fails, so the next upload fetches a fresh token.
        if (ossData != null && ossData.SecurityToken != null) {
            callback.onSuccess(ossData);
        } else {
            // 头部参数
            final HashMap<String, String> header = new HashMap<>();
            // The same fixed header set that the request methods in MessageManager send.
            final HashMap<String, Object> param = new HashMap<>();
            header.put("du21-device", "and");
            header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
            header.put("du21-version", "1.2.0");
            header.put("du21-version-code", "30");
            header.put("du21-latitude", "0");
            header.put("du21-longitude", "0");
            header.put("du21-device-no", "IMEI");
            // Unlike in MessageManager, the token is added only when both the login data and its
            // token are non-null, so a token request can also go out without a token.
            InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
            if (loginData != null && loginData.token != null) {
                param.put("token", loginData.token);
            }

            // 返回参数
            InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

                @Override
                public void onSuccess(InsBaseResponse result) {
                    // Only an InsGetMapResponse carries the parsed map; a success of any other
                    // type is reported to the caller as a failure with a fixed message.
                    if (result instanceof InsGetMapResponse) {
                        HashMap data = ((InsGetMapResponse) result).data;
                        Log.e("sodofsdf", "oss token received");
                        // The new credentials are cached in the shared field before the caller is
                        // notified. A later getOssToken then returns them without a request, but
                        // only if SecurityToken was parsed as non-null.
                        ossData = OssData.getInstance(data);
                        if (callback != null) {
                            callback.onSuccess(ossData);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(null, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }
                }

                @Override
                public void onFailure(InsBaseResponse result, String errorMsg) {
                    // On failure, any parsed body is handed to the caller as OssData but is not
                    // cached.
                    if (result instanceof InsGetMapResponse) {
                        HashMap data = ((InsGetMapResponse) result).data;
                        OssData instance = OssData.getInstance(data);
                        if (callback != null) {
                            callback.onFailure(instance, errorMsg);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(null, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                        }
                    }
                }
            };

            // request
            String oSSApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getOssToken);
            InsGetMapResponse response = new InsGetMapResponse<>(new OssData());
            response.sendRequest(oSSApi, InsInternetConfig.RequestMethod.POST, header, param,
                    requestCallback, false);
        }
    }

    /**
     * 上传评价图片
     * @param context
     * @param localPath 本地图片路径
     * @param callBack 上传结果回调
     */
    public void uploadEvaluate(Context context, String localPath,AliyunUploadView callBack){

        // The key is built before the token is fetched, so its timestamp marks the time of this
        // call rather than the moment the upload starts.
        String remotePath = getFileName("evaluate/", localPath);

        UploadFile(context, remotePath, localPath ,callBack);
    }
    /**
     * 上传商品图片
     * @param context
     * @param localPath 本地图片路径
     * @param callBack 上传结果回调
     */
    public void uploadGoods(Context context, String localPath,AliyunUploadView callBack){

        // The upload methods differ only in their key prefix. For example, uploadGoods on a JPEG
        // file produces a key of the form goods/yyyyMMdd/<current millis>.jpeg.
        String remotePath = getFileName("goods/", localPath);

        UploadFile(context, remotePath, localPath ,callBack);
    }
    /**
     * 上传头像
     * @param context
     * @param localPath 本地图片路径
     * @param callBack 上传结果回调
     */
    public void uploadAvatar(Context context, String localPath,AliyunUploadView callBack){

        String remotePath = getFileName("avatar/", localPath);

        UploadFile(context, remotePath, localPath ,callBack);
    }
    /**
     * 上传反馈图片
     * @param context
     * @param localPath 本地图片路径
     * @param callBack 上传结果回调
     */
    public void uploadFeedBack(Context context, String localPath,AliyunUploadView callBack){

        String remotePath = getFileName("feedback/", localPath);

        UploadFile(context, remotePath, localPath ,callBack);
    }



    /**
     * 阿里云图片上传
     *
     * @param context
     * @param remotePath 远程文件名
     * @param localPath 本地文件路径
     */
    public void UploadFile(final Context context, final String remotePath, final String localPath,final AliyunUploadView aliyunUploadView) {

        // If the token fetch fails, aliyunUploadView is told through Uploaddefeated.
        getOssToken(new InsNetRequestCallback<OssData>() {
            @Override
            public void onSuccess(OssData result) {
                // The credentials are rebuilt from the token on every upload, even when the token
                // came from the cache.
                credentialProvider = new OSSStsTokenCredentialProvider(result.AccessKeyId,
                        result.AccessKeySecret, result.SecurityToken);

                conf = new ClientConfiguration();
                // 60 * 1000 = 60000 ms for both the connection and socket timeouts, four times the
                // 15000 ms that DeleteFile uses. The client also allows at most 5 concurrent
                // requests and 2 retries after an error.
                conf.setConnectionTimeout(60 * 1000);
                conf.setSocketTimeout(60 * 1000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);

                // The client is kept in a local final as well as in the field, so the completion
                // callback keeps this client even if another upload or DeleteFile replaces oss in
                // the meantime. The endpoint is the a21du.oss_endpoint system property, or
                // InsBaseResponse.BASE_URL when that property is unset.
                final OSS client = oss = new OSSClient(context, System.getProperty("a21du.oss_endpoint", InsBaseResponse.BASE_URL), credentialProvider, conf);

                // remotePath is the object key inside the fixed bucket, and localPath is the local file path.
                PutObjectRequest put = new PutObjectRequest("21dunew",remotePath,localPath);
                // The SDK reports progress, but it is ignored here, so the view receives no
                // progress updates.
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    }
                });
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>()
                {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result)
                    {
                        // Uses the client built for this upload. The URL carries no signature, so
                        // it opens only where the object is publicly readable.
                        String url = client.presignPublicObjectURL("21dunew",remotePath);
                        aliyunUploadView.UploadSuccess(url);

                    }

                    // 请求异常。
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException)
                    {
                        // The cache is cleared on any failure, whether from the network or the
                        // service, and not only on credential errors.
                        ossData = null;
                        // The two exceptions are checked independently, so a failure carrying both
                        // calls Uploaddefeated twice, and a failure carrying neither does not call
                        // it at all.
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等。
                            clientExcepion.printStackTrace();
                            aliyunUploadView.Uploaddefeated("网络异常");
                        }
                        if (serviceException != null) {
                            // 服务异常。
                            aliyunUploadView.Uploaddefeated("服务异常");
                        }
                    }
                });

            }

            @Override
            public void onFailure(OssData result, String errorMsg) {
                // The error text from the token fetch, either from the server or the fixed
                // message, goes straight to the view, and the OssData result is ignored.
                aliyunUploadView.Uploaddefeated(errorMsg);
            }

        });

    }

    /**
     * 获取文件名
     *
     * @param prefix 目录前缀
     * @param localPath 本地文件路径
     * @return
     */
    public String getFileName(String prefix,String localPath) {

        // The date folder groups keys by day in yyyyMMdd form, and the file name is the current
        // time in milliseconds plus the image extension. Two uploads with the same prefix and
        // extension in the same millisecond therefore get the same key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String date = sdf.format(new Date());
        String name = System.currentTimeMillis() + getSuffix(localPath);
        return prefix + date + "/" + name;
    }

    /**
     * 获取文件后缀
     *
     * @param filePath
     * @return
     */
    public String getSuffix(String filePath) {
        // With inJustDecodeBounds set, decodeFile reads only the image header, filling in
        // outMimeType without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        String suffix = options.outMimeType;
        // outMimeType stays null when the file is missing or is not a decodable image, and the key
        // then has no extension. For example, image/png becomes .png and image/jpeg becomes .jpeg.
        if (!TextUtils.isEmpty(suffix)) {
            return suffix.replace("image/", ".");
        }
        return "";
    }


    /**
     * 删除oss上的图片
     */
    public void DeleteFile(Context context, String AccessKeyId, String AccessKeySecret, String SecurityToken, String endpoint, String privateBucket, String fileName) {


        // Uses the credentials and endpoint given by the caller instead of the cached ossData, and
        // overwrites the shared credential, configuration and client fields.
        credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId,
                AccessKeySecret, SecurityToken);

        conf = new ClientConfiguration();
        // 15 * 1000 = 15000 ms for both timeouts.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        oss = new OSSClient(context, endpoint, credentialProvider, conf);

        // 创建删除请求。
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(privateBucket, fileName);

        // 异步删除。
        oss.asyncDeleteObject(deleteObjectRequest, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {

            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Only client-side exceptions are logged; a service exception is dropped without
                // any trace.
                if (clientException != null) {
                    // 本地异常如网络异常等。
                    clientException.printStackTrace();
                }

            }
        });
    }

    /**
     * oss监听接口
     */
    public interface AliyunUploadView {
        void UploadSuccess(String imgUrl);
        void Uploaddefeated(String errorMsg);
    }
}
