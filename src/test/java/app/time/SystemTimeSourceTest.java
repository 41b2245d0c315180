/*
 * Checks that SystemTimeSource.getInstance returns one shared object whose now() falls between two
 * System.currentTimeMillis readings taken around the call.
 */
package app.time;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemTimeSourceTest {
    @Test
    public void sharedInstanceTellsTheSystemTime() {
        assertSame(SystemTimeSource.getInstance(), SystemTimeSource.getInstance());
        long before = System.currentTimeMillis();
        long now = SystemTimeSource.getInstance().now();
        assertTrue(before <= now && now <= System.currentTimeMillis());
    }
}
