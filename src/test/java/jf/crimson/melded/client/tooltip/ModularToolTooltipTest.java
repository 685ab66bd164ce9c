/*
 * Checks the tooltip of a built Melded pickaxe. The single client boot raises Dev's pickaxe
 * material tier to 3. The test builds an iron pickaxe and gives it Unbreaking III. It expects the
 * hold-shift hint, no vanilla enchantment name line, and exactly one line that still carries the
 * Unbreaking key. With left shift held down it looks for the attack damage line. mentions()
 * searches a component and all its siblings recursively, so a key nested inside a composed line is
 * found.
 */
package jf.crimson.melded.client.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ModularToolTooltipTest {
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
        // Set once for the whole class, before any tool is built.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/melded materialtier set Dev pickaxe 3");
    }

    private static boolean mentions(Component line, String key) {
        // A component mentions the key when its own contents are a translation with that key, or
        // when any sibling at any depth does. Translation arguments are not searched.
        return line.getContents() instanceof TranslatableContents contents && contents.getKey().equals(key)
                || line.getSiblings().stream().anyMatch(sibling -> mentions(sibling, key));
    }

    private static List<Component> tooltip(ItemStack stack) {
        // NORMAL means the tooltip without advanced details, using the client's level and player.
        return stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
    }

    @Test
    void aBuiltToolsTooltipCarriesMeldedLinesInPlaceOfTheVanillaEnchantmentLine() {
        ServerPlayer dev = server.getPlayerList().getPlayerByName("Dev");
        ItemStack pickaxe = BuiltTools.build(dev, new BlockPos(0, 64, 8), MeldedToolType.PICKAXE,
                new ItemStack(Items.IRON_INGOT, 3), ItemStack.EMPTY, new ItemStack(Items.STICK, 2));
        Holder<Enchantment> unbreaking = server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(Enchantments.UNBREAKING);
        pickaxe.enchant(unbreaking, 3);

        List<Component> lines = tooltip(pickaxe);
        // contains() compares whole components, so the dark grey style must match as well as the
        // key.
        assertTrue(lines.contains(Component.translatable("tooltip.melded.hold_shift").withStyle(ChatFormatting.DARK_GRAY)));
        // The vanilla line for Unbreaking III is gone, yet one line still uses the unbreaking key.
        // That must be a line built by Melded.
        assertFalse(lines.contains(Enchantment.getFullname(unbreaking, 3)));
        assertEquals(1, lines.stream().filter(line -> mentions(line, "enchantment.minecraft.unbreaking")).count());

        // Shift is forced down for this lookup only. The finally block releases it even when the
        // assertion fails, so later tooltips are built with shift up.
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            Component attackDamage = tooltip(pickaxe).stream()
                    .filter(line -> mentions(line, "tooltip.melded.attack_damage")).findFirst().orElseThrow();
            // The message is the full line text, shown when the ending does not match.
            assertTrue(attackDamage.getString().endsWith(": 4"), attackDamage.getString());
        } finally {
            InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
    }
}
