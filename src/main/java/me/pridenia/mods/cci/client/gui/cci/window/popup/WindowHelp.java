/*
 * Builds a help popup for the configs workspace: a scrollable block of localized help text above a
 * row of buttons. The constructor places every element with constraints tied either to the view's
 * edges or to a neighbouring element. The bottom-left buttons chain left to right (stats, setup,
 * debug, docs), each anchored to the right edge of the one before it, while OK is pinned
 * bottom-right. The stats button opens WindowStatistics in the same workspace and calls its init()
 * only after opening it. The setup button leaves this workspace for the first-run workspace.
 */
package me.pridenia.mods.cci.client.gui.cci.window.popup;

import com.google.common.base.Splitter;

import java.util.ArrayList;

import me.pridenia.mods.cci.client.gui.bns.window.Window;
import me.pridenia.mods.cci.client.gui.bns.window.WindowPopup;
import me.pridenia.mods.cci.client.gui.bns.window.constraint.Constraint;
import me.pridenia.mods.cci.client.gui.bns.window.view.View;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementButton;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollBar;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementScrollView;
import me.pridenia.mods.cci.client.gui.bns.window.view.element.ElementTextWrapper;
import me.pridenia.mods.cci.client.gui.cci.WorkspaceConfigs;
import me.pridenia.mods.cci.client.gui.cci.firstrun.WorkspaceFirstRun;
import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.class_1074;
import net.minecraft.class_156;
import net.minecraft.class_310;

public class WindowHelp extends Window<WorkspaceConfigs>
{
    /**
     * Docking is disabled after the view is set, so this window always stays a floating popup.
     */
    public WindowHelp(WorkspaceConfigs parent)
    {
        super(parent);
        setView(new ViewHelp(this));
        disableDockingEntirely();
    }
    public static class ViewHelp extends View<WindowHelp>
    {
        public ViewHelp(WindowHelp parent)
        {
            super(parent, "cci.gui.toolbar.help");

            // The bottom inset of 40 used below leaves room for the 20-high buttons that sit 10
            // above the bottom edge (10 + 20 = 30), plus a 10 gap.
            int padding = 3;

            ElementScrollBar<?> sv = new ElementScrollBar<>(this, ElementScrollBar.Orientation.VERTICAL, 0.6F);
            sv.setConstraint(new Constraint(sv).top(this, Constraint.Property.Type.TOP, padding).bottom(this, Constraint.Property.Type.BOTTOM, 40).right(this, Constraint.Property.Type.RIGHT, padding));
            elements.add(sv);

            // The scroll view is bound to the scroll bar, and its right edge is attached to the
            // bar's left edge, so the two split the width without overlapping.
            ElementScrollView list = new ElementScrollView(this).setScrollVertical(sv);
            list.setConstraint(new Constraint(list).bottom(this, Constraint.Property.Type.BOTTOM, 40).left(this, Constraint.Property.Type.LEFT, padding).right(sv, Constraint.Property.Type.LEFT, 0).top(this, Constraint.Property.Type.TOP, padding));
            elements.add(list);

            ElementTextWrapper helpText = new ElementTextWrapper(list);
            // The text gets only a size constraint because it is added to the scroll view rather
            // than to this view's own elements.
            helpText.setConstraint(Constraint.sizeOnly(helpText));
            list.addElement(helpText);

            // The localized help string is split on newline characters so the wrapper receives one
            // entry per line.
            helpText.setText(Splitter.on("\n").splitToList(class_1074.method_4662("cci.gui.help.info")));

            // OK removes the owning window from the workspace.
            ElementButton<?> buttonClose = new ElementButton<>(this, class_1074.method_4662("gui.ok"), btn -> getWorkspace().removeWindow(parent));
            buttonClose.setSize(60, 20);
            buttonClose.setConstraint(new Constraint(buttonClose).bottom(this, Constraint.Property.Type.BOTTOM, 10).right(this, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonClose);

            ElementButton<?> buttonStats = new ElementButton<>(this, "cci.gui.help.stats", btn ->
            {
                // Statistics open only when the client stats config is on. Otherwise a popup
                // reporting that they are disabled opens on the workspace that owns this help
                // window.
                if(!ContentCreatorIntegration.configClient.stats.get())
                {
                    // parentFragment is cast back to WindowHelp to reach the workspace it belongs
                    // to.
                    WindowPopup.popup(((WindowHelp)parentFragment).parent, 0.3D, 110D, w -> {}, class_1074.method_4662("cci.gui.stats.statsDisabled"));
                }
                else
                {
                    WindowStatistics window = new WindowStatistics(((WindowHelp)parentFragment).parent);
                    // The window is opened centred first, and init() runs only after it has been
                    // added to the workspace.
                    getWorkspace().openWindowInCenter(window, 0.5D, 0.7D, true);
                    window.init();
                }
            });
            buttonStats.setSize(80, 20);
            buttonStats.setConstraint(new Constraint(buttonStats).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(this, Constraint.Property.Type.LEFT, 10));
            elements.add(buttonStats);

            ElementButton<?> buttonSetup = new ElementButton<>(this, "cci.firstRun.setup.name", btn -> {
                // A new first-run workspace is built and handed to the client through method_1507,
                // which takes over from this workspace.
                class_310.method_1551().method_1507(new WorkspaceFirstRun(class_310.method_1551().field_1755));
            });
            buttonSetup.setSize(80, 20);
            buttonSetup.setConstraint(new Constraint(buttonSetup).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(buttonStats, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonSetup);

            ElementButton<?> buttonDebug = new ElementButton<>(this, "cci.gui.help.debug", btn -> {
                ContentCreatorIntegration.logger.info(LogType.DEBUG, "Enabling Debug Mode");
                // Setting this flag on the client event handler turns debug mode on. No button in
                // these views turns it off again.
                ContentCreatorIntegration.eventHandlerClient.debugMode = true;
                ArrayList<String> lines = new ArrayList<>(Splitter.on("\n").splitToList(class_1074.method_4662("cci.command.debug.info")));
                // The popup takes its body lines as an array, so the split list is copied into
                // one. The title comes from a separate localized key.
                String[] strings = lines.toArray(new String[lines.size()]);
                WindowPopup.popup(getWorkspace(), 0.8D, 160.0D, class_1074.method_4662("cci.command.debug.on"), w -> { }, strings);
            });
            buttonDebug.setSize(80, 20);
            buttonDebug.setConstraint(new Constraint(buttonDebug).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(buttonSetup, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonDebug);

            // The last button in the bottom chain opens an external documentation address.
            ElementButton<?> buttonDocs = new ElementButton<>(this, "cci.gui.help.docs", btn -> class_156.method_668().method_670("https://mod-docs.example/"));
            buttonDocs.setSize(80, 20);
            buttonDocs.setConstraint(new Constraint(buttonDocs).bottom(this, Constraint.Property.Type.BOTTOM, 10).left(buttonDebug, Constraint.Property.Type.RIGHT, 10));
            elements.add(buttonDocs);
        }
    }
}
