/*
 * Serializable record of one installed app, shown in the console list and passed to the update and
 * boot-start code.
 */
package com.solnorix.device.manage.model;

import java.io.Serializable;

public class AppInfo implements Serializable {

    public String name;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String updateKey;
    public String apkPath;
}
