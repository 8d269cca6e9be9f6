package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylevio.Config;
import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

import fi.iki.elonen.NanoHTTPD;

/**
 * Runs the app's screens under Robolectric against the stand-in server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    private static int fixes;

    /** The helper is a process-wide singleton: each test gets the fresh database of its own app. */
    public static void resetDatabase() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("selfInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DBHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        resetDatabase();
        server = new StubServer(0, new File("stubs/server/data.json"), Files.createTempDirectory("photos").toFile());
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        Config.API_URL = "http://127.0.0.1:" + server.getListeningPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main thread's queue until the condition holds, as replies arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, () -> "");
    }

    protected static void waitFor(Callable<Boolean> condition, Callable<String> state) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out " + state.call(), System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Title and message of the alert that the screen shows next. */
    protected static String alertShown() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen the activity opened, started as the platform would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void setOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A minute apart, so that the update interval that the app asks for lets each one through.
        fixes++;
        location.setTime(System.currentTimeMillis() + fixes * 60000L);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + fixes * 60000000000L);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts patrol 1 for the seeded guard DEMO on the server, as PatrollingActivity's Start does. */
    protected void startPatrol() throws Exception {
        post("/api/patrol/start", "companyId", "1", "guardId", "1", "latitude", "51.5", "longitude", "0.1");
    }

    /** A screen that PatrollingActivity opens, with the seeded company and guard and a patrol. */
    protected static <T extends Activity> T openForPatrol(Class<T> screen, int patrolId, String latitude) {
        Intent intent = new Intent(context(), screen).putExtra("companyId", 1).putExtra("guardId", 1)
                .putExtra("patrolId", patrolId).putExtra("latitude", latitude).putExtra("longitude", "0.1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A form POST to the stand-in server, as another party (control room or guard) makes it. */
    protected String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.API_URL + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
