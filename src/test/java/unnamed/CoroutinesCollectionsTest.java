/*
 * Robolectric tests that pin down the main dispatcher's handler, the exception handler on its key
 * and default path, IndexedIterator over keys, values and a plain array, SubListView offsets and
 * bounds, and ScaledIntPair value equality and hashing.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main dispatcher, the exception pre-handler, the indexed iterator, the sub-list and ScaledIntPair. */
@RunWith(RobolectricTestRunner.class)
public class CoroutinesCollectionsTest {
    @Test
    public void mainDispatcherPostsAsyncOnTheMainLooper() {
        // The shared dispatcher must post to the main looper and have immediate set to false.
        MainDispatcher dispatcher = MainDispatcherHolder.mainDispatcher;
        assertSame(Looper.getMainLooper(), dispatcher.handler.getLooper());
        assertFalse(dispatcher.immediate);
        // A handler marks the messages it sends as asynchronous only when it is an asynchronous
        // handler, so this checks how the handler was built.
        Message message = Message.obtain();
        dispatcher.handler.sendMessage(message);
        assertTrue(message.isAsynchronous());
    }

    @Test
    public void exceptionHandlerDoesNothingOnSdk35() throws Exception {
        ExceptionHandlerImpl handler = new ExceptionHandlerImpl();
        assertSame(ContextKeys.key, handler.key);
        List<Throwable> seen = new ArrayList<>();
        // The default handler collects anything passed on to it. It is reset before the assertion
        // so that it does not linger into other tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        handler.handleException(new RuntimeException());
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Nothing reached the default handler, so handleException passed nothing on there.
        assertTrue(seen.isEmpty());
    }

    @Test
    public void indexedIteratorRemovesTheLastReturnedElement() {
        ListSource source = new ListSource(new Object[] {"a", "b", "c"}, new Object[] {1, 2, 3});
        // With 0 as the second argument the iterator yields the keys; with 1, used below, it
        // yields the values.
        IndexedIterator keys = new IndexedIterator(source, 0);
        assertEquals("a", keys.next());
        assertEquals("b", keys.next());
        // remove drops the pair last returned, "b" and 2, from both arrays; a second remove
        // without a next in between throws.
        keys.remove();
        assertThrows(IllegalStateException.class, keys::remove);
        // After the removal the iterator continues at the shifted element "c" and does not skip
        // it.
        assertEquals("c", keys.next());
        assertFalse(keys.hasNext());
        assertThrows(NoSuchElementException.class, keys::next);
        assertEquals(2, source.size);
        // The size drops to 2 and the freed tail slot is null.
        assertArrayEquals(new Object[] {1, 3, null}, source.values);

        IndexedIterator values = new IndexedIterator(source, 1);
        assertEquals(1, values.next());
        // Removing value 1 shifts the keys again, so "a" goes and keys become c followed by null
        // padding.
        values.remove();
        assertEquals(3, values.next());
        assertArrayEquals(new Object[] {"c", null, null}, source.keys);

        ArrayHolder holder = new ArrayHolder(new Object[] {"x", "y"});
        // The one-argument form iterates an ArrayHolder's elements, and remove shrinks the
        // holder's size.
        IndexedIterator elements = new IndexedIterator(holder);
        elements.next();
        elements.remove();
        assertEquals("y", elements.next());
        assertEquals(1, holder.size);
    }

    /** A list as a caller would write it. */
    static class Letters extends ImmutableListBase {
        Letters() {
            super(0);
        }

        /**
         * A fixed six elements, the chars a to f.
         */
        @Override public int getSize() { return 6; }
        @Override public Object get(int index) { return "abcdef".charAt(index); }
    }

    @Test
    public void subListViewReadsTheSourceAtItsOffset() {
        // A view of source indices 1 up to 5, so it holds b to e.
        SubListView view = new SubListView(new Letters(), 1, 5);
        assertEquals(Arrays.asList('b', 'c', 'd', 'e'), view);
        IndexOutOfBoundsException outside = assertThrows(IndexOutOfBoundsException.class, () -> view.get(4));
        // get checks against the view's size, not the source's: index 4 exists in the source but
        // lies outside the view.
        assertEquals("index: 4, size: 4", outside.getMessage());
        assertEquals(Arrays.asList('c', 'd'), view.subList(1, 3));
        // A sub-list of a view is offset again: view indices 1..3 are source indices 2..4, so its
        // element 1 is d.
        assertEquals('d', view.subList(1, 3).get(1));
        // Bounds are checked against the view's size of 4: end 5 and start -1 are out of range,
        // and a start after the end is an argument error.
        assertThrows(IndexOutOfBoundsException.class, () -> view.subList(0, 5));
        assertThrows(IndexOutOfBoundsException.class, () -> view.subList(-1, 2));
        assertThrows(IllegalArgumentException.class, () -> view.subList(3, 2));
    }

    @Test
    public void scaledIntPairIsEqualByValue() {
        // Equal fields give equal objects, and swapping the two ints changes both equality and the
        // hash, so field order matters.
        assertEquals(new ScaledIntPair(2f, 3, 4), new ScaledIntPair(2f, 3, 4));
        assertNotEquals(new ScaledIntPair(2f, 3, 4), new ScaledIntPair(2f, 4, 3));
        assertNotEquals(new ScaledIntPair(2f, 3, 4).hashCode(), new ScaledIntPair(2f, 4, 3).hashCode());
        // The hash starts from a seed of 7, multiplies by 31 at each step, and adds the first int,
        // then the second int, then the float's bits.
        assertEquals(((7 * 31 + 3) * 31 + 4) * 31 + Float.floatToIntBits(2f), new ScaledIntPair(2f, 3, 4).hashCode());
        // The signed zeros hash apart, so they are not equal.
        assertNotEquals(new ScaledIntPair(0f, 3, 4), new ScaledIntPair(-0f, 3, 4));
        // IDENTITY equals a pair with scale 1 and both ints 0.
        assertEquals(new ScaledIntPair(1f, 0, 0), ScaledIntPair.IDENTITY);
    }
}
