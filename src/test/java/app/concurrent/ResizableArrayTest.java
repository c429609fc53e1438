/*
 * Checks that writing past the current capacity grows the array. Earlier items survive, untouched
 * slots and indexes beyond the size read as null, and the size becomes the highest written index
 * plus one.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResizableArrayTest {
    @Test
    public void growingPastSizeKeepsItems() {
        ResizableArray array = new ResizableArray(2);
        array.setAt(0, "a");
        array.setAt(1, "b");
        // Index 5 lies past the starting capacity of 2, so this write has to grow the array, and
        // the size becomes 5 + 1 = 6.
        array.setAt(5, "f");

        assertEquals(6, array.size());
        assertEquals("a", array.getAt(0));
        assertEquals("b", array.getAt(1));
        assertNull(array.getAt(3));
        assertEquals("f", array.getAt(5));
        assertNull(array.getAt(9));
    }
}
