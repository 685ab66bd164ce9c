// Stand-in for Minecraft's SoundEvents: the vanilla sounds Melded names, registered under minecraft: ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ANVIL_USE = register("block.anvil.use");
    public static final SoundEvent AXE_SCRAPE = register("item.axe.scrape");
    public static final SoundEvent AXE_STRIP = register("item.axe.strip");
    public static final SoundEvent AXE_WAX_OFF = register("item.axe.wax_off");
    public static final SoundEvent BEEHIVE_SHEAR = register("block.beehive.shear");
    public static final SoundEvent FLINTANDSTEEL_USE = register("item.flintandsteel.use");
    public static final SoundEvent HOE_TILL = register("item.hoe.till");
    public static final SoundEvent ITEM_BREAK = register("entity.item.break");
    public static final SoundEvent MACE_SMASH_GROUND = register("item.mace.smash_ground");
    public static final SoundEvent SHEEP_SHEAR = register("entity.sheep.shear");
    public static final SoundEvent SHOVEL_FLATTEN = register("item.shovel.flatten");
    public static final SoundEvent SLIME_BLOCK_FALL = register("block.slime_block.fall");
    public static final SoundEvent TNT_PRIMED = register("entity.tnt.primed");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT,
                net.minecraft.resources.ResourceKey.create(BuiltInRegistries.SOUND_EVENT.key(), id), SoundEvent.createVariableRangeEvent(id));
    }
}
