// Stand-in for the WeCom (WeChat Work) share SDK (com.tencent.wework.api), not served by any registry:
// only what ShareUtil calls. It hands the message to the WeCom app with a plain ACTION_SEND intent.
package com.tencent.wework.api.model;

import android.net.Uri;

/**
 * A picture, given as a content URI that WeCom is allowed to read.
 */
public class WWMediaImage extends WWMediaMessage {

    public Uri fileUri;
}
