// Stand-in for the crash-report service SDK's entry that posts a caught throwable. There is no
// service here, so the throwable goes nowhere.
package com.tencent.bugly.crashreport;

public class b_2 {
    public static void a(Throwable throwable) {
    }
}
