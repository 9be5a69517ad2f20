package com.example.chortke;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetwork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would, under Robolectric, and shows what is on screen: not a test
 * (its name keeps it out of the normal test run). Run it with
 * <pre>mvn -B -q test -Dtest=Launcher</pre>
 * for a first start, or with -Dserial=NNNNNNNNNNN (11 digits) for a shop that went through the
 * wizard without a dongle (the serial stored as the wizard's device-serial page stores it,
 * WantDongel 0, the location permission the wizard asked for granted).
 *
 * It does the host's part only: the launcher activity from the manifest, the activities the app
 * starts (the finished ones destroyed, the covered ones stopped), time passing on the main looper,
 * and a network that becomes available to the callbacks the app registered. It then prints the
 * visible text of the window on top and writes it as a PNG under target/launcher/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Launcher {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Test
    public void start() throws Exception {
        quietLeakWarnings();
        startStandIns();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        String serial = System.getProperty("serial", "");
        if (!serial.isEmpty()) {
            Shop.setting("ImeiDevice", "6611" + serial);
            Shop.setting("WantDongel", "0");
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // the launcher activity of the manifest
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch);

        // the splash's timers run on their own threads in real time: let the clock and the main
        // looper run until the activities the app starts have come up (the splash takes 6 s)
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(top() instanceof MainActivity) && !startedFromTop()) {
            step(100);
        }
        show();
        while (startedFromTop()) {
            follow();
        }

        // a network is available: the callbacks the app registered hear of it on a looper thread
        // of their own, as Android's ConnectivityThread
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork() != null ? cm.getActiveNetwork() : ShadowNetwork.newInstance(1);
        HandlerThread connectivityThread = new HandlerThread("ConnectivityThread");
        connectivityThread.start();
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            new Handler(connectivityThread.getLooper()).post(() -> callback.onAvailable(network));
            System.out.println("network available: told " + callback.getClass().getName());
        }
        // the price link connects, then the row titles and prices rebuild the tabs
        for (int i = 0; i < 150; i++) {
            step(100);
            while (startedFromTop()) {
                follow();
            }
        }
        show();
    }

    /** The app leaves its cursors open: no warning (and stack trace) on the console for each. */
    private static void quietLeakWarnings() {
        CloseGuard.setEnabled(false);
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                if (b == '\n') {
                    String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
                    if (!s.startsWith("System.logW: A resource")) err.print(s);
                    line.reset();
                }
            }
        }, true));
    }

    /** The stand-ins for what the app talks to, started before the app. */
    private void startStandIns() throws Exception {
        // the price server stand-in, on a free port that the app's own Setting PortNumber names
        standin.PriceServer priceServer = new standin.PriceServer(0, new File("stubs/standin/shop.txt"), 30);
        priceServer.start();
        Shop.setting("PortNumber", String.valueOf(priceServer.getPort()));
    }

    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        controller.setup();
        System.out.println("started " + type.getSimpleName());
    }

    private Activity top() {
        return started.get(started.size() - 1).get();
    }

    private boolean startedFromTop() {
        for (ActivityController<? extends Activity> c : started) {
            if (shadowOf(c.get()).peekNextStartedActivity() != null) return true;
        }
        return false;
    }

    /** Starts the next activity an activity asked for; the one below finishes or stops. */
    private void follow() throws Exception {
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (next == null) continue;
            if (next.getComponent() == null) {
                System.out.println("asked for " + next + " (outside the app)");
                continue;
            }
            if (!c.get().isFinishing() && c == started.get(started.size() - 1)) {
                c.pause().stop();
            }
            launch(next);
            if (c.get().isFinishing()) {
                started.remove(c);
                c.pause().stop().destroy();
            }
            return;
        }
    }

    private void step(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    /** Prints the visible text of the window on top and writes it as a PNG. */
    private void show() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = top().getClass().getSimpleName();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View window = null;
        for (View v : windows) {
            if (v.isShown()) window = v;
        }
        System.out.println("---- window on top: " + name + (window == top().getWindow().getDecorView() ? "" : " (a dialog over it)"));
        StringBuilder text = new StringBuilder();
        collect(window, text);
        System.out.print(text);
        File dir = new File("target/launcher");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- PNG: " + png.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder text) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.toString().trim().length() > 0) text.append(s.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
