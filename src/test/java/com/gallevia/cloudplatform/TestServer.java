package com.gallevia.cloudplatform;

import com.gallevia.cloudplatform.common.network.ServerUrlEnum;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.AccountEndpoints;
import server.StandInServer;

/** Test support: the stand-in server in-process, with the app's addresses pointed at it. */
public final class TestServer {
    private TestServer() {
    }

    /** The stand-in server of the running test, started by TestApplication before the app's onCreate. */
    private static StandInServer current;

    /** The stand-in server of the running test, with the app's addresses pointed at it. */
    public static StandInServer start() {
        return current != null ? current : launch();
    }

    /** Starts a fresh stand-in server on a free port of this machine (stopping the last test's) and points the app at it. */
    static StandInServer launch() {
        if (current != null) current.stop();
        try {
            StandInServer server = current = new StandInServer().start(0);
            ServerUrlEnum.BASE_URL.setMethod(server.baseUrl());
            System.setProperty(com.gallevia.cloudplatform.common.constant.UrlConstant.WEB_PROPERTY, server.baseUrl());
            System.setProperty("cloudplatform.socket", AccountEndpoints.socketUrl(server));
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (requests run in AsyncTasks); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
