package com.auto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import contentserver.ContentServer;

/**
 * The host's part in the tests and the start: the content server of stubs/ with the app's server
 * setting pointed at it, the user's permissions, and time passing on the main thread while
 * background work (Volley, AsyncTask, downloads) answers.
 */
public final class TestHost {

    private static ContentServer server;

    private TestHost() {
    }

    /** Starts the content server once and points content.server at it; call before the app's server URLs are read. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = ContentServer.start(0, new File("stubs/contentserver/data"));
            System.setProperty("content.server", "http://localhost:" + server.getPort() + "/");
        }
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until done() holds or ten seconds pass; returns done(). */
    public static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
