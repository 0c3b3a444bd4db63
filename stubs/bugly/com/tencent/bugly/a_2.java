// Stand-in for the crash-report service SDK's flag that says the SDK was set up. This code never
// sets the SDK up, so the flag stays false and nothing is reported.
package com.tencent.bugly;

public class a_2 {
    public static boolean a = false;
}
