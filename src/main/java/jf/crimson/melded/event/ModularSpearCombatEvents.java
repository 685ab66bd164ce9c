/*
 * Holds per-thread combat context for spear attacks. Callers wrap a jab's damage between
 * beginJabDamage and endJabDamage, and modifyJabDamage then halves incoming damage only when the
 * recorded attacker hits the recorded target. A separate kinetic flag is set and cleared around
 * kinetic damage so other code can query isKineticDamage. Each begin must be paired with its end,
 * or the context stays on the thread and affects later damage.
 */
package jf.crimson.melded.event;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "melded")
public final class ModularSpearCombatEvents {

    /**
     * Null whenever no jab is in progress on this thread.
     */
    private static final ThreadLocal<JabDamageContext> ACTIVE_JAB_DAMAGE = new ThreadLocal<>();
    /**
     * Defaults to FALSE so isKineticDamage never unboxes null; remove() falls back to that
     * default.
     */
    private static final ThreadLocal<Boolean> ACTIVE_KINETIC_DAMAGE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private ModularSpearCombatEvents() {
    }

    public static void beginJabDamage(Player attacker, LivingEntity target, boolean halfDamage) {
        ACTIVE_JAB_DAMAGE.set(new JabDamageContext(attacker.getUUID(), target.getUUID(), halfDamage));
    }

    public static void endJabDamage() {
        ACTIVE_JAB_DAMAGE.remove();
    }

    public static void beginKineticDamage() {
        ACTIVE_KINETIC_DAMAGE.set(Boolean.TRUE);
    }

    public static void endKineticDamage() {
        ACTIVE_KINETIC_DAMAGE.remove();
    }

    public static boolean isKineticDamage() {
        return ACTIVE_KINETIC_DAMAGE.get();
    }

    @SubscribeEvent
    public static void modifyJabDamage(LivingIncomingDamageEvent event) {
        JabDamageContext context = ACTIVE_JAB_DAMAGE.get();
        // Full-damage jabs still set a context, but their damage is left untouched.
        if (context == null || !context.halfDamage()) {
            return;
        }

        // Matching both ids keeps other damage inside the jab window, such as damage to a third
        // entity, from being halved.
        if (!(event.getSource().getEntity() instanceof Player attacker)
                || !attacker.getUUID().equals(context.attackerId())
                || !event.getEntity().getUUID().equals(context.targetId())) {
            return;
        }

        // Halves the amount with a floor of 1: 6 becomes 3, and 1.5 becomes 1 rather than 0.75. An
        // incoming 0.5 rises to 1.
        event.setAmount(Math.max(1.0F, event.getAmount() * 0.5F));
    }

    private record JabDamageContext(UUID attackerId, UUID targetId, boolean halfDamage) {
    }
}
