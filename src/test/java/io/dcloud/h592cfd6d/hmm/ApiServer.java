package io.dcloud.h592cfd6d.hmm;

import android.content.Intent;
import android.os.Looper;

import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ServerSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server stand-in (stubs/server/server.py) on loopback for a test, points the
 * app at it through ServerSetting's property, and keeps its log (the codes it "sends").
 */
public class ApiServer extends ExternalResource {

    private Process process;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private String base;

    @Override
    protected void before() throws IOException {
        process = new ProcessBuilder("python3", "stubs/server/server.py", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        base = "http://127.0.0.1:" + first.split(" ")[1];
        System.setProperty(ServerSetting.PROPERTY, base);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (IOException ignored) {
                // server stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    protected void after() {
        System.clearProperty(ServerSetting.PROPERTY);
        process.destroy();
    }

    /** The last code the server "sent" to a phone or e-mail address. */
    public String codeSentTo(String target) {
        String code = null;
        for (String line : log) {
            if (line.startsWith("CODE " + target + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** GETs a path of the server directly (not through the app), e.g. the statement store. */
    public String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder body = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                body.append(line);
            }
            return body.toString();
        }
    }

    /** Li Lei's (1001) form for the log-in service at LOGIN. */
    static final String LI_LEI = "phone=13800000001&password=pass1234";
    static final String LOGIN = "/20181219/passport/login";

    /** A request to the stand-in as a page (or the test) makes it; the body answered. */
    static String call(String method, String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(ServerSetting.PROPERTY) + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("api-token", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Logs in over HTTP (the log-in service or the partner sign-in) and stores the user as the app does; the user's token. */
    static String logIn(String form, String path) throws Exception {
        JSONObject data = new JSONObject(call("POST", path, form, null)).getJSONObject("data");
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "user_data", data.toString());
        return data.optString("usr_token");
    }

    /** The statement store's contents, "" while it cannot be read. */
    public String statements() {
        try {
            return get("/xapi/statements");
        } catch (IOException e) {
            return "";
        }
    }

    /** The next screen the app starts (ARouter may start it from its interceptor thread). */
    static Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next screen the app starts, which is to be screen. */
    static Intent nextStarted(Class<?> screen) {
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the main looper (and its clock) until the condition holds, as the app's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
