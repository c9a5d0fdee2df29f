// Stand-in for Minecraft's HungerManager (class_1702): food level (0-20), saturation (at most the
// food level) and exhaustion (0-40); every 4 exhaustion costs a point of saturation, or of food
// once saturation is gone.
package net.minecraft;

public class class_1702
{
    private int foodLevel = 20;
    private float saturationLevel = 5F;
    private float exhaustion;

    public void method_7585(int food, float saturationModifier)
    {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2F, foodLevel);
    }

    public void method_7583(float exhaustion)
    {
        this.exhaustion = Math.min(this.exhaustion + exhaustion, 40F);
    }

    /**
     * Only spends exhaustion and never uses player; Minecraft's update also heals or starves the
     * player.
     */
    public void method_7588(class_1657 player)
    {
        if(exhaustion > 4F)
        {
            exhaustion -= 4F;
            if(saturationLevel > 0F)
            {
                saturationLevel = Math.max(saturationLevel - 1F, 0F);
            }
            else
            {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
    }

    public int method_7586()
    {
        return foodLevel;
    }

    public float method_7589()
    {
        return saturationLevel;
    }

    public float getExhaustion()
    {
        return exhaustion;
    }
}
