/*
 * Checks that RuntimeLogger prefixes the tag with "TRuntime." and, on platforms older than API 26,
 * cuts the tag to the 23 characters Log accepted there. The test fakes the platform level through
 * a static field and captures output with ShadowLog.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RuntimeLoggerTest {
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void clampsTagBeforeApi26() {
        // Old entries are cleared so that index 0 below is this test's first message.
        ShadowLog.clear();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        RuntimeLogger.info("UploaderComponent", "sent %s", 3);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        RuntimeLogger.info("UploaderComponent", "sent %s", 4);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // "TRuntime." is 9 characters and "UploaderCompon" is 14, giving the 23-character limit.
        assertEquals("TRuntime.UploaderCompon", logs.get(0).tag);
        assertEquals("sent 3", logs.get(0).msg);
        // From API 26 the full 26-character tag is kept.
        assertEquals("TRuntime.UploaderComponent", logs.get(1).tag);
    }
}
