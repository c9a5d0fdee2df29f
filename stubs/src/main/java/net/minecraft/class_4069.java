// Stand-in for Minecraft's ParentElement (class_4069): passes input on to its children; a click
// goes to the first child that takes it (which gets the focus and, for the left button, starts a
// drag), keys and typed characters go to the focused child, release and scroll to the child under
// the mouse.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_4069 extends class_364
{
    List<? extends class_364> method_25396();

    class_364 method_25399();

    void method_25395(class_364 focused);

    boolean method_25397();

    void method_25398(boolean dragging);

    default Optional<class_364> method_19355(double mouseX, double mouseY)
    {
        for(class_364 child : method_25396())
        {
            if(child.method_25405(mouseX, mouseY))
            {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button)
    {
        for(class_364 child : method_25396())
        {
            if(child.method_25402(mouseX, mouseY, button))
            {
                method_25395(child);
                if(button == 0)
                {
                    method_25398(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25406(double mouseX, double mouseY, int button)
    {
        method_25398(false);
        return method_19355(mouseX, mouseY).filter(child -> child.method_25406(mouseX, mouseY, button)).isPresent();
    }

    @Override
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY)
    {
        return method_25399() != null && method_25397() && button == 0 && method_25399().method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double amount)
    {
        return method_19355(mouseX, mouseY).filter(child -> child.method_25401(mouseX, mouseY, amount)).isPresent();
    }

    @Override
    default boolean method_25404(int keyCode, int scanCode, int modifiers)
    {
        return method_25399() != null && method_25399().method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean method_16803(int keyCode, int scanCode, int modifiers)
    {
        return method_25399() != null && method_25399().method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean method_25400(char chr, int modifiers)
    {
        return method_25399() != null && method_25399().method_25400(chr, modifiers);
    }
}
