// Stand-in for the WeCom (WeChat Work) share SDK (com.tencent.wework.api), not served by any registry:
// only what ShareUtil calls. It hands the message to the WeCom app with a plain ACTION_SEND intent.
package com.tencent.wework.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;

public class WWAPIFactory {

    /** Package of the WeCom app. */
    static final String WW_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new Api(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    private static final class Api implements IWWAPI {
        private final Context context;
        private String schema;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return schema != null && !schema.isEmpty();
        }

        @Override
        public boolean isWWAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WW_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendMessage(WWMediaMessage message) {
            if (message == null || !isWWAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(WW_PACKAGE);
            intent.putExtra("schema", schema);
            intent.putExtra("appPkg", message.appPkg);
            intent.putExtra("appName", message.appName);
            intent.putExtra("appId", message.appId);
            intent.putExtra("agentId", message.agentId);
            if (message instanceof WWMediaLink) {
                WWMediaLink link = (WWMediaLink) message;
                StringBuilder text = new StringBuilder();
                if (link.title != null) {
                    text.append(link.title).append('\n');
                }
                if (link.description != null) {
                    text.append(link.description).append('\n');
                }
                text.append(link.webpageUrl);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, link.title);
                intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                intent.putExtra("thumbUrl", link.thumbUrl);
            } else if (message instanceof WWMediaImage) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, ((WWMediaImage) message).fileUri);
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
