/*
 * Checks that ContextStringCountFactory asks its three suppliers again on every get and wraps
 * their answers in a new ResourceHolder, and that a null count makes get throw
 * NullPointerException.
 */
package app.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class ContextStringCountFactoryTest {
    /**
     * A ContextWrapper with no base is enough, since only its identity is compared.
     */
    private final Context context = new ContextWrapper(null);

    @Test
    public void eachGetBuildsANewHolderFromWhatTheProvidersGiveThen() {
        // The iterators make each supplier give its next value per call, so two gets must yield
        // cards/3 and then chips/5.
        Iterator<String> names = Arrays.asList("cards", "chips").iterator();
        Iterator<Integer> counts = Arrays.asList(3, 5).iterator();
        ContextStringCountFactory factory = ContextStringCountFactory.create(() -> context, names::next, counts::next);
        ResourceHolder first = factory.get();
        ResourceHolder second = factory.get();
        assertSame(context, first.context);
        assertEquals("cards", first.name);
        assertEquals(3, first.count);
        assertSame(context, second.context);
        assertEquals("chips", second.name);
        assertEquals(5, second.count);
    }

    @Test(expected = NullPointerException.class)
    public void nullCountThrows() {
        ContextStringCountFactory.create(() -> context, () -> "cards", () -> null).get();
    }
}
