package com.selmeno.dreamcamce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeno.dreamcamce.lorvinia.TuHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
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
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join(10000);
            assertEquals(Arrays.asList(crash), seen);
        } finally {
            // Clears the chain and the default, so each later launch installs the handler afresh.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void initSetsUpImageLoaderAndFilterGroups() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        App.init();
        assertTrue(ImageLoader.getInstance().isInited());
        List<Long> ids = new ArrayList<>();
        for (FilterGroup group : TuHelper.getFilterGroup()) ids.add(group.groupId);
        assertEquals(Arrays.asList(4L, 5L, 104L), ids);
    }
}
