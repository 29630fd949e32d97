package com.fenvivel.summitchurchdc;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

/** Starts the app as Android does and reaches its plugins as Cordova's bridge does. */
public class Host {

    /** The id that CordovaActivity gives its web view. */
    private static final int WEB_VIEW_ID = 100;

    /**
     * setup takes the activity through create, start and resume, and Cordova loads the plugins
     * named in config.xml during onCreate.
     */
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static PluginManager pluginManager(MainActivity activity) {
        // This cast holds only while the engine is the system WebView.
        return ((SystemWebView) activity.findViewById(WEB_VIEW_ID)).getCordovaWebView().getPluginManager();
    }

    public static CordovaPlugin plugin(MainActivity activity, String service) {
        return pluginManager(activity).getPlugin(service);
    }

    /** A CallbackContext that records what the plugin sends back. */
    public static class Callback extends CallbackContext {

        public final List<PluginResult> results = new ArrayList<>();

        public Callback() {
            // A null web view is never reached, because sendPluginResult is overridden.
            super("callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // Results are kept in order and are not forwarded.
            results.add(pluginResult);
        }
    }
}
