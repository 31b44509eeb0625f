package io.dcloud.h592cfd6d.hmm;

import com.alibaba.android.arouter.launcher.ARouter;

import io.dcloud.h592cfd6d.hmm.service.WebViewManager;

import java.lang.reflect.Field;

/**
 * The application Robolectric makes for each test (it takes "Test" + the manifest's application
 * class when there is one). Tests share one class loader, so the process-wide singletons that the
 * last test's application started are dropped first, as a new process starts without them.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            ARouter.getInstance().destroy();
        } catch (RuntimeException notStarted) {
            // first test: nothing to drop
        }
        try {
            Field instance = WebViewManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
