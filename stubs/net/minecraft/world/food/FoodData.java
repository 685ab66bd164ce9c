// Stand-in for Minecraft's FoodData: a player's hunger; a nearly full bar slowly heals.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private int tickTimer;

    /**
     * Heals without spending food, unlike Minecraft.
     */
    public void tick(Player player) {
        if (foodLevel >= 18 && player.isHurt()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
