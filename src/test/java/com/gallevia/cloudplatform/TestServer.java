package com.gallevia.cloudplatform;

import com.gallevia.cloudplatform.common.network.ServerUrlEnum;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Test support: the stand-in server in-process, with the app's addresses pointed at it. */
public final class TestServer {
    private TestServer() {
    }

    /** Starts a fresh stand-in server on a free port of this machine and points the app at it. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer().start(0);
            ServerUrlEnum.BASE_URL.setMethod(server.baseUrl());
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
