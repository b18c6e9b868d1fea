/*
 * Robolectric tests of KuaidaActivity, the launcher screen, and of the two game screens it leads
 * to. The static helpers click, launch and loadedUrl are reused by GengduoActivityTest. The "更多游戏"
 * tests point the "jidi" setting in ShareCenter at a local HTTP server, because the fetch runs off
 * the main thread and its outcome shows only as the GengduoActivity intent that follows.
 */
package com.pelratia.paopao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class KuaidaActivityTest {
    /**
     * Clicks the first view anywhere in the window whose text matches; with no match, views.get(0)
     * throws IndexOutOfBoundsException.
     */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /**
     * Checks that the package's launch intent targets KuaidaActivity, then builds the activity
     * with that same intent.
     */
    static KuaidaActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelratia.paopao");
        assertEquals(KuaidaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KuaidaActivity.class, intent).setup().get();
    }

    static String loadedUrl(Class<? extends HengpingActivity> screen, Intent intent) {
        Activity game = Robolectric.buildActivity(screen, intent).setup().get();
        // The shadow keeps the last URL handed to loadUrl, so this reads the address the screen
        // chose in onCreate.
        return shadowOf((WebView) game.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void kaishiOpensBuiltInGameAndFinishes() {
        KuaidaActivity activity = launch();
        click(activity, "开始游戏");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HengpingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The started intent carries no "data", so fed to HengpingActivity it loads the asset
        // game.
        assertEquals("file:///android_asset/game.html", loadedUrl(HengpingActivity.class, next));
    }

    @Test
    public void gameScreensLoadGivenAddressInTheirOrientation() throws Exception {
        Intent intent = new Intent().putExtra("data", "http://127.0.0.1/game.html");
        // Each screen gets its own copy of the intent, so neither build changes the other's
        // extras.
        assertEquals("http://127.0.0.1/game.html", loadedUrl(HengpingActivity.class, new Intent(intent)));
        assertEquals("http://127.0.0.1/game.html", loadedUrl(ShupingActivity.class, intent));
        Context app = RuntimeEnvironment.getApplication();
        // Orientation comes from the manifest and is not set in code, so it is read through the
        // package manager.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, HengpingActivity.class), 0).screenOrientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getPackageManager()
                .getActivityInfo(new ComponentName(app, ShupingActivity.class), 0).screenOrientation);
    }

    /**
     * The fetch finishes on another thread, so this idles the main looper and polls for a started
     * activity up to 100 times, 50 ms apart, about 5 seconds in all, before failing.
     */
    static Intent gengduo(KuaidaActivity activity) throws InterruptedException {
        click(activity, "更多游戏");
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                assertEquals(GengduoActivity.class.getName(), next.getComponent().getClassName());
                // Opening the more-games screen leaves the launcher open, unlike starting the
                // game.
                assertFalse(activity.isFinishing());
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("GengduoActivity was not started");
    }

    @Test
    public void gengduoFetchesFromJidiSetting() throws Exception {
        byte[] body = Files.readAllBytes(Paths.get("stubs/data/pelratia"));
        // Port 0 lets the system pick a free port, read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/data/pelratia");
            // A length of -1 tells the server to send no body, so only /data/pelratia gets the
            // fixture and every other path gets an empty 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            KuaidaActivity activity = launch();
            ShareCenter.getInstance(activity).putString("jidi", base + "/data/pelratia");
            // The reply body reaches GengduoActivity unchanged as the "data" extra.
            assertEquals(new String(body, "UTF-8"), gengduo(activity).getStringExtra("data"));
            ShareCenter.getInstance(activity).putString("jidi", base + "/missing");
            // A 404 still opens GengduoActivity, only without "data".
            assertFalse(gengduo(activity).hasExtra("data"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void gengduoClosesConnectionAfterErrorReply() throws Exception {
        // A raw socket with a backlog of 1 on loopback lets the test write the exact reply and
        // then see what the client does afterwards.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Integer> afterReply = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    BufferedReader request = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    // Reads the request headers up to the blank line that ends them; if the stream
                    // ends first, readLine gives null and the catch turns that into -2.
                    while (!request.readLine().isEmpty()) {
                    }
                    // A 500 reply with a 5-byte body, matching Content-Length.
                    socket.getOutputStream().write(
                            "HTTP/1.1 500 Error\r\nContent-Length: 5\r\n\r\nerror".getBytes("UTF-8"));
                    // read then returns -1 when the client has closed the connection, or times out
                    // after 2 seconds, which the catch turns into -2.
                    socket.setSoTimeout(2000);
                    return in.read();
                } catch (Exception e) {
                    return -2;
                }
            });
            KuaidaActivity activity = launch();
            ShareCenter.getInstance(activity).putString("jidi",
                    "http://127.0.0.1:" + server.getLocalPort() + "/data/pelratia");
            assertFalse(gengduo(activity).hasExtra("data"));
            // -1 means the app closed the connection after reading the error reply.
            assertEquals(-1, (int) afterReply.get());
        }
    }
}
