package com.solnorix.crash;

import com.tencent.bugly.crashreport.b_2;
import com.tencent.bugly.d;

public class CrashReportHelper {

    public static void reportThrowable(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (!isReportEnabled()) {
            return;
        }
        b_2.a(throwable);
    }

    private static boolean isReportEnabled() {
        return com.tencent.bugly.a_2.a && d.a();
    }

}
