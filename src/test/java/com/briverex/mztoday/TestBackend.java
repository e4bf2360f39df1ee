package com.briverex.mztoday;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: one server on a free port, which HttpConstants is pointed at
 * before it loads, and the SMS codes read from the server's log.
 */
public final class TestBackend {

    private static BackendServer server;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("mztoday.server", "http://localhost:" + port + "/");
            BackendServer.Companion.getLog().addHandler(new Handler() {
                private final Pattern code = Pattern.compile("SMS code (\\d{6}) for (\\d+)");

                @Override
                public void publish(LogRecord record) {
                    Matcher matcher = code.matcher(record.getMessage());
                    if (matcher.find()) {
                        codes.put(matcher.group(2), matcher.group(1));
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            server = new BackendServer(port).start();
        }
        return server;
    }

    /** The last SMS code that the server sent to this phone. */
    public static String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
