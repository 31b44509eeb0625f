// Stand-in for the WeCom (WeChat Work) share SDK (com.tencent.wework.api), not served by any registry:
// only what ShareUtil calls. It hands the message to the WeCom app with a plain ACTION_SEND intent.
package com.tencent.wework.api.model;

public class WWMediaLink extends WWMediaMessage {

    public String webpageUrl;
    public String thumbUrl;
}
