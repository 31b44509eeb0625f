// Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule), not served by any registry:
// only what ShareUtil calls. It hands the message to the DingTalk app with a plain ACTION_SEND intent.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {

    boolean isDDAppInstalled();

    /** False when DingTalk is missing or cannot take the message. */
    boolean sendReq(SendMessageToDD.Req req);
}
