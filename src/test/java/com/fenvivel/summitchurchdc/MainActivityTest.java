/*
 * Checks that starting MainActivity through Host registers both plugins under the service names
 * MarkdownEditor and ProclaimPlugin, each name resolving to an instance of its plugin class.
 */
package com.fenvivel.summitchurchdc;

import static org.junit.Assert.assertTrue;

import com.fenvivel.plugins.MarkdownEditor;
import com.vellefen.plugins.ProclaimPlugin;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsBothPluginsFromConfig() {
        PluginManager pluginManager = Host.pluginManager(Host.start());

        assertTrue(pluginManager.getPlugin("MarkdownEditor") instanceof MarkdownEditor);
        assertTrue(pluginManager.getPlugin("ProclaimPlugin") instanceof ProclaimPlugin);
    }
}
