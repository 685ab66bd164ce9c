/*
 * Cancels every left-click on a block made with a modular spear, so the spear cannot start mining
 * or hitting blocks. Other items are left alone.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.item.ModularSpearItem;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "melded")
public final class SpearBlockAttackEvents {

    private SpearBlockAttackEvents() {
    }

       @SubscribeEvent
       public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
              if (!(event.getItemStack().getItem() instanceof ModularSpearItem)) {
                     return;
              }

              event.setCanceled(true);
       }
}
