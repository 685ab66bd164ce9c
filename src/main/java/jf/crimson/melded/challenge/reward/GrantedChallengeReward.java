/*
 * A record describing one granted challenge reward. The type tag says which single payload field
 * is filled. Each factory sets its own field and leaves the other two null, so readers should
 * switch on type before reading a payload.
 */
package jf.crimson.melded.challenge.reward;

import jf.crimson.melded.challenge.data.MaterialTierRewardData;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public record GrantedChallengeReward(Type type, @Nullable MaterialTierRewardData materialTier, @Nullable MeldedToolType toolType, @Nullable ResourceLocation materialId) {
    public static GrantedChallengeReward materialTier(MaterialTierRewardData reward) {
        return new GrantedChallengeReward(Type.MATERIAL_TIER, reward, null, null);
    }

    public static GrantedChallengeReward tool(MeldedToolType toolType) {
        return new GrantedChallengeReward(Type.TOOL, null, toolType, null);
    }

    public static GrantedChallengeReward material(ResourceLocation materialId) {
        return new GrantedChallengeReward(Type.MATERIAL, null, null, materialId);
    }

    public enum Type {
        MATERIAL_TIER,
        TOOL,
        MATERIAL
    }
}
