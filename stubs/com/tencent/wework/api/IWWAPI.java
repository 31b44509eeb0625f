// Stand-in for the WeCom (WeChat Work) share SDK (com.tencent.wework.api), not served by any registry:
// only what ShareUtil calls. It hands the message to the WeCom app with a plain ACTION_SEND intent.
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaMessage;

public interface IWWAPI {

    /** Registers the app's callback schema; false for an empty one. */
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    /** False when WeCom is missing or cannot take the message. */
    boolean sendMessage(WWMediaMessage message);
}
