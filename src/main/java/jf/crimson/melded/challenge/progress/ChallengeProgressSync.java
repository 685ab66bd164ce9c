/*
 * Sends the player a snapshot of their per-node challenge progress across the given tabs, built by
 * PlayerChallengeProgress. Each tracker calls it at most once per event or check, after some
 * stored value changed.
 */
package jf.crimson.melded.challenge.progress;

import java.util.List;

import jf.crimson.melded.challenge.data.ChallengeTabData;
import jf.crimson.melded.challenge.network.SyncChallengeProgressPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ChallengeProgressSync {
    private ChallengeProgressSync() {}

    public static void sendToPlayer(ServerPlayer player, List<ChallengeTabData> tabs) {
        PacketDistributor.sendToPlayer(
                player,
                new SyncChallengeProgressPacket(PlayerChallengeProgress.getNodeProgressSnapshot(player, tabs))
        );
    }
}
