package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;

import io.dcloud.h592cfd6d.hmm.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Sharing a link or a picture to WeChat (served opensdk), DingTalk and WeCom. No DingTalk or
 * WeCom SDK is served by a registry, so those two go through the plain stand-ins in stubs/
 * (com.android.dingtalk.share.ddsharemodule and com.tencent.wework.api), which hand the content
 * to the app with a share intent. Every method returns false when the target app is not
 * installed (always so under Robolectric), and the dialogs then show their "not installed" toast.
 */
public class ShareUtil {

    /** Longest side of a WeChat thumbnail. */
    private static final int THUMB_SIZE = 150;
    /** WeChat refuses thumbnails over 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    private static IWXAPI wxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WEIXIN_APP_ID, false);
        api.registerApp(Constants.WEIXIN_APP_ID);
        return api;
    }

    private static int wxScene(int scene) {
        return scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    /**
     * Shares a picture to WeChat: scene 0 a chat, 1 Moments.
     */
    public static boolean sharePic(Context context, Bitmap bitmap, int scene) {
        if (bitmap == null) {
            return false;
        }
        IWXAPI api = wxApi(context);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        message.thumbData = thumbData(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = wxScene(scene);
        return api.sendReq(req);
    }

    /**
     * Shares a link card to WeChat: scene 0 a chat, 1 Moments. The card's thumbnail is the picture
     * at imgUrl (loaded off the main thread, so the card goes out a moment later), or the app
     * icon when it cannot be loaded. True once WeChat is found and the send has started.
     */
    public static boolean shareUrl(Context context, final String url, final String title, final String imgUrl,
                                   final String description, final int scene) {
        final Context appContext = context.getApplicationContext();
        final IWXAPI api = wxApi(appContext);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = description;
                message.thumbData = thumbData(loadThumb(appContext, imgUrl));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                req.scene = wxScene(scene);
                api.sendReq(req);
            }
        }).start();
        return true;
    }

    /**
     * Shares a picture to DingTalk.
     */
    public static boolean shareDDImg(Context context, Bitmap bitmap) {
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, Constants.DD_APP_ID, false);
        if (bitmap == null || !api.isDDAppInstalled()) {
            return false;
        }
        Uri uri = toShareUri(context, bitmap);
        if (uri == null) {
            return false;
        }
        DDImageMessage image = new DDImageMessage();
        image.mImageUri = uri;
        DDMediaMessage message = new DDMediaMessage();
        message.mMediaObject = image;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = message;
        return api.sendReq(req);
    }

    /**
     * Shares a link card to DingTalk. lp is the page's picture type; the card is the same for
     * every type.
     */
    public static boolean shareDDUrl(Context context, String url, String title, String imgUrl, String description, int lp) {
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, Constants.DD_APP_ID, false);
        if (!api.isDDAppInstalled()) {
            return false;
        }
        DDWebpageMessage webpage = new DDWebpageMessage();
        webpage.mUrl = url;
        DDMediaMessage message = new DDMediaMessage();
        message.mMediaObject = webpage;
        message.mTitle = title;
        message.mContent = description;
        message.mThumbUrl = imgUrl;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = message;
        return api.sendReq(req);
    }

    private static IWWAPI wwApi(Context context) {
        IWWAPI api = WWAPIFactory.createWWAPI(context);
        api.registerApp(Constants.WWAPI_SCHEMA);
        return api;
    }

    private static void fillApp(Context context, WWMediaMessage message) {
        message.appPkg = context.getPackageName();
        message.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        message.appId = Constants.WWAPI_APP_ID;
        message.agentId = Constants.WWAPI_APP_AGENT;
    }

    /**
     * Shares a picture to WeCom.
     */
    public static boolean shareWWAPIPic(Context context, Bitmap bitmap) {
        IWWAPI api = wwApi(context);
        if (bitmap == null || !api.isWWAppInstalled()) {
            return false;
        }
        Uri uri = toShareUri(context, bitmap);
        if (uri == null) {
            return false;
        }
        WWMediaImage image = new WWMediaImage();
        fillApp(context, image);
        image.fileUri = uri;
        return api.sendMessage(image);
    }

    /**
     * Shares a link card to WeCom. lp is the page's picture type; the card is the same for every
     * type.
     */
    public static boolean shareWWAPIUrl(Context context, String url, String title, String imgUrl, String description, int lp) {
        IWWAPI api = wwApi(context);
        if (!api.isWWAppInstalled()) {
            return false;
        }
        WWMediaLink link = new WWMediaLink();
        fillApp(context, link);
        link.webpageUrl = url;
        link.title = title;
        link.description = description;
        link.thumbUrl = imgUrl;
        return api.sendMessage(link);
    }

    /**
     * The picture at imgUrl, or the app icon when there is no address or loading fails. Runs off
     * the main thread.
     */
    private static Bitmap loadThumb(Context context, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                return Glide.with(context).asBitmap().load(imgUrl).submit(THUMB_SIZE, THUMB_SIZE)
                        .get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    /**
     * A JPEG thumbnail of at most THUMB_SIZE px a side and under WeChat's 32 KB limit; null when
     * there is no bitmap.
     */
    private static byte[] thumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        byte[] bytes;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 15;
        } while (bytes.length > THUMB_MAX_BYTES && quality > 0);
        return bytes;
    }

    /**
     * Writes the picture to the cache dir and returns a content URI for it from the app's
     * FileProvider, which other apps may read when granted. Null when writing fails.
     */
    private static Uri toShareUri(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
    }
}
