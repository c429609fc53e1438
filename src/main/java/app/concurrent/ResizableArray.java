/*
 * Array that grows on write: reads past the end return null, and writes past the end copy into a
 * larger array.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceArray;

import org.jetbrains.annotations.NotNull;

import kotlin.ranges.RangesKt;

public final class ResizableArray {
   @NotNull
   private volatile AtomicReferenceArray<Object> array;

   public ResizableArray(int initialCapacity) {
      this.array = new AtomicReferenceArray<>(initialCapacity);
   }

   public final int size() {
      return this.array.length();
   }

   public final Object getAt(int index) {
      AtomicReferenceArray<Object> a = this.array;
      return index < a.length() ? a.get(index) : null;
   }

   public final void setAt(int index, Object value) {
      AtomicReferenceArray<Object> a = this.array;
      int size = a.length();
      if (index < size) {
         a.set(index, value);
      } else {
         // New length is max(index + 1, 2 * size): size 4 with setAt(10) gives 11, and setAt(5)
         // gives 8.
         AtomicReferenceArray<Object> grown = new AtomicReferenceArray<>(RangesKt.coerceAtLeast(index + 1, size * 2));

         for(int i = 0; i < size; ++i) {
            grown.set(i, a.get(i));
         }

         grown.set(index, value);
         // Published only after the copy and the new value are in place.
         this.array = grown;
      }
   }
}
