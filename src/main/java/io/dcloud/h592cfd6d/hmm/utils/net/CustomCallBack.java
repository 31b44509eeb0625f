/*
 * Sends responses served from OkGo's cache to onSuccess, so subclasses handle cached and network
 * results in the same method.
 */
package io.dcloud.h592cfd6d.hmm.utils.net;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public abstract class CustomCallBack extends StringCallback{
    @Override
    public void onCacheSuccess(Response<String> response) {
        super.onCacheSuccess(response);
        onSuccess(response);
    }
}
