/*
 * Shows the recorded event statistics from EventHandler.stats as a read-only scrolling list, with
 * buttons to close the window or reset the statistics. The list is filled once in the constructor,
 * so it reflects the statistics as they were when the window was built. A blank spacer row is
 * inserted whenever an entry's layer differs from the previous entry's layer, so entries form
 * visual groups only where the stats list keeps each layer together. Reset closes the window,
 * clears the statistics through EventHandler.resetStats and confirms with a popup.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementList;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.common.event.EventHandler;
import me.pridenia.mods.cci.common.event.Statistics;

import net.minecraft.class_1074;

public class WindowStatistics extends Window<WorkspaceConfigs>
{
    public WindowStatistics(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewStatistics(this));
        disableDockingEntirely();
    }

    public static class ViewStatistics extends View<WindowStatistics>
    {
        public ViewStatistics(WindowStatistics parent)
        {
            super(parent, "cci.gui.button.stats");

            int padding = 3;

            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            // The bottom inset of 55 is larger than the help window's 40 because the footer text
            // sits between the list and the button row.
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 55).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(sv);

            ElementList<?> list = new ElementList<>(this).setScrollVertical(sv);
            list.setTooltip(class_1074.method_4662("cci.gui.stats.tooltip"));
            list.setConstraint(new Constraint(list).bottom(this, Constraint.Property.Type.BOTTOM, 55).left(this, Constraint.Property.Type.LEFT, padding).right(sv, Constraint.Property.Type.LEFT, 0).top(this, Constraint.Property.Type.TOP, padding));
            elements.add(list);

            // Every row is added with an empty key and carries a single text wrapper. The header
            // row always comes first.
            list.addItem("").addTextWrapper(class_1074.method_4662("cci.gui.stats.header"));
            // With no statistics, one line saying there are none follows the header, and no spacer
            // rows are added.
            if(EventHandler.stats.stats.isEmpty())
            {
                list.addItem("").addTextWrapper(class_1074.method_4662("cci.gui.stats.eventNone")).setBorderSize(0);
            }
            else
            {
                // lastLayer starts as null, so the first entry never matches it and the first
                // layer also gets a spacer above it. Each info.layer must be non-null, because
                // equals is called on it.
                String lastLayer = null;
                for(Statistics.Info info : EventHandler.stats.stats)
                {
                    if(!info.layer.equals(lastLayer))
                    {
                        lastLayer = info.layer;
                        // blank spacer line between layers
                        list.addItem("").addTextWrapper("").setBorderSize(0);
                    }
                    if(info.amount != null)
                    {
                        // Whole amounts are shown without decimals and all others with two
                        // decimals. For example, 5.0 becomes "5" and 3.5 becomes "3.50".
                        String amount = info.amount.doubleValue() == Math.floor(info.amount.doubleValue()) ? Integer.toString(info.amount.intValue()) : String.format("%.2f", info.amount);
                        // This variant adds the formatted amount as a fourth argument after count,
                        // layer and type.
                        list.addItem("").addTextWrapper(class_1074.method_4662("cci.gui.stats.eventAmount", info.count, info.layer, info.type, amount)).setBorderSize(0);
                    }
                    else
                    {
                        list.addItem("").addTextWrapper(class_1074.method_4662("cci.gui.stats.event", info.count, info.layer, info.type)).setBorderSize(0);
                    }
                }
                // A blank row closes the last group.
                list.addItem("").addTextWrapper("").setBorderSize(0);
            }


            ElementButton<?> buttonClose = new ElementButton<>(this, class_1074.method_4662("gui.ok"), btn -> getWorkspace().removeWindow(parent));
            buttonClose.setSize(60, 20);
            buttonClose.setConstraint(new Constraint(buttonClose).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonClose);

            ElementButton<?> buttonReset = new ElementButton<>(this, "cci.gui.stats.reset", btn -> {
                // The window is closed rather than refreshed, because its list was built once and
                // would still show the cleared data.
                getWorkspace().removeWindow(parent);
                EventHandler.resetStats();
                WindowPopup.popup(getWorkspace(), 0.5D, 120.0D, w -> {}, class_1074.method_4662("cci.gui.stats.resetFull"));
            });
            buttonReset.setSize(60, 20);
            buttonReset.setConstraint(new Constraint(buttonReset).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(this, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonReset);

            ElementTextWrapper text = new ElementTextWrapper(this);
            text.setText(class_1074.method_4662("cci.gui.stats.footer"));
            // The footer hangs 3 below the list's bottom edge, inset 5 from its left edge and 10
            // from its right edge.
            text.setConstraint(new Constraint(text).top(list, Constraint.Property.Type.BOTTOM, 3).left(list, Constraint.Property.Type.LEFT, 5).right(list, Constraint.Property.Type.RIGHT, 10));
            elements.add(text);
        }
    }

}
