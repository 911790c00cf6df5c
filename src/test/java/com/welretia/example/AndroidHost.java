package com.welretia.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import com.welretia.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Makes the Robolectric host behave as a device does for this SDK: Retrofit answers on the main
 * thread (it picks its Android platform by the VM's name), and the stand-in server is up.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static void prepare() throws Exception {
        // Retrofit picks its platform once, when retrofit2.Platform is initialised. Loading it
        // here with initialise=true under the VM name "Dalvik" fixes the Android platform for the
        // whole process, so later calls change nothing.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AndroidHost.class.getClassLoader());
        } finally {
            // Restored at once so that nothing else sees the changed VM name.
            System.setProperty("java.vm.name", vmName);
        }
        StubServer.start();
    }

    /**
     * Does what the system does with the activity that `from` started last: creates it, shows it and gives its window the focus.
     * Returns null when `from` started none.
     */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        // Takes the intent off the started list, so each start is handed over only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Runs the main looper, moving its clock on, until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock 100 ms per pass, so delayed posts such as a 5 s splash run in
            // far less wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Real time in which the SDK's own threads, such as network calls, can deliver.
            Thread.sleep(20);
        }
        // One last check, so a condition met in the final pass still counts.
        return condition.getAsBoolean();
    }
}
