/*
 * Runs an embedded HttpCore server bound to the loopback address for as long as the service lives.
 * onCreate reads the port from the default shared preferences, registers one handler for every
 * request path and starts the server; onDestroy shuts it down. The server field is the only state:
 * it is null after a failed start or after shutdown, and onDestroy checks for that. Binding is
 * refused, so callers start and stop the service.
 */
package com.adobe.creativeapps.shape.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adobe.creative.apps.shape.common.utils.Constants;
import com.adobe.creativeapps.shape.server.DeletionCSSHandler;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/**
 * Local HTTP server, on loopback, that serves the deleted-edge stylesheet of the current shape
 * ({@link DeletionCSSHandler}) while the save screen runs. The port is the preference
 * {@link Constants#PREF_SERVER_PORT}, or {@link Constants#DEFAULT_SERVER_PORT}.
 */
public class DeletionCSSService extends Service
{
    private static final String TAG = "DeletionCSSService";

    private HttpServer server;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The port is stored as a string, so a value that is not a decimal integer makes parseInt
        // throw here, before any server exists.
        int port = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(Constants.PREF_SERVER_PORT, Constants.DEFAULT_SERVER_PORT));
        server = ServerBootstrap.bootstrap()
                .setLocalAddress(InetAddress.getLoopbackAddress())
                .setListenerPort(port)
                .registerHandler("*", new DeletionCSSHandler())
                .create();
        try
        {
            server.start();
        }
        catch (IOException e)
        {
            Log.e(TAG, "Could not start the stylesheet server on port " + port, e);
            // Clearing the field keeps onDestroy from shutting down a server that never started.
            server = null;
        }
    }

    @Override
    public void onDestroy()
    {
        if (server != null)
        {
            server.shutdown(1, TimeUnit.SECONDS);
            server = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
