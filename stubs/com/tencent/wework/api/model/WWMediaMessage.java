// Stand-in for the WeCom (WeChat Work) share SDK (com.tencent.wework.api), not served by any registry:
// only what ShareUtil calls. It hands the message to the WeCom app with a plain ACTION_SEND intent.
package com.tencent.wework.api.model;

/**
 * What every message carries: the sending app (package, name, WeCom app id and agent id) and a
 * title and description.
 */
public abstract class WWMediaMessage {

    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    public String title;
    public String description;
}
