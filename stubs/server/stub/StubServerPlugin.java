/*
 * Starts the server stand-in (StubServer) before Robolectric creates the application, so the app's
 * ServerUrls read "topic.server" = 127.0.0.1:PORT from the first test on. Registered in
 * src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
package stub;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class StubServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StubServer.start();
    }
}
