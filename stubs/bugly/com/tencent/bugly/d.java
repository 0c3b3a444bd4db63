// Stand-in for the crash-report service SDK's check that reporting is on; with the stand-in it is
// always off.
package com.tencent.bugly;

public class d {
    public static boolean a() {
        return false;
    }
}
