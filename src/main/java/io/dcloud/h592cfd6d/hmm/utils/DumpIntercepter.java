/*
 * Checks each ARouter navigation, with priority 1, before it continues. The login, main, test and
 * partner routes open in a fresh task with cleared history and custom animations. Login and
 * partner also reset index_flag, clear the token and clear the OkGo cache. A /hmm/common route
 * whose path extra contains "topicdetail" is blocked unless the stored module config is empty or
 * lists a module with id Constants.STUDY_TYPE. /main/activity gets isOne=true when lastPath is
 * "login". Every route that is not blocked reaches onContinue.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.google.gson.Gson;
import com.lzy.okgo.db.CacheManager;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ModuleConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;

import java.util.List;

@Interceptor(priority = 1)
public class DumpIntercepter implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/hmm/login".equals(postcard.getPath()) || "/main/activity".equals(postcard.getPath()) || "/hmm/test".equals(postcard.getPath()) || "/hmm/partner".equals(postcard.getPath())) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            postcard.withTransition(R.anim.activity_in, R.anim.activity_out);
        }

        if ("/hmm/login".equals(postcard.getPath()) || "/hmm/partner".equals(postcard.getPath())) {
            SPUtils.saveInt(MyApplication.getInstance(), "index_flag", 0);
            SPUtils.clearToken();
            CacheManager.getInstance().clear();
        }
        if ("/hmm/common".equals(postcard.getPath())) {
            boolean flag = false;
            // The target page is taken from the "path" extra, defaulting to an empty string so
            // contains() has something to test.
            String path = postcard.getExtras().getString("path", "");
            if (path.contains("topicdetail")) {
                String detection = SPUtils.getString(MyApplication.getInstance(), "system_detection", "");
                // 没有模块配置时直接放行，否则只有模块4开启时放行
                if (TextUtils.isEmpty(detection)) {
                    flag = true;
                } else {
                    // system_detection holds the module configuration as JSON. Only the module ids
                    // are checked, and the first match allows the route.
                    ModuleConfigBean configBean = new Gson().fromJson(detection, ModuleConfigBean.class);
                    List<PageConfigBean> beans = configBean.getModules();
                    for (PageConfigBean bean : beans) {
                        if (bean.getId() == Constants.STUDY_TYPE) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag) {
                    // onInterrupt stops the navigation. The return keeps onContinue from also
                    // being called for the same postcard.
                    callback.onInterrupt(new Throwable("on interrupt"));
                    return;
                }
            }
        }

        if ("/main/activity".equals(postcard.getPath())) {
            // isOne is added only when the lastPath extra equals "login". A missing extra defaults
            // to an empty string, which does not match.
            if (postcard.getExtras().getString("lastPath", "").equals("login"))
                postcard.withBoolean("isOne", true);
        }

        callback.onContinue(postcard);
    }

    /**
     * Nothing needs setting up when ARouter creates the interceptor.
     */
    @Override
    public void init(Context context) {

    }
}
