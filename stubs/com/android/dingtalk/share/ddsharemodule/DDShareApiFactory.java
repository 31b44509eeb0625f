// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), not served by any registry:
// only what ShareUtil calls. It hands the message to the DingTalk app with a plain ACTION_SEND intent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

/**
 * Makes the API object for an app id registered with DingTalk.
 */
public class DDShareApiFactory {

    /** Package of the DingTalk app. */
    static final String DD_PACKAGE = "com.alibaba.android.rimet";

    /**
     * checkSignature is ignored in this stub, so the DingTalk app's signature is never checked,
     * unlike the DingTalk SDK, which checks it when this flag is true.
     */
    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() == null ? context : context.getApplicationContext(), appId);
    }

    private static final class Api implements IDDShareApi {
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isDDAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(SendMessageToDD.Req req) {
            if (req == null || req.mMediaMessage == null || !isDDAppInstalled()) {
                return false;
            }
            DDMediaMessage message = req.mMediaMessage;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(DD_PACKAGE);
            intent.putExtra("appId", appId);
            if (message.mMediaObject instanceof DDWebpageMessage) {
                StringBuilder text = new StringBuilder();
                if (message.mTitle != null) {
                    text.append(message.mTitle).append('\n');
                }
                if (message.mContent != null) {
                    text.append(message.mContent).append('\n');
                }
                text.append(((DDWebpageMessage) message.mMediaObject).mUrl);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, message.mTitle);
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                intent.putExtra("thumbUrl", message.mThumbUrl);
            } else if (message.mMediaObject instanceof DDImageMessage) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, ((DDImageMessage) message.mMediaObject).mImageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
