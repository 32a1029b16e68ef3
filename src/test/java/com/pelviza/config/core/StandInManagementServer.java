package com.pelviza.config.core;

import org.junit.rules.ExternalResource;

import server.StandInServer;

/**
 * Class rule of the management client's tests: starts the stand-in management server on a free
 * port, points the SOAP settings (host, port, credentials) at it and logs in with a new Connectware,
 * as the login dialog does.
 */
public class StandInManagementServer extends ExternalResource
{
    private StandInServer server;

    @Override
    protected void before() throws Throwable
    {
        // Port 0 picks a free port; these credentials must match SoapUserName and SoapPassword
        // below.
        server = StandInServer.start(0, "admin", "admin", "../stubs/server/standin-data.xml", null);
        // The properties are set before Connectware is made so it connects to this server.
        System.setProperty("SoapHost", "127.0.0.1");
        System.setProperty("SoapPort", String.valueOf(server.getPort()));
        System.setProperty("SoapProtocol", "http");
        System.setProperty("SoapUserName", "admin");
        System.setProperty("SoapPassword", "admin");
        // Tests reach this instance later through Connectware.getConnectware().
        new Connectware("admin", "admin");
    }

    @Override
    protected void after()
    {
        // Only the server is stopped; the system properties stay set for later classes.
        server.stop();
    }
}
