package com.tencent.bugly.beta;

/** Stand-in for Bugly's upgrade description (the real one comes from its servers). */
public class UpgradeInfo {
    public int versionCode;
}
