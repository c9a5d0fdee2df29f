// Stand-in for Minecraft's AbstractParentElement (class_362): a parent element that keeps its
// focused child and dragging flag.
package net.minecraft;

public abstract class class_362 extends class_332 implements class_4069
{
    private class_364 focused;
    private boolean dragging;

    @Override
    public class_364 method_25399()
    {
        return focused;
    }

    @Override
    public void method_25395(class_364 focused)
    {
        this.focused = focused;
    }

    @Override
    public boolean method_25397()
    {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging)
    {
        this.dragging = dragging;
    }
}
