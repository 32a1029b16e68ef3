/*
 * Checks how HelpDisplay builds a help URL when an applet is set. The applet's document base gives
 * the host, port and folder, and the resulting URL goes to the applet context's showDocument. A
 * dynamic proxy records that URL instead of opening a browser.
 */
package com.pelviza.config.util;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.applet.AppletContext;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.Test;

/** Help shown from the applet opens beside the applet's page, on the page's server and port. */
public class HelpDisplayTest
{
    @Test
    public void appletHelpKeepsThePortOfThePage() throws Exception
    {
        final URL[] shown = new URL[1];
        // The proxy answers every AppletContext method with null; only showDocument has an effect,
        // storing its URL.
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppletContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showDocument"))
                        shown[0] = (URL) args[0];
                    return null;
                });
        Applet applet = new Applet() {
            public URL getDocumentBase() {
                try {
                    return new URL("http://127.0.0.1:8080/webadmin/config/index.html");
                } catch (java.net.MalformedURLException ex) {
                    throw new RuntimeException(ex);
                }
            }
            public AppletContext getAppletContext() {
                return context;
            }
        };
        // The applet is static state of HelpDisplay, so finally clears it for other tests.
        HelpDisplay.setApplet(applet);
        try {
            HelpDisplay.showHelp(null);
        } finally {
            HelpDisplay.setApplet(null);
        }
        // With a null topic the id is "intro"; index.html is dropped from the page path and port
        // 8080 is kept.
        assertEquals("http://127.0.0.1:8080/webadmin/config/?id=intro", String.valueOf(shown[0]));
    }
}
