/*
 * Spawns a boat entity of the supplied type where the player's view ray meets a block or fluid.
 * The entity type is read from the supplier only when the item is used.
 */
package jf.crimson.melded.item;

import java.util.function.Supplier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places a mulberry boat or chest boat on the block or water the player looks at.
 */
public final class MulberryBoatItem extends Item {
    private final Supplier<? extends EntityType<? extends Boat>> type;

    public MulberryBoatItem(Supplier<? extends EntityType<? extends Boat>> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Fluid.ANY lets the ray stop on water surfaces as well as on blocks.
        HitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.pass(stack);
        }
        // Only the server creates the entity and uses up the item; the client just reports
        // success.
        if (!level.isClientSide) {
            Boat boat = type.get().create(level);
            if (boat == null) {
                // A null from create fails the use without consuming the item.
                return InteractionResultHolder.fail(stack);
            }
            Vec3 location = hit.getLocation();
            // The boat is placed at the exact hit point, facing the player's yaw with zero pitch.
            boat.moveTo(location.x, location.y, location.z, player.getYRot(), 0.0F);
            level.addFreshEntity(boat);
            // consume leaves the stack untouched for players with infinite materials, such as in
            // creative mode.
            stack.consume(1, player);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
