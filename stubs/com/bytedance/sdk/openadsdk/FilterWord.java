package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class FilterWord {
    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
