/*
 * Searches random spots around the first resolved target for an open box of configurable size and,
 * on success, writes that spot's coordinates into args under the resolved variableName. Every
 * setting is a string run through Event.replaceStringWithVariables and then parsed, so values can
 * come from earlier variables. Each try picks a horizontal point, then scans heights at that
 * point, and the first height that passes the checks ends the search.
 */
package me.pridenia.mods.cci.common.config.condition;

import java.util.HashMap;
import java.util.List;

import me.pridenia.mods.cci.common.config.Event;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_265;

@SuppressWarnings("unused")
public class TwoHighSpaceCondition extends Condition
{
    public String target;
    public String horiRadius;
    public String vertRadius;
    public String tries;
    public String variableName;
    public String customHeight;
    public String customWidth;
    public String minHoriDistance;
    public Boolean requireSolidBlock;

    public TwoHighSpaceCondition()
    {
        this.type = "freeSpace";
    }

    @Override
    public boolean meetsCondition(HashMap<String, Object> args)
    {
        List<? extends class_1297> targets = Event.getTarget(null, Event.replaceStringWithVariables(target, args));
        if(!targets.isEmpty())
        {
            double horiRad = Event.getAsDouble(Event.replaceStringWithVariables(horiRadius, args));
            double vertRad = Event.getAsDouble(Event.replaceStringWithVariables(vertRadius, args));
            int triesParsed = Event.getAsInt(Event.replaceStringWithVariables(tries, args));
            // An unset customHeight and customWidth default to 2 and 1, giving a box 1 wide and 2
            // tall.
            double height = this.customHeight == null ? 2D : Event.getAsDouble(Event.replaceStringWithVariables(this.customHeight, args));
            double width = this.customWidth == null ? 1D : Event.getAsDouble(Event.replaceStringWithVariables(this.customWidth, args));
            if(height == 0D || width == 0D)
            {
                return false;
            }
            class_1297 target = targets.get(0);
            // Without minHoriDistance the limit is -1, and a square root is never below -1, so the
            // distance check below then always passes.
            double minHoriDist = this.minHoriDistance != null ? Event.getAsDouble(Event.replaceStringWithVariables(this.minHoriDistance, args)) : -1D;

            double minX = target.method_23317() - horiRad;
            double maxX = target.method_23317() + horiRad;
            double minZ = target.method_23321() - horiRad;
            double maxZ = target.method_23321() + horiRad;

            double halfWidth = width / 2D;
            // The box is built once around the origin with its base at 0 and only moved per
            // candidate; width 3 gives edges at -1.5 and 1.5.
            class_238 box = new class_238(-halfWidth, 0, -halfWidth, halfWidth, height, halfWidth);

            for(int i = 0; i < triesParsed; i++)
            {
                // Each try draws a uniform point in the square centred on the target's
                // method_23317 and method_23321 values, with half side horiRad.
                double dX = minX + (maxX - minX) * RAND.nextDouble();
                double dZ = minZ + (maxZ - minZ) * RAND.nextDouble();

                if(!(Math.sqrt(target.method_5649(dX, target.method_23318(), dZ)) < minHoriDist))
                {
                    // j runs from -vertRad up to 2*vertRad+1 and is subtracted from the target's
                    // method_23318 value, so with vertRad 2 the eight heights go from two above
                    // down to five below, top first.
                    for(double j = -vertRad; j <= vertRad * 2D + 1D; j++)
                    {
                        class_2338 blockpos = new class_2338(dX, target.method_23318() - j, dZ);

                        if(this.requireSolidBlock != null && this.requireSolidBlock && target.method_5770().method_8320(blockpos.method_10074()).method_26215())//requires a solid block below
                        {
                            continue;
                        }

                        class_238 displacedBox = box.method_996(blockpos).method_989(0.5D, 0D, 0.5D).method_1011(0.00001D);

                        boolean hasCollision = true;
                        if(target.method_5770().method_20812(null, displacedBox).allMatch(class_265::method_1110))//dont have collisions in those blocks.
                        {
                            hasCollision = false;
                        }

                        if(!hasCollision)
                        {
                            // The horizontal parts are moved to the middle of their unit cell
                            // (12.7 gives 12.5, -3.2 gives -3.5), while the vertical part is the
                            // integer from blockpos.method_10264.
                            String result = String.format(Event.DECIMAL_PRECISION, Math.floor(dX) + 0.5D) + " " + String.format(Event.DECIMAL_PRECISION, (double)blockpos.method_10264()) + " " + String.format(Event.DECIMAL_PRECISION, Math.floor(dZ) + 0.5D);
                            args.put(Event.replaceStringWithVariables(this.variableName, args), result);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean isValid()
    {
        return target != null && !target.isEmpty() && horiRadius != null && vertRadius != null && tries != null && variableName != null;
    }
}
