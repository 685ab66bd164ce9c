// Stand-in for Minecraft's Boat: a rideable vehicle entity of a wood variant; hits break it into its item; no physics.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private Type variant = Type.OAK;
    private float damage;

    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    public void setVariant(Type variant) {
        this.variant = variant;
    }

    /**
     * Always the oak boat in this stub, whatever the variant; Minecraft returns the boat item of
     * the variant.
     */
    public Item getDropItem() {
        return Items.OAK_BOAT;
    }

    public float getDamage() {
        return damage;
    }

    /**
     * Each hit adds ten times its amount to the boat's damage; past 40 the boat breaks and drops its item. A
     * creative player's hit removes it without a drop.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isRemoved()) {
            return true;
        }
        damage += amount * 10.0F;
        if (source.getEntity() instanceof Player player && player.getAbilities().instabuild) {
            discard();
        } else if (damage > 40.0F) {
            destroy(getDropItem());
        }
        return true;
    }

    protected void destroy(Item dropItem) {
        kill();
        spawnAtLocation(new ItemStack(dropItem));
    }

    /** The damage wears off a point a tick. */
    @Override
    public void tick() {
        super.tick();
        if (damage > 0.0F) {
            damage = Math.max(0.0F, damage - 1.0F);
        }
    }

    public enum Type {
        OAK("oak"),
        SPRUCE("spruce"),
        BIRCH("birch");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
