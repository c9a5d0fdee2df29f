// Stand-in for Minecraft's ToastManager (class_374): five visible slots and a queue; each frame
// draws the visible toasts at the top right (one slot, 32 high, below the other), frees the slot of
// a toast that is done and fills free slots from the queue.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_374 extends class_332
{
    protected final class_310 field_2238;
    public class_375<?>[] field_2239 = new class_375<?>[5];
    public Deque<class_368> field_2240 = new ArrayDeque<>();

    public class_374(class_310 client)
    {
        this.field_2238 = client;
    }

    public void method_1996(class_4587 matrices)
    {
        if(!field_2238.field_1690.field_1842)
        {
            for(int i = 0; i < field_2239.length; ++i)
            {
                class_375<?> entry = field_2239[i];
                if(entry != null && entry.method_2002(field_2238.method_22683().method_4486(), i, matrices))
                {
                    field_2239[i] = null;
                }
                if(field_2239[i] == null && !field_2240.isEmpty())
                {
                    field_2239[i] = new class_375<>(this, field_2240.removeFirst());
                }
            }
        }
    }

    public void method_1999(class_368 toast)
    {
        field_2240.add(toast);
    }

    public class_310 method_1995()
    {
        return field_2238;
    }

    /**
     * A toast in a visible slot, with the time it was first drawn.
     */
    public static class class_375<T extends class_368>
    {
        private final class_374 manager;
        private final T toast;
        private long startTime = -1L;

        public class_375(class_374 manager, T toast)
        {
            this.manager = manager;
            this.toast = toast;
        }

        public T method_2001()
        {
            return toast;
        }

        /**
         * Draws the toast at the right edge, index slots down; true once it no longer shows.
         */
        public boolean method_2002(int scaledWindowWidth, int index, class_4587 matrices)
        {
            long now = System.currentTimeMillis();
            if(startTime == -1L)
            {
                startTime = now;
            }
            matrices.method_22903();
            // No slide animation: the toast sits at the right edge, unlike Minecraft, which slides
            // it in and out.
            matrices.method_22904(scaledWindowWidth - toast.method_29049(), index * 32, 800D);
            class_368.class_369 visibility = toast.method_1986(matrices, manager, now - startTime);
            matrices.method_22909();
            // Done as soon as the toast says hide, where Minecraft keeps it 600 ms more to slide
            // out.
            return visibility == class_368.class_369.field_2209;
        }
    }
}
