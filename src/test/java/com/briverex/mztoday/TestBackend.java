package com.briverex.mztoday;

import android.os.Looper;

import com.briverex.mztoday.bean.UserInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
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
    private static Object application;
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final java.util.Set<String> filesAskedFor = ConcurrentHashMap.newKeySet();

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        // Animators that an earlier test left running keep the frame callback of the thread's
        // animation handler registered with a looper that has since been reset, so that no later
        // animation (such as a pull-to-refresh) would ever run: each test (each its own
        // application) starts with a new one.
        if (RuntimeEnvironment.getApplication() != application) {
            application = RuntimeEnvironment.getApplication();
            ((ThreadLocal<?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                    org.robolectric.util.ReflectionHelpers.loadClass(TestBackend.class.getClassLoader(), "android.animation.AnimationHandler"),
                    "sAnimatorHandler")).remove();
        }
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
                private final Pattern file = Pattern.compile("file (\\S+) asked for");

                @Override
                public void publish(LogRecord record) {
                    Matcher matcher = code.matcher(record.getMessage());
                    if (matcher.find()) {
                        codes.put(matcher.group(2), matcher.group(1));
                    }
                    matcher = file.matcher(record.getMessage());
                    if (matcher.find()) {
                        filesAskedFor.add(matcher.group(1));
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
            BackendServer.Companion.getLog().setLevel(java.util.logging.Level.FINE);
            server = new BackendServer(port).start();
        }
        return server;
    }

    /**
     * A registered account on the server, as register would leave it; it is stored in the app as
     * the logged-in user when [login].
     */
    public static UserInfoBean user(String mobile, boolean login) {
        BackendServer server = start();
        JsonObject user = server.getStore().userByMobile(mobile);
        if (user == null) {
            String id = server.getStore().newId();
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("account", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("name", "用户" + mobile.substring(7));
            user.addProperty("realname", "");
            user.addProperty("idCardNo", "");
            user.addProperty("icon", "");
            user.addProperty("volunteerDurationDesc", "0小时");
            server.getStore().getUsers().put(id, user);
            server.getStore().getPasswords().put(id, "secret1");
        }
        UserInfoBean bean = new Gson().fromJson(user, UserInfoBean.class);
        if (login) {
            MyApplication.instances.setUserInfoBean(bean);
        }
        return bean;
    }

    /** Lets the program run for this long on its own: delayed work and network answers. */
    public static void pass(Duration time) {
        long steps = time.toMillis() / 100;
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** What the back office does on the server: a call of this method on this path under /mz/. */
    public static JsonObject backOffice(String method, String path, String body) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://localhost:" + start().getPort() + "/mz/" + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            try (java.io.Reader reader = new java.io.InputStreamReader(connection.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                JsonObject answer = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                assertTrue(answer.toString(), answer.get("success").getAsBoolean());
                return answer;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the app asked the server for the file of this path. */
    public static boolean askedFor(String path) {
        return filesAskedFor.contains(path);
    }

    /** The last SMS code that the server sent to this phone. */
    public static String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /**
     * Runs the main looper, its clock going on by 20 ms a turn, until the condition holds, for at
     * most twenty seconds of that clock (and a minute of real time).
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        for (int turn = 0; turn < 1000 && !condition.getAsBoolean() && System.currentTimeMillis() < end; turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
