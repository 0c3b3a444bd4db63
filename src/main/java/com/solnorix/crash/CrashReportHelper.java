/*
 * Forwards caught throwables to Bugly's CrashReport only once its CrashModule has been
 * initialized. A null throwable, or any call before initialization, is dropped silently.
 */
package com.solnorix.crash;

import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportHelper {

    public static void reportThrowable(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (!isReportEnabled()) {
            return;
        }
        CrashReport.postCatchedException(throwable);
    }

    private static boolean isReportEnabled() {
        return CrashModule.getInstance().hasInitialized();
    }

}
