package com.fenvivel.plugins;

import android.content.Context;

/**
 * Looks up the app's resources by name at run time, so that the plugin
 * needs no generated R of the app it is built into.
 */
public class FakeR {

    private Context context;
    private String packageName;

    /**
     * The package name is read once here, so every lookup searches the app's own package.
     */
    public FakeR(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Group is the resource type, such as "id" or "layout"; the result is 0 when no resource has
     * that type and name.
     */
    public int getId(String group, String key) {
        return context.getResources().getIdentifier(key, group, packageName);
    }
}
