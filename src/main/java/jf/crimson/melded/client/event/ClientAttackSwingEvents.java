/*
 * Sends an empty AttackSwingPacket to the server each time the attack key mapping fires for the
 * main hand. This only happens while a player exists and no screen is open.
 */
package jf.crimson.melded.client.event;

import jf.crimson.melded.network.AttackSwingPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "melded", value = Dist.CLIENT)
public final class ClientAttackSwingEvents {
    private ClientAttackSwingEvents() {
    }

    @SubscribeEvent
    public static void detectAttackSwing(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.screen != null) {
            return;
        }

        if (event.isAttack() && event.getHand() == InteractionHand.MAIN_HAND) {
            // The empty array means no extra payloads are sent with the packet.
            PacketDistributor.sendToServer(new AttackSwingPacket(), new CustomPacketPayload[0]);
        }
    }
}
