// Stand-in for Minecraft's IntArrayTag (class_2495): an int array, "[I;1,2,3]" in SNBT.
package net.minecraft;

/**
 * An int array tag; a copy clones the array.
 */
public class class_2495 implements class_2520
{
    private final int[] value;

    public class_2495(int[] value)
    {
        this.value = value;
    }

    @Override
    public class_2520 method_10707()
    {
        return new class_2495(value.clone());
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[I;");
        for(int i = 0; i < value.length; i++)
        {
            sb.append(i == 0 ? "" : ",").append(value[i]);
        }
        return sb.append(']').toString();
    }
}
