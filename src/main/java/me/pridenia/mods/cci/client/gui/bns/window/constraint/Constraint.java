/*
 * Positions and sizes a fragment from up to four side anchors whenever apply is called. Each
 * Property names a reference fragment, which of its sides to read, and an offset. apply reads the
 * references' current sides, so those fragments must be laid out before this one. The horizontal
 * axis is solved before the vertical one, and each axis writes its position and, only when both
 * its sides are anchored, its size.
 */
package me.pridenia.mods.cci.client.gui.bns.window.constraint;

import me.pridenia.mods.cci.client.gui.bns.Fragment;

/**
 * Places a fragment by anchoring its sides to sides of other fragments. left and top put the side
 * offset pixels after the anchor (right of it, below it), right and bottom offset pixels before it.
 * A fragment anchored on both sides of an axis is stretched between them, on one side it keeps its
 * size. An axis with no anchor lines up with the fragment anchored on the other axis, or with the
 * parent's corner when there is no anchor at all.
 */
public class Constraint
{
    public final Fragment fragment;

    public Property left;
    public Property right;
    public Property top;
    public Property bottom;

    /**
     * Set by sizeOnly: the fragment takes its parent's width and is placed by its parent.
     */
    public boolean sizeOnly;

    public Constraint(Fragment fragment)
    {
        this.fragment = fragment;
    }

    public static Constraint sizeOnly(Fragment fragment)
    {
        Constraint constraint = new Constraint(fragment);
        constraint.sizeOnly = true;
        return constraint;
    }

    /**
     * Setting a side again replaces the earlier anchor for that side.
     */
    public Constraint left(Fragment reference, Property.Type type, int offset)
    {
        left = new Property(reference, type, offset);
        return this;
    }

    public Constraint right(Fragment reference, Property.Type type, int offset)
    {
        right = new Property(reference, type, offset);
        return this;
    }

    public Constraint top(Fragment reference, Property.Type type, int offset)
    {
        top = new Property(reference, type, offset);
        return this;
    }

    public Constraint bottom(Fragment reference, Property.Type type, int offset)
    {
        bottom = new Property(reference, type, offset);
        return this;
    }

    public void apply()
    {
        Fragment parent = fragment.parentFragment;
        // A sizeOnly constraint ignores any anchors and leaves position and height untouched.
        if(sizeOnly)
        {
            if(parent != null)
            {
                fragment.width = parent.width;
            }
            return;
        }

        if(left != null && right != null)
        {
            // Position comes first and the width is derived from it. A left anchor at x 100 with
            // offset 10 and a right anchor at x 300 with offset 10 give posX 110 and width 300 -
            // 10 - 110 = 180. Anchors that cross give width 0.
            fragment.posX = left.get() + left.offset;
            fragment.width = Math.max(0, right.get() - right.offset - fragment.posX);
        }
        else if(left != null)
        {
            fragment.posX = left.get() + left.offset;
        }
        else if(right != null)
        {
            // The width is kept and the fragment is moved so its right side lands offset pixels
            // before the anchor; with anchor 300, offset 10 and width 60, posX becomes 230.
            fragment.posX = right.get() - right.offset - fragment.width;
        }
        else
        {
            Property other = top != null ? top : bottom;
            // This takes the other anchor's reference posX, its left edge, whichever side that
            // anchor reads.
            fragment.posX = other != null ? other.reference.posX : parent != null ? parent.posX : 0;
        }

        if(top != null && bottom != null)
        {
            fragment.posY = top.get() + top.offset;
            fragment.height = Math.max(0, bottom.get() - bottom.offset - fragment.posY);
        }
        else if(top != null)
        {
            fragment.posY = top.get() + top.offset;
        }
        else if(bottom != null)
        {
            fragment.posY = bottom.get() - bottom.offset - fragment.height;
        }
        else
        {
            Property other = left != null ? left : right;
            fragment.posY = other != null ? other.reference.posY : parent != null ? parent.posY : 0;
        }
    }

    public static class Property
    {
        public final Fragment reference;
        public final Type type;
        public final int offset;

        public Property(Fragment reference, Type type, int offset)
        {
            this.reference = reference;
            this.type = type;
            this.offset = offset;
        }

        /**
         * The screen coordinate of the referenced side.
         */
        public int get()
        {
            switch(type)
            {
                case LEFT: return reference.getLeft();
                case RIGHT: return reference.getRight();
                case TOP: return reference.getTop();
                default: return reference.getBottom();
            }
        }

        public enum Type
        {
            LEFT,
            RIGHT,
            TOP,
            BOTTOM
        }
    }
}
