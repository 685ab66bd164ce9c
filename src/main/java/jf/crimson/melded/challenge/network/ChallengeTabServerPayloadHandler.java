/*
 * Server side of the challenge tab payloads. It answers tab requests from any player. For players
 * with permission level 2 or higher, it saves or deletes a tab file or stores the tab order. After
 * a request or a successful save or delete, sendTo reloads the merged tab list and pushes tabs,
 * challenge progress and material progress to the sender only. Failures while writing are
 * swallowed, so the sender then gets no refresh.
 */
package jf.crimson.melded.challenge.network;

import java.io.IOException;
import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.io.ChallengeTabFileManager;
import jf.crimson.melded.challenge.io.ChallengeTabOrderFileManager;
import jf.crimson.melded.challenge.io.ChallengeTabRepository;
import jf.crimson.melded.challenge.progress.ChallengeProgressSync;
import jf.crimson.melded.material.PlayerMaterialProgress;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ChallengeTabServerPayloadHandler {
    private ChallengeTabServerPayloadHandler() {
    }

    public static void handleRequest(RequestChallengeTabsPacket ignored, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            sendTo(player);
        }
    }

    public static void handleSave(SaveChallengeTabPacket packet, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Players below level 2 are dropped without any reply.
        if (!player.hasPermissions(2)) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        try {
            new ChallengeTabFileManager(server).save(packet.tab());
            sendTo(player);
        } catch (Exception ignored) {
        }
    }

    public static void handleDelete(DeleteChallengeTabPacket packet, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        if (!player.hasPermissions(2)) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        try {
            new ChallengeTabFileManager(server).delete(packet.id());
            sendTo(player);
        } catch (Exception ignored) {
        }
    }

    private static void sendTo(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // The same merged list feeds both the tab sync and the progress sync, so the progress the
        // client receives matches the tabs it was just sent.
        List<ChallengeTabData> tabs = ChallengeTabRepository.loadMerged(server);
        PacketDistributor.sendToPlayer(player, new SyncChallengeTabsPacket(tabs));
        ChallengeProgressSync.sendToPlayer(player, tabs);
        PlayerMaterialProgress.syncToPlayer(player);
    }

    public static void handleSaveOrder(SaveChallengeTabOrderPacket packet, IPayloadContext context) {
        // This work is queued with enqueueWork, unlike save and delete. No sync is sent back after
        // the order file is written, and an IOException is ignored.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && player.hasPermissions(2)) {
                try {
                    new ChallengeTabOrderFileManager(player.server).save(packet.tabIds());
                } catch (IOException ignored) {
                }
            }
        });
    }
}
