/*
 * Each method passes the packet and its IPayloadContext unchanged to one client handler class and
 * adds no logic of its own. ChallengeTabNetworking refers to these methods only from its
 * client-side registration, so this class and the handlers behind it are reached only on a
 * physical client. The two unlock handlers shown queue their work with enqueueWork, mark the tab's
 * node complete in ClientChallengeProgress, then add a toast.
 */
package jf.crimson.melded.challenge.network;

import jf.crimson.melded.network.SiphonAirLockClientPayloadHandler;
import jf.crimson.melded.network.SiphonAirLockPacket;
import jf.crimson.melded.network.SlippingClientPayloadHandler;
import jf.crimson.melded.network.SlippingPlayerPacket;
import jf.crimson.melded.network.SpearHitFeedbackClientPayloadHandler;
import jf.crimson.melded.network.SpearHitFeedbackPacket;
import jf.crimson.melded.network.SyncToolMaterialsPacket;
import jf.crimson.melded.network.ToolMaterialsClientPayloadHandler;
import jf.crimson.melded.network.UnwieldySelfHitClientPayloadHandler;
import jf.crimson.melded.network.UnwieldySelfHitPacket;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Forwards client-bound payloads to their client-side handlers.
 */
public final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    /**
     * Tab lists arrive from the server's sendTo after a request, a save or a delete.
     */
    public static void handleSyncChallengeTabs(SyncChallengeTabsPacket packet, IPayloadContext context) {
        ChallengeTabClientPayloadHandler.handleSync(packet, context);
    }

    public static void handleChallengeCompleted(ChallengeCompletedPacket packet, IPayloadContext context) {
        ChallengeCompletionClientPayloadHandler.handle(packet, context);
    }

    public static void handleSyncChallengeProgress(SyncChallengeProgressPacket packet, IPayloadContext context) {
        ChallengeProgressClientPayloadHandler.handleSync(packet, context);
    }

    public static void handleSyncToolMaterials(SyncToolMaterialsPacket packet, IPayloadContext context) {
        ToolMaterialsClientPayloadHandler.handle(packet, context);
    }

    /**
     * The toast is built from the packet's tool type and tier, and the node completion is recorded
     * before the toast is added.
     */
    public static void handleMaterialTierUnlocked(MaterialTierUnlockedPacket packet, IPayloadContext context) {
        MaterialTierUnlockedClientPayloadHandler.handle(packet, context);
    }

    /**
     * The toast here takes only the material id. The tab and node ids serve solely to mark the
     * node complete.
     */
    public static void handleMaterialUnlocked(MaterialUnlockedPacket packet, IPayloadContext context) {
        MaterialUnlockedClientPayloadHandler.handle(packet, context);
    }

    public static void handleToolTypeUnlocked(ToolTypeUnlockedPacket packet, IPayloadContext context) {
        ToolTypeUnlockedClientPayloadHandler.handle(packet, context);
    }

    public static void handleSyncUnlockProgress(SyncUnlockProgressPacket packet, IPayloadContext context) {
        UnlockProgressClientPayloadHandler.handle(packet, context);
    }

    public static void handleSpearHitFeedback(SpearHitFeedbackPacket packet, IPayloadContext context) {
        SpearHitFeedbackClientPayloadHandler.handle(packet, context);
    }

    public static void handleSiphonAirLock(SiphonAirLockPacket packet, IPayloadContext context) {
        SiphonAirLockClientPayloadHandler.handle(packet, context);
    }

    public static void handleUnwieldySelfHit(UnwieldySelfHitPacket packet, IPayloadContext context) {
        UnwieldySelfHitClientPayloadHandler.handle(packet, context);
    }

    public static void handleSlippingPlayer(SlippingPlayerPacket packet, IPayloadContext context) {
        SlippingClientPayloadHandler.handle(packet, context);
    }
}
