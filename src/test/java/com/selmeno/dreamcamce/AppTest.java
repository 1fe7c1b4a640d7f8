/*
 * Checks that launching the app installs CrashHandler as the default uncaught-exception handler,
 * and that after init it hands a crash on to the handler that was the default before it.
 */
package com.selmeno.dreamcamce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launchInstallsCrashHandler() {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashIsHandedToPreviousHandler() throws Exception {
        List<Throwable> seen = new ArrayList<>();
        // This handler is set before init, so init takes it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            // The thread lets crash go uncaught; join waits up to 10 s, after which seen must hold
            // exactly that exception, once.
            thread.start();
            thread.join(10000);
            assertEquals(Arrays.asList(crash), seen);
        } finally {
            // Clears the chain, so later launches hand crashes to no earlier handler.
            Thread.setDefaultUncaughtExceptionHandler(null);
            // With no default in place, init installs CrashHandler again for the tests that
            // follow.
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }
}
