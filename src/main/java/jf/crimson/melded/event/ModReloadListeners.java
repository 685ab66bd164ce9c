/*
 * Registers five data-pack reload listeners whenever the reload event fires: tool definitions,
 * tool materials, mob tool rules, mob tool material rules and challenge tabs.
 */
package jf.crimson.melded.event;

import jf.crimson.melded.challenge.io.ChallengeTabDatapackLoader;
import jf.crimson.melded.loot.MobToolMaterialRules;
import jf.crimson.melded.loot.MobToolRuleLoader;
import jf.crimson.melded.material.ToolMaterialDataLoader;
import jf.crimson.melded.tool.ToolDefinitionDataLoader;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber(modid = "melded")
public final class ModReloadListeners {

    private ModReloadListeners() {
    }

    @SubscribeEvent
    public static void addReloadListeners(AddReloadListenerEvent event) {
        // New loader instances are created on every firing of the event, so no instance is reused
        // from one resource load to the next.
        event.addListener(new ToolDefinitionDataLoader());
        event.addListener(new ToolMaterialDataLoader());
        event.addListener(new MobToolRuleLoader());
        event.addListener(new MobToolMaterialRules());
        event.addListener(new ChallengeTabDatapackLoader());
    }
}
