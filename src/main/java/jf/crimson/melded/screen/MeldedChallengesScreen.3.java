package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import jf.crimson.melded.challenge.data.ChallengeEntryData;
import jf.crimson.melded.challenge.data.EnterBiomeChallengeData;
import jf.crimson.melded.challenge.data.EnterStructureChallengeData;
import jf.crimson.melded.challenge.data.HaveTierChallengeData;
import jf.crimson.melded.challenge.data.KillMobsChallengeData;
import jf.crimson.melded.challenge.data.MineBlocksChallengeData;
import jf.crimson.melded.challenge.data.ObtainItemChallengeData;
import jf.crimson.melded.challenge.data.ReachYLevelChallengeData;
import jf.crimson.melded.challenge.data.UseAbilityChallengeData;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {
    private static final ResourceLocation EDIT_BUTTON_OFF = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/edit_button_off.png");
    private static final ResourceLocation EDIT_BUTTON_OFF_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/edit_button_off_highlight.png");
    private static final ResourceLocation EDIT_BUTTON_ON = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/edit_button_on.png");
    private static final ResourceLocation EDIT_BUTTON_ON_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/edit_button_on_highlight.png");

    private static final class EditorTab {
        private ResourceLocation id;
        private ResourceLocation persistedId;
        private String name;
        private String description;
        private int version;
        private ItemStack icon;
        private String iconDefinition;
        private final boolean removable;
        private boolean idManuallyEdited;
        private boolean persisted;

        private EditorTab(ResourceLocation id, String name, String description, ItemStack icon, String iconDefinition, int version,
                boolean removable, boolean idManuallyEdited, ResourceLocation persistedId, boolean persisted) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.version = Math.max(1, version);
            this.icon = icon;
            this.iconDefinition = iconDefinition == null || iconDefinition.isBlank() ? BuiltInRegistries.ITEM.getKey(icon.getItem()).toString() : iconDefinition;
            this.removable = removable;
            this.idManuallyEdited = idManuallyEdited;
            this.persistedId = persistedId;
            this.persisted = persisted;
        }
    }

    private record EditorLink(ResourceLocation from, ResourceLocation to) {
        private boolean connects(ResourceLocation first, ResourceLocation second) {
            return this.from.equals(first) && this.to.equals(second)
                    || this.from.equals(second) && this.to.equals(first);
        }
    }

    private record ContextOption(Component label, ContextAction action, @Nullable ResourceLocation targetId, int localX, int localY, boolean enabled) {
        @Nullable
        public ResourceLocation targetId() {
            return targetId;
        }
    }

    private record ContextMenu(int x, int y, int width, List<ContextOption> options) {
    }

    private Component getChallengeDescription(ChallengeEntryData entry) {
        MineBlocksChallengeData mine = entry.mineBlocks();
        if (mine != null) {
            String toolName = mine.toolType() == null ? "Tool" : getToolDisplayName(mine.toolType()).getString();
            return Component.literal("Mine " + mine.count() + " blocks with any Tier " + mine.minimumTier() + " "
                    + toolName);
        }

        KillMobsChallengeData kill = entry.killMobs();
        if (kill != null) {
            String mobName;
            if (kill.entityId() == null || kill.entityId().isBlank()) {
                mobName = Component.translatable("screen.melded.challenges.editor.hostile_mobs").getString();
            } else {
                ResourceLocation entityId = ResourceLocation.tryParse(kill.entityId().trim());
                if (entityId != null && BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
                    mobName = BuiltInRegistries.ENTITY_TYPE.get(entityId).getDescription().getString();
                } else {
                    mobName = displayResourcePath(kill.entityId());
                }
            }
            String toolName = kill.toolType() == null ? "Tool" : getToolDisplayName(kill.toolType()).getString();
            return Component.literal("Kill " + kill.count() + " " + mobName + " with any Tier "
                    + kill.minimumTier() + " " + toolName);
        }

        UseAbilityChallengeData ability = entry.useAbility();
        if (ability != null) {
            return Component.literal("Use " + displayAbilityName(ability.ability()) + " " + ability.count()
                    + " times with any Tier " + ability.minimumTier() + " "
                    + getToolDisplayName(ability.toolType()).getString());
        }

        ObtainItemChallengeData obtain = entry.obtainItem();
        if (obtain != null) {
            ResourceLocation itemId = ResourceLocation.tryParse(obtain.itemId());
            String itemName = itemId != null && BuiltInRegistries.ITEM.containsKey(itemId)
                    ? BuiltInRegistries.ITEM.get(itemId).getDescription().getString()
                    : displayResourcePath(obtain.itemId());
            return Component.literal("Obtain " + obtain.count() + " " + itemName);
        }

        EnterBiomeChallengeData biome = entry.enterBiome();
        if (biome != null) {
            return Component.literal("Enter " + displayResourcePath(biome.biomeId()));
        }

        EnterStructureChallengeData structure = entry.enterStructure();
        if (structure != null) {
            return Component.literal("Enter " + displayResourcePath(structure.structureId()));
        }

        ReachYLevelChallengeData reachY = entry.reachYLevel();
        if (reachY != null) {
            return Component.literal("Reach Y " + reachY.y() + " or " + reachY.direction());
        }

        HaveTierChallengeData haveTier = entry.haveTier();
        if (haveTier != null) {
            String toolName = haveTier.toolType() == null ? "tool" : getToolDisplayName(haveTier.toolType()).getString();
            return Component.literal("Have Tier " + haveTier.tier() + " " + toolName + " materials unlocked");
        }

        return Component.literal(entry.id());
    }

    private static String displayAbilityName(String ability) {
        return switch (ability) {
            case "strip" -> "Strip";
            case "till" -> "Till";
            case "path" -> "Path";
            case "wax" -> "Wax";
            default -> ability;
        };
    }

    private static String displayResourcePath(String value) {
        ResourceLocation id = ResourceLocation.tryParse(value);
        String raw = id == null ? value : id.getPath();
        return capitalizeWords(raw.replace('_', ' '));
    }

    private static String capitalizeWords(String value) {
        StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (character == ' ') {
                capitalizeNext = true;
                builder.append(character);
            } else if (capitalizeNext) {
                builder.append(Character.toUpperCase(character));
                capitalizeNext = false;
            } else {
                builder.append(character);
            }
        }
        return builder.toString();
    }

    private void renderNodeTooltipBackground(GuiGraphics graphics, int x, int y, int width, int height, boolean accepted) {
        int borderLight = accepted ? 0xFFFFD75E : 0xFF788FFF;
        int borderDark = accepted ? 0xFFBF8518 : 0xFF4059BF;
        graphics.fill(x, y, x + width, y + height, 0xF0100010);
        graphics.fill(x, y, x + width, y + 1, borderLight);
        graphics.fill(x, y + height - 1, x + width, y + height, borderDark);
        graphics.fill(x, y, x + 1, y + height, borderLight);
        graphics.fill(x + width - 1, y, x + width, y + height, borderDark);
    }

    private void renderChallengeProgressBar(GuiGraphics graphics, int x, int y, int width, int height, int progress, int required) {
        int safeRequired = Math.max(1, required);
        int safeProgress = Math.max(0, Math.min(progress, safeRequired));
        int innerWidth = Math.max(0, width - 2);
        int filledWidth = safeRequired <= 0 ? 0 : (int) Math.floor(innerWidth * (safeProgress / (double) safeRequired));
        graphics.fill(x, y, x + width, y + height, 0xFF101010);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF3A3A3A);
        if (filledWidth > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + filledWidth, y + height - 1, safeProgress >= safeRequired ? 0xFF55FF55 : 0xFF788FFF);
        }
    }

    private final List<EditorLink> links = new ArrayList<>();

    private boolean editing;
    private ResourceLocation selectedTabId = DEFAULT_TAB_ID;
    @Nullable
    private EditorNode draggedNode;
    @Nullable
    private EditorNode linkSource;
    @Nullable
    private ContextMenu contextMenu;
    @Nullable
    private ContextMenu challengeMenu;
    @Nullable
    private ResourceLocation challengeTargetId;
    private int pendingChallengeIndex = -1;
    @Nullable
    private ChallengeSelectionMode challengeSelectionMode;
    private int pendingChallengeCount = 64;
    @Nullable
    private EditorLink contextLink;
    @Nullable
    private EditBox editorTextBox;
    @Nullable
    private ContextMenu rewardMenu;
    @Nullable
    private ResourceLocation rewardTargetId;

    private int leftPos;
    private int topPos;

    private final Set<EditorNode> selectedNodes = new LinkedHashSet<>();
    private final Map<EditorNode, NodePosition> selectionDragOrigins = new IdentityHashMap<>();
    private boolean selectingNodes;
    private boolean draggingSelection;

    private boolean canUseEditor() {
        return this.minecraft != null && this.minecraft.player != null && this.minecraft.player.hasPermissions(2);
    }

    private int getEditModeButtonX() { return leftPos + 269; }
    private int getEditModeButtonY() { return topPos + 4; }
    private boolean isMouseOverEditModeButton(double mouseX, double mouseY) {
        if (!canUseEditor()) return false;
        int x = getEditModeButtonX();
        int y = getEditModeButtonY();
        return isInside(mouseX, mouseY, x, y, 14, 14);
    }

    private void renderEditModeButton(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!canUseEditor()) return;
        int x = this.leftPos + 269;
        int y = this.topPos + 4;
        boolean hovered = isMouseOverEditModeButton(mouseX, mouseY);
        ResourceLocation texture = editing
                ? (hovered ? EDIT_BUTTON_ON_HIGHLIGHT : EDIT_BUTTON_ON)
                : (hovered ? EDIT_BUTTON_OFF_HIGHLIGHT : EDIT_BUTTON_OFF);
        graphics.blit(texture, x, y, 0.0F, 0.0F, 14, 14, 14, 14);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (editing && challengeMenu != null && scrollY != 0.0D) {
            ContextAction specialAction = getHoveredLargeNumberAction(mouseX, mouseY);
            if (specialAction != null) {
                int step = 1;
                if (hasShiftDown()) step = 10;
                if (hasControlDown()) step = 100;

                int direction = scrollY > 0.0D ? 1 : -1;

                pendingChallengeCount = clamp(
                        pendingChallengeCount + direction * step,
                        1,
                        1_000_000
                );

                switch (specialAction) {
                    case CYCLE_PENDING_CHALLENGE_COUNT -> rebuildMineBlocksOptionsMenu();
                    case CYCLE_PENDING_KILL_COUNT -> rebuildKillMobsOptionsMenu();
                    case CYCLE_PENDING_OBTAIN_COUNT -> rebuildObtainItemOptionsMenu();
                    case CYCLE_PENDING_ABILITY_COUNT -> rebuildUseAbilityOptionsMenu();
                    default -> {
                    }
                }
                return true;
            }
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Nullable
    private ContextAction getHoveredLargeNumberAction(double mouseX, double mouseY) {
        if (challengeMenu == null) {
            return null;
        }

        for (int index = 0; index < challengeMenu.options().size(); index++) {
            ContextOption candidate = challengeMenu.options().get(index);
            if (candidate.action() != ContextAction.CYCLE_PENDING_CHALLENGE_COUNT
                    && candidate.action() != ContextAction.CYCLE_PENDING_KILL_COUNT
                    && candidate.action() != ContextAction.CYCLE_PENDING_OBTAIN_COUNT
                    && candidate.action() != ContextAction.CYCLE_PENDING_ABILITY_COUNT) {
                continue;
            }

            int optionY = challengeMenu.y() + 4 + index * 13;
            if (isInside(mouseX, mouseY, challengeMenu.x() + 2, optionY, challengeMenu.width() - 4, 13)) {
                return candidate.action();
            }
        }

        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (editorTextBox != null) return super.mouseClicked(mouseX, mouseY, button);
        if (button == 0 && clickTabPageControl(mouseX, mouseY)) return true;
        if (button == 0 && isMouseOverEditModeButton(mouseX, mouseY)) {
            toggleEditMode();
            return true;
        }
        if (editing && button == 1) {
            draggedNode = null;
        draggingSelection = false;
        selectingNodes = false;
            contextLink = null;
        challengeMenu = null;
        challengeTargetId = null;
        pendingChallengeIndex = -1;
        challengeSelectionMode = null;
            rewardMenu = null;
            rewardTargetId = null;
            EditorNode clickedNode = getNodeAt(mouseX, mouseY);
            if (clickedNode != null) {
                openNodeContextMenu(clickedNode, (int) mouseX, (int) mouseY);
                return true;
            }

            EditorLink clickedLink = getLinkAt(mouseX, mouseY);
            if (clickedLink != null) {
                openLinkContextMenu(clickedLink, (int) mouseX, (int) mouseY);
                return true;
            }

            EditorTab clickedTab = getTabAt(mouseX, mouseY);
            if (clickedTab != null) {
                openTabContextMenu(clickedTab, (int) mouseX, (int) mouseY);
                return true;
            }

            if (isInsideEditorArea(mouseX, mouseY)) {
                openBackgroundContextMenu((int) mouseX, (int) mouseY);
                return true;
            }

            linkSource = null;
            contextMenu = null;
            contextLink = null;
            return true;
        }
        if (button == 0) {
            if (editing && rewardMenu != null && clickRewardMenu(mouseX, mouseY)) return true;
            if (editing && challengeMenu != null && clickChallengeMenu(mouseX, mouseY)) return true;
            if (editing && contextMenu != null) {
                if (clickContextMenu(mouseX, mouseY)) return true;
                contextMenu = null;
                challengeMenu = null;
                challengeTargetId = null;
                contextLink = null;
                rewardMenu = null;
                rewardTargetId = null;
            }
            EditorTab clickedTab = getTabAt(mouseX, mouseY);
            if (clickedTab != null) {
                selectedTabId = clickedTab.id;
            rememberTabState();
            selectedNodes.clear();
            selectionDragOrigins.clear();
                linkSource = null;
                draggedNode = null;
            draggingSelection = false;
            selectingNodes = false;
                playButtonSound();
                return true;
            }
            EditorNode clickedNode = getNodeAt(mouseX, mouseY);
            if (editing) {
                if (linkSource != null) {
                    if (clickedNode != null) {
                        createLink(linkSource, clickedNode);
                        linkSource = null;
                        playButtonSound();
                        return true;
                    }
                    else {
                        linkSource = null;
                    }
                }

                if (clickedNode != null) {
                    if (!selectedNodes.contains(clickedNode)) {
                        selectedNodes.clear();
                        selectedNodes.add(clickedNode);
                    }
                    beginSelectionDrag(clickedNode, (int) mouseX, (int) mouseY);
                    return true;
                }

                if (isInsideEditorArea(mouseX, mouseY)) {
                    beginNodeSelection((int) mouseX, (int) mouseY);
                    return true;
                }
            } else if (clickedNode != null) {
                playButtonSound();
                return true;
            }

        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void openLinkContextMenu(EditorLink link, int mouseX, int mouseY) {
        Component unlink = Component.translatable("screen.melded.challenges.editor.unlink");
        contextLink = link;
        contextMenu = new ContextMenu(
                mouseX,
                mouseY,
                calculateContextWidth(List.of(unlink)),
                List.of(
                        new ContextOption(unlink, ContextAction.UNLINK_LINK, null, 0, 0, true)
                )
        );
    }

    @Nullable
    private EditorLink getLinkAt(double mouseX, double mouseY) {
        double threshold = 4.0D;
        double thresholdSq = threshold * threshold;

        // Newest links are checked first; links run between node centres.
        for (int index = links.size() - 1; index >= 0; index--) {
            EditorLink link = links.get(index);

            EditorNode from = getNodeById(link.from);
            EditorNode to = getNodeById(link.to);
            if (from == null || to == null) {
                continue;
            }
            if (!from.tabId.equals(selectedTabId) || !to.tabId.equals(selectedTabId)) {
                continue;
            }

            double startX = leftPos + from.x + 13.0D;
            double startY = topPos + from.y + 13.0D;
            double endX = leftPos + to.x + 13.0D;
            double endY = topPos + to.y + 13.0D;

            double distanceSq = distanceSquaredToLineSegment(mouseX, mouseY, startX, startY, endX, endY);
            if (distanceSq <= thresholdSq) {
                return link;
            }
        }

        return null;
    }

    private double distanceSquaredToLineSegment(double pointX, double pointY, double startX, double startY, double endX, double endY) {
        double dx = endX - startX;
        double dy = endY - startY;
        double lengthSq = dx * dx + dy * dy;

        // Degenerate segment: measure to the start point.
        if (lengthSq <= 0.000001D) {
            double distX = pointX - startX;
            double distY = pointY - startY;
            return distX * distX + distY * distY;
        }

        double t = ((pointX - startX) * dx + (pointY - startY) * dy) / lengthSq;
        t = Math.max(0.0D, Math.min(1.0D, t));

        double closestX = startX + t * dx;
        double closestY = startY + t * dy;

        double distX = pointX - closestX;
        double distY = pointY - closestY;
        return distX * distX + distY * distY;
    }
}
