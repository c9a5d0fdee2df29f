/*
 * Changes the inventories of the targets picked by the target expression, as chosen by the
 * expanded funcType. drop and delete take an amount from a slot, add puts a parsed item into a
 * slot, swap trades two slots, amount changes a stack's count, and playerSwap exchanges whole
 * inventories between two players. class_1657 targets use their field_7514 inventory, where index
 * -1 stands for field_7545. Other class_1309 targets use equipment slots whose method_5926()
 * equals a non-negative index.
 */
package me.pridenia.mods.cci.common.config.outcome;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.ContentCreatorIntegration;
import me.pridenia.mods.cci.common.config.Event;
import me.pridenia.mods.cci.common.logger.LogType;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2290;
import net.minecraft.class_2291;
import net.minecraft.class_2499;

public class InventoryOutcome extends Outcome
{
    public String target;

    /**
     * drop - TargetIndex + Count
     * add - TargetIndex + Item + (optional) Count
     * swap - TargetIndex + Swap Index
     * amount - TargetIndex + Amount
     * delete - TargetIndex + Count
     * playerSwap - SwapPlayer
     */
    public String funcType;
    public String index; //index -1 is current selected slot
    public String additionalArgs; //"{id:minecraft:stone}", "fake_swap_player", etc.

    public InventoryOutcome()
    {
        type = "inventory";
    }

    @Override
    public boolean trigger(class_1657 player, HashMap<String, Object> args)
    {
        // With no targets the switch is skipped and the method returns false.
        List<? extends class_1297> targets = Event.getTarget(player, Event.replaceStringWithVariables(this.target, args));
        if(!targets.isEmpty())
        {
            String func = Event.replaceStringWithVariables(funcType, args);
            // The arrow arms do not fall through. An arm that ends without returning, and any
            // unrecognised funcType, leave the switch and reach the final return false.
            switch(func)
            {
                case "drop", "delete" -> {
                    // -2 and -1 are sentinels that fail the check below. If either value fails to
                    // parse, its sentinel remains and the arm does nothing.
                    int index = -2;
                    int count = -1;
                    try
                    {
                        index = Integer.parseInt(Event.replaceStringWithVariables(this.index, args));
                        count = Integer.parseInt(Event.replaceStringWithVariables(additionalArgs, args));
                    }
                    catch(NumberFormatException e) {}
                    // Index -1 passes here, but for targets that are not players it then fails
                    // index >= 0, so only players can use the selected slot.
                    if(index >= -1 && count > 0)
                    {
                        // For class_1657 targets changed is set even if the slot was empty. For
                        // other targets it is set only when the equipped stack was non-empty.
                        boolean changed = false;
                        for(class_1297 ent : targets)
                        {
                            if(ent instanceof class_1309)
                            {
                                if(ent instanceof class_1657)
                                {
                                    // For drop, the result of method_5434(slot, count) is passed
                                    // to the player's method_7328 with true. For delete, that
                                    // result is discarded. Either way method_5431 is called
                                    // afterwards.
                                    class_1661 inventoryPlayer = ((class_1657)ent).field_7514;

                                    //drop the item
                                    if(func.equals("drop"))
                                    {
                                        ((class_1657)ent).method_7328(inventoryPlayer.method_5434(index == -1 ? inventoryPlayer.field_7545 : index, count), true);
                                    }
                                    else
                                    {
                                        //simply remove the item from the player's inventory.
                                        inventoryPlayer.method_5434(index == -1 ? inventoryPlayer.field_7545 : index, count);
                                    }
                                    inventoryPlayer.method_5431();
                                    changed = true;
                                }
                                else if(index >= 0)
                                {
                                    class_1309 living = (class_1309)ent;
                                    // Every class_1304 value is checked, and each slot whose
                                    // method_5926() equals index is handled.
                                    for(class_1304 slot : class_1304.values())
                                    {
                                        if(slot.method_5926() == index)
                                        {
                                            class_1799 stack = living.method_6118(slot);
                                            if(!stack.method_7960())
                                            {
                                                if(func.equals("drop"))
                                                {
                                                    // The stack returned by method_7971(count) is handed
                                                    // to method_5699, and then stack itself is written
                                                    // back into the same slot.
                                                    living.method_5699(stack.method_7971(count), 0.0F);
                                                    living.method_5673(slot, stack);
                                                }
                                                else
                                                {
                                                    stack.method_7971(count);
                                                    living.method_5673(slot, stack);
                                                }
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Returns whether any target was changed, so the arm ends here and never
                        // falls through to false.
                        return changed;
                    }
                }
                case "add" -> {
                    int index = -2;
                    int count = -1;
                    try
                    {
                        // A bad index stays at -2 and later makes the arm do nothing. The count is
                        // read separately from additionalArgs below.
                        index = Integer.parseInt(Event.replaceStringWithVariables(this.index, args));
                    }
                    catch(NumberFormatException e) {}

                    // additionalArgs holds the item text with an optional trailing count separated
                    // by a space, and it is trimmed first so trailing spaces do not hide the
                    // count.
                    String input = Event.replaceStringWithVariables(additionalArgs, args).trim();
                    //read count if it exists
                    try
                    {
                        int lastSpace = input.lastIndexOf(" ");
                        // "minecraft:stone 5" gives count 5 and item text "minecraft:stone". Text
                        // ending in "}" is taken whole with count 1, even if it contains spaces.
                        // "minecraft:stone" has no space and also gets count 1.
                        if(lastSpace != -1 && !input.endsWith("}")) //tag item won't be counted.
                        {
                            // A non-numeric tail such as "minecraft:stone abc" throws here. A
                            // count of 0 or less parses fine and is not rejected anywhere in this
                            // arm.
                            count = Integer.parseInt(input.substring(lastSpace + 1));
                            input = input.substring(0, lastSpace);
                        }
                        else
                        {
                            count = 1;
                        }
                    }
                    catch(NumberFormatException e)
                    {
                        ContentCreatorIntegration.logger.warn(LogType.EVENT, "Error parsing add item: " + input);
                        // The break leaves the switch, so a bad count makes trigger return false.
                        break;
                    }

                    // Only the sentinel -2 or other values below -1 are stopped here. The item is
                    // parsed once and shared by all targets.
                    if(index >= -1)
                    {
                        try
                        {
                            class_2291 itemParser = new class_2291(new StringReader(input), false).method_9789();
                            class_2290 item = new class_2290(itemParser.method_9786(), itemParser.method_9797());
                            // Caps the requested count at item.method_9785().method_7882(): asking
                            // for 100 when that value is 64 gives 64.
                            int giveCount = Math.min(item.method_9785().method_7882(), count);
                            class_1799 stackToGive = item.method_9781(giveCount, false);

                            boolean changed = false;
                            for(class_1297 ent : targets)
                            {
                                if(ent instanceof class_1309)
                                {
                                    if(ent instanceof class_1657)
                                    {
                                        class_1661 inventoryPlayer = ((class_1657)ent).field_7514;
                                        // method_7972() is called separately for each target
                                        // rather than handing the same stackToGive object to every
                                        // inventory.
                                        inventoryPlayer.method_5447(index == -1 ? inventoryPlayer.field_7545 : index, stackToGive.method_7972());
                                        inventoryPlayer.method_5431();
                                        changed = true;
                                    }
                                    else if(index >= 0)
                                    {
                                        class_1309 living = (class_1309)ent;
                                        for(class_1304 slot : class_1304.values())
                                        {
                                            if(slot.method_5926() == index)
                                            {
                                                // Each matching equipment slot is set, and the stack
                                                // previously in it is not returned anywhere.
                                                living.method_5673(slot, stackToGive.method_7972());
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // A CommandSyntaxException from the item parser skips this return and
                            // falls out of the switch to false.
                            return changed;
                        }
                        catch(CommandSyntaxException e)
                        {
                            ContentCreatorIntegration.logger.warn(LogType.EVENT, "Error parsing add item: " + input);
                            e.printStackTrace();
                        }
                    }
                }
                case "swap" -> {
                    int index = -2;
                    int otherIndex = -2;
                    try
                    {
                        index = Integer.parseInt(Event.replaceStringWithVariables(this.index, args));
                        otherIndex = Integer.parseInt(Event.replaceStringWithVariables(additionalArgs, args));
                    }
                    catch(NumberFormatException e) {}
                    // Both indices must parse. Either one may be -1 for a player's selected slot,
                    // and both may be the same, in which case the slot ends up unchanged.
                    if(index >= -1 && otherIndex >= -1)
                    {
                        boolean changed = false;
                        for(class_1297 ent : targets)
                        {
                            if(ent instanceof class_1309)
                            {
                                if(ent instanceof class_1657)
                                {
                                    class_1661 inventoryPlayer = ((class_1657)ent).field_7514;
                                    // The first slot's stack is held before that slot is
                                    // overwritten, so the second write puts it into the other slot
                                    // and completes the three-step exchange.
                                    class_1799 firstStack = inventoryPlayer.method_5438(index == -1 ? inventoryPlayer.field_7545 : index);
                                    inventoryPlayer.method_5447(index == -1 ? inventoryPlayer.field_7545 : index, inventoryPlayer.method_5438(otherIndex == -1 ? inventoryPlayer.field_7545 : otherIndex));
                                    inventoryPlayer.method_5447(otherIndex == -1 ? inventoryPlayer.field_7545 : otherIndex, firstStack);
                                    inventoryPlayer.method_5431();
                                    changed = true;
                                }
                                else if(index >= 0 && otherIndex >= 0)
                                {
                                    class_1309 living = (class_1309)ent;
                                    for(class_1304 slot : class_1304.values())
                                    {
                                        if(slot.method_5926() == index)
                                        {
                                            class_1799 firstStack = living.method_6118(slot);
                                            // For targets that are not players, both indices have
                                            // to match equipment slots. The inner break stops
                                            // after the first matching other slot, so each
                                            // matching first slot is swapped at most once.
                                            for(class_1304 otherSlot : class_1304.values())
                                            {
                                                if(otherSlot.method_5926() == otherIndex)
                                                {
                                                    living.method_5673(slot, living.method_6118(otherSlot));
                                                    living.method_5673(otherSlot, firstStack);
                                                    changed = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return changed;
                    }
                }
                case "amount" -> {
                    // A failed parse of either value resets index to -2 in the catch, which stops
                    // the arm.
                    int index = -2;
                    int count = -1;
                    try
                    {
                        index = Integer.parseInt(Event.replaceStringWithVariables(this.index, args));
                        count = Integer.parseInt(Event.replaceStringWithVariables(additionalArgs, args));
                    }
                    catch(NumberFormatException e) { index = -2; }
                    // Only index gates this arm, so a failed parse of either puts it back to -2;
                    // any parsed count, -1 included, is passed on.
                    if(index >= -1)
                    {
                        boolean changed = false;
                        for(class_1297 ent : targets)
                        {
                            if(ent instanceof class_1309)
                            {
                                if(ent instanceof class_1657)
                                {
                                    class_1661 inventoryPlayer = ((class_1657)ent).field_7514;
                                    class_1799 stack = inventoryPlayer.method_5438(index == -1 ? inventoryPlayer.field_7545 : index);
                                    // Empty slots are left alone and do not set changed.
                                    if(!stack.method_7960())
                                    {
                                        // The same two calls, method_7933(count) and then
                                        // method_7912(5), are used for players and for other
                                        // entities, in that order.
                                        stack.method_7933(count);
                                        stack.method_7912(5);
                                        inventoryPlayer.method_5431();
                                        changed = true;
                                    }
                                }
                                else if(index >= 0)
                                {
                                    class_1309 living = (class_1309)ent;
                                    for(class_1304 slot : class_1304.values())
                                    {
                                        if(slot.method_5926() == index)
                                        {
                                            class_1799 stack = living.method_6118(slot);
                                            if(!stack.method_7960())
                                            {
                                                stack.method_7933(count);
                                                stack.method_7912(5);
                                                changed = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return changed;
                    }
                }
                case "playerSwap" -> {
                    // additionalArgs is read as a second target expression here rather than as a
                    // number.
                    List<? extends class_1297> otherTargets = Event.getTarget(player, Event.replaceStringWithVariables(additionalArgs, args));
                    if(!otherTargets.isEmpty())
                    {
                        for(class_1297 ent : targets)
                        {
                            if(ent instanceof class_1657)
                            {
                                for(class_1297 otherEnt : otherTargets)
                                {
                                    // A player is never swapped with itself, and only class_1657
                                    // entries from the second list count.
                                    if(otherEnt != ent && otherEnt instanceof class_1657)
                                    {
                                        class_1661 inventoryPlayer = ((class_1657)ent).field_7514;
                                        class_1661 otherInventoryPlayer = ((class_1657)otherEnt).field_7514;
                                        // The first inventory is captured into a new class_2499
                                        // before method_7377 changes it, and the captured list is
                                        // then passed to the other inventory's method_7397.
                                        // Without this step the first player's items would be
                                        // lost.
                                        class_2499 firstInv = inventoryPlayer.method_7384(new class_2499());
                                        inventoryPlayer.method_7377(otherInventoryPlayer);
                                        otherInventoryPlayer.method_7397(firstInv);
                                        inventoryPlayer.method_5431();
                                        otherInventoryPlayer.method_5431();
                                        // Returns after the first pair, so one trigger swaps at
                                        // most one pair of players.
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached for an unknown funcType, for arms whose checks fail, and for a playerSwap that
        // found no pair.
        return false;
    }

    @Override
    public boolean isValid()
    {
        // All four fields are required for every funcType, including playerSwap, which never reads
        // index.
        return target != null
                && funcType != null
                && index != null
                && additionalArgs != null;
    }
}
