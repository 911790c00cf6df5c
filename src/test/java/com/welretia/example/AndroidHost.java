package com.welretia.example;

import android.os.Looper;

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
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AndroidHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        StubServer.start();
    }

    /** Runs the main looper, moving its clock on, until the condition holds or the time is up. */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
