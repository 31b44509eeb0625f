// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), not served by any registry:
// only what ShareUtil calls. It hands the message to the DingTalk app with a plain ACTION_SEND intent.
package com.android.dingtalk.share.ddsharemodule.message;

/**
 * A message card: title, text, thumbnail address and the content (a link or a picture).
 */
public class DDMediaMessage {

    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public IMediaObject mMediaObject;

    /** The content of a message. */
    public interface IMediaObject {
    }
}
