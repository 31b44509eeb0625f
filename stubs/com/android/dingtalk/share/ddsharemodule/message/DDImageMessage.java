// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), not served by any registry:
// only what ShareUtil calls. It hands the message to the DingTalk app with a plain ACTION_SEND intent.
package com.android.dingtalk.share.ddsharemodule.message;

import android.net.Uri;

/**
 * A picture, given as a content URI that DingTalk is allowed to read.
 */
public class DDImageMessage implements DDMediaMessage.IMediaObject {

    public Uri mImageUri;
}
