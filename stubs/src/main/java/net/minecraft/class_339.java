// Stand-in for Minecraft's AbstractButtonWidget (class_339): a widget with a position, size and
// message; a left click inside it while active and visible calls its click action; rendering draws
// the message centred on it.
package net.minecraft;

public abstract class class_339 extends class_332 implements class_4068, class_364
{
    public int field_22760;
    public int field_22761;
    protected int field_22758;
    protected int field_22759;
    private class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    public class_339(int x, int y, int width, int height, class_2561 message)
    {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta)
    {
        if(field_22764)
        {
            method_25359(matrices, mouseX, mouseY, delta);
        }
    }

    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta)
    {
        // Only the message is drawn, with no button background and no alpha in the colour, unlike
        // Minecraft.
        method_27534(matrices, class_310.method_1551().field_1772, message, field_22760 + field_22758 / 2, field_22761 + (field_22759 - 8) / 2, field_22763 ? 16777215 : 10526880);
    }

    public void method_25348(double mouseX, double mouseY)
    {
    }

    public void method_25357(double mouseX, double mouseY)
    {
    }

    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY)
    {
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button)
    {
        if(button == 0 && method_25361(mouseX, mouseY))
        {
            // No click sound plays, unlike Minecraft, which plays the button sound before the
            // click action.
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button)
    {
        if(button == 0)
        {
            method_25357(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY)
    {
        if(button == 0)
        {
            method_25349(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    protected boolean method_25361(double mouseX, double mouseY)
    {
        return field_22763 && field_22764 && mouseX >= field_22760 && mouseY >= field_22761 && mouseX < field_22760 + field_22758 && mouseY < field_22761 + field_22759;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY)
    {
        return method_25361(mouseX, mouseY);
    }

    public class_2561 method_25369()
    {
        return message;
    }

    public int method_25368()
    {
        return field_22758;
    }

    public int method_25364()
    {
        return field_22759;
    }
}
