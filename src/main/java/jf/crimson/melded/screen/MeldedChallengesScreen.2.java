package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.List;

import jf.crimson.melded.challenge.client.ChallengeTextMarkup;
import jf.crimson.melded.challenge.client.ClientChallengeProgress;
import jf.crimson.melded.challenge.data.ChallengeEntryData;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class MeldedChallengesScreen extends Screen {

    private static final ResourceLocation TAB_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_tab.png");
    private static final ResourceLocation CHALLENGE_PREVIOUS = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_previous.png");
    private static final ResourceLocation CHALLENGE_PREVIOUS_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_previous_highlight.png");
    private static final ResourceLocation CHALLENGE_NEXT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_next.png");
    private static final ResourceLocation CHALLENGE_NEXT_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_next_highlight.png");
    private static final ResourceLocation NODE_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_node.png");
    private static final ResourceLocation NODE_COMPLETE_TEXTURE = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/challenges/challenge_node_complete.png");
    private boolean editing;
    @Nullable
    private EditorTab editedTab;
    private final List<EditorTab> tabs = new ArrayList<>();
    private final List<EditorNode> nodes = new ArrayList<>();
    private final List<EditorLink> links = new ArrayList<>();
    private net.minecraft.resources.ResourceLocation selectedTabId = DEFAULT_TAB_ID;
    private int tabPage;
    @Nullable
    private EditorNode linkSource;
    @Nullable
    private ContextMenu contextMenu;
    @Nullable
    private ContextMenu challengeMenu;
    @Nullable
    private net.minecraft.client.gui.components.EditBox editorTextBox;
    @Nullable
    private TextEditMode textEditMode;
    private int leftPos;
    private int topPos;

    private final java.util.Set<EditorNode> selectedNodes = new java.util.LinkedHashSet<>();
    private boolean selectingNodes;
    private int selectionStartX;
    private int selectionStartY;
    private int selectionCurrentX;
    private int selectionCurrentY;

    private static final class EditorTab {
        private net.minecraft.resources.ResourceLocation id;
        private net.minecraft.resources.ResourceLocation persistedId;
        private final boolean removable;
        private boolean persisted;
        private String name;
        private String description;
        private int version;
        private net.minecraft.world.item.ItemStack icon;
        private String iconDefinition;
        private boolean idManuallyEdited;

        private EditorTab(net.minecraft.resources.ResourceLocation id, String name, String description, net.minecraft.world.item.ItemStack icon, @Nullable String iconDefinition, int version, boolean removable, boolean idManuallyEdited, @Nullable net.minecraft.resources.ResourceLocation persistedId, boolean persisted) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.version = Math.max(1, version);
            this.icon = icon;
            this.iconDefinition = iconDefinition != null && !iconDefinition.isBlank() ? iconDefinition : BuiltInRegistries.ITEM.getKey(icon.getItem()).toString();
            this.removable = removable;
            this.idManuallyEdited = idManuallyEdited;
            this.persistedId = persistedId;
            this.persisted = persisted;
        }
    }

    private record EditorLink(net.minecraft.resources.ResourceLocation from, net.minecraft.resources.ResourceLocation to) {
        private boolean connects(net.minecraft.resources.ResourceLocation first, net.minecraft.resources.ResourceLocation second) {
            return this.from.equals(first) && this.to.equals(second) || this.from.equals(second) && this.to.equals(first);
        }
    }

    private record ContextOption(net.minecraft.network.chat.Component label, ContextAction action, @Nullable net.minecraft.resources.ResourceLocation targetId, int localX, int localY, boolean enabled) {
        public @Nullable net.minecraft.resources.ResourceLocation targetId() {
            return this.targetId;
        }
    }

    private record ContextMenu(int x, int y, int width, List<ContextOption> options) {
    }

    private record ChallengeTooltipEntry(net.minecraft.network.chat.Component description, int progress, int required) {
    }

    private void renderTextEditor(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        if (this.editorTextBox == null || this.textEditMode == null) return;
        int x = this.editorTextBox.getX() - 8;
        int y = this.editorTextBox.getY() - 22;
        int width = this.editorTextBox.getWidth() + 16;
        int height = this.editorTextBox.getHeight() + 34;
        graphics.flush();
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 1000.0F);
        graphics.fill(x, y, x + width, y + height, 0xFF202020);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF505050);
        net.minecraft.network.chat.Component title = switch (this.textEditMode) {
            case RENAME -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.rename_tab" : "screen.melded.challenges.editor.rename_node");
            case ID -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.rename_tab_id" : "screen.melded.challenges.editor.rename_node_id");
            case DESCRIPTION -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.edit_tab_description" : "screen.melded.challenges.editor.edit_node_description");
            case ICON -> net.minecraft.network.chat.Component.translatable(this.editedTab != null ? "screen.melded.challenges.editor.set_tab_icon" : "screen.melded.challenges.editor.set_node_icon");
            case VERSION -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.edit_tab_version");
            case MOB -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_mob");
            case ITEM -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_item");
            case BIOME -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_biome");
            case STRUCTURE -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_structure");
            case Y_LEVEL -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_challenge_y_level");
            case MATERIAL_REWARD -> net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.set_reward_material");
        };
        graphics.drawString(this.font, title, x + 7, y + 7, 0xFFFFFFFF, false);
        this.editorTextBox.render(graphics, mouseX, mouseY, partial);
        graphics.flush();
        graphics.pose().popPose();
    }

    private void renderTabs(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        this.clampTabPage();
        int start = this.getTabPageStart();
        int end = this.getTabPageEnd();
        for (int index = start; index < end; index++) {
            EditorTab tab = this.tabs.get(index);
            boolean selected = tab.id.equals(this.selectedTabId);
            int x = this.getTabX(index);
            int y = this.getTabY() + (selected ? 5 : 0);
            graphics.blit(TAB_TEXTURE, x, y, 0.0F, 0.0F, 22, 19, 22, 19);
            boolean hovered = this.isInside(mouseX, mouseY, x, y, 22, 19);
            if (selected) graphics.fill(x + 1, y + 1, x + 22 - 1, y + 19 - 1, 0x30FFFFFF);
            else if (hovered) graphics.fill(x + 1, y + 1, x + 22 - 1, y + 19 - 1, 0x20FFFFFF);
            int iconX = x + 3;
            int iconY = y + 2;
            if (selected) {
                // The selected tab is shifted down, so its icon is clipped at the panel's top edge
                graphics.enableScissor(iconX, iconY, iconX + 16, this.topPos);
                graphics.renderItem(tab.icon, iconX, iconY);
                graphics.flush();
                graphics.disableScissor();
            } else {
                graphics.renderItem(tab.icon, iconX, iconY);
            }
        }
        this.renderTabPageControls(graphics, mouseX, mouseY);
    }

    private void renderTabPageControls(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.getTabPageCount() <= 1) return;
        int y = this.getTabY() + 4;
        if (this.tabPage > 0) {
            int x = this.leftPos + 3;
            boolean hovered = this.isInside(mouseX, mouseY, x, y, 6, 12);
            graphics.blit(hovered ? CHALLENGE_PREVIOUS_HIGHLIGHT : CHALLENGE_PREVIOUS, x, y, 0.0F, 0.0F, 6, 12, 6, 12);
        }
        if (this.tabPage < this.getTabPageCount() - 1) {
            int x = this.leftPos + 278;
            boolean hovered = this.isInside(mouseX, mouseY, x, y, 6, 12);
            graphics.blit(hovered ? CHALLENGE_NEXT_HIGHLIGHT : CHALLENGE_NEXT, x, y, 0.0F, 0.0F, 6, 12, 6, 12);
        }
    }

    private void renderNodes(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        for (EditorNode node : this.nodes) {
            if (!node.tabId.equals(this.selectedTabId)) continue;
            int x = this.leftPos + node.x;
            int y = this.topPos + node.y;
            boolean hovered = this.isInside(mouseX, mouseY, x, y, 26, 26);
            boolean hasChallenge = !node.challenges.isEmpty();
            boolean completed = !hasChallenge || ClientChallengeProgress.isNodeComplete(node.tabId, node.id);
            net.minecraft.resources.ResourceLocation texture = completed ? NODE_COMPLETE_TEXTURE : NODE_TEXTURE;
            graphics.blit(texture, x, y, 0.0F, 0.0F, 26, 26, 26, 26);
            graphics.blit(texture, x, y, 0.0F, 0.0F, 26, 26, 26, 26);
            if (this.selectedNodes.contains(node)) drawNodeOutline(graphics, x, y, 0xFF80C0FF);
            else if (hovered) graphics.fill(x + 1, y + 1, x + 26 - 1, y + 26 - 1, 0x20FFFFFF);
            graphics.renderItem(node.icon, x + 5, y + 5);
            this.renderNodeName(graphics, node, x + 13, y + 26 + 2);
        }
    }

    private void renderSelectionBox(net.minecraft.client.gui.GuiGraphics graphics) {
        if (!this.selectingNodes) return;
        int minimumX = Math.min(this.selectionStartX, this.selectionCurrentX);
        int maximumX = Math.max(this.selectionStartX, this.selectionCurrentX);
        int minimumY = Math.min(this.selectionStartY, this.selectionCurrentY);
        int maximumY = Math.max(this.selectionStartY, this.selectionCurrentY);
        int screenX1 = this.leftPos + minimumX;
        int screenY1 = this.topPos + minimumY;
        int screenX2 = this.leftPos + maximumX;
        int screenY2 = this.topPos + maximumY;
        graphics.fill(screenX1, screenY1, screenX2, screenY2, 0x3080C0FF);
        graphics.fill(screenX1, screenY1, screenX2, screenY1 + 1, 0xFF80C0FF);
        graphics.fill(screenX1, screenY2 - 1, screenX2, screenY2, 0xFF80C0FF);
        graphics.fill(screenX1, screenY1, screenX1 + 1, screenY2, 0xFF80C0FF);
        graphics.fill(screenX2 - 1, screenY1, screenX2, screenY2, 0xFF80C0FF);
    }

    private void renderNodeName(net.minecraft.client.gui.GuiGraphics graphics, EditorNode node, int centerX, int startY) {
        List<net.minecraft.network.chat.Component> lines = ChallengeTextMarkup.parse(node.name, net.minecraft.ChatFormatting.WHITE);
        for (int index = 0; index < lines.size(); index++) {
            net.minecraft.network.chat.Component line = lines.get(index);
            graphics.drawString(this.font, line, centerX - this.font.width(line) / 2 + 1, startY + index * this.font.lineHeight, 0xFFFFFFFF, true);
        }
    }

    private void drawNodeOutline(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x, y, x + 26, y + 1, color);
        graphics.fill(x, y + 26 - 1, x + 26, y + 26, color);
        graphics.fill(x, y, x + 1, y + 26, color);
        graphics.fill(x + 26 - 1, y, x + 26, y + 26, color);
    }

    private void renderLinks(net.minecraft.client.gui.GuiGraphics graphics) {
        for (EditorLink link : this.links) {
            EditorNode from = this.getNodeById(link.from);
            EditorNode to = this.getNodeById(link.to);
            if (from == null || to == null || !from.tabId.equals(this.selectedTabId) || !to.tabId.equals(this.selectedTabId)) continue;
            this.drawLine(graphics, this.leftPos + from.x + 13, this.topPos + from.y + 13, this.leftPos + to.x + 13, this.topPos + to.y + 13, 3, 0xFFFFFFFF);
        }
    }

    private void renderLinkPreview(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.linkSource == null) return;
        this.drawLine(graphics, this.leftPos + this.linkSource.x + 13, this.topPos + this.linkSource.y + 13, mouseX, mouseY, 2, 0x80FFFFFF);
    }

    private void renderContextMenu(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        this.renderMenu(graphics, mouseX, mouseY, this.contextMenu);
    }

    private void renderChallengeMenu(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        this.renderMenu(graphics, mouseX, mouseY, this.challengeMenu);
    }

    private void renderMenu(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, @Nullable ContextMenu menu) {
        if (menu == null) return;
        int width = menu.width;
        int height = menu.options.size() * 13 + 8;
        graphics.flush();
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 1000.0F);
        graphics.fill(menu.x, menu.y, menu.x + width, menu.y + height, 0xFF202020);
        graphics.fill(menu.x + 1, menu.y + 1, menu.x + width - 1, menu.y + height - 1, 0xFF505050);
        for (int index = 0; index < menu.options.size(); index++) {
            ContextOption option = menu.options.get(index);
            int optionY = menu.y + 4 + index * 13;
            boolean hovered = this.isInside(mouseX, mouseY, menu.x + 2, optionY, width - 4, 13);
            if (hovered) graphics.fill(menu.x + 2, optionY, menu.x + width - 2, optionY + 13, 0xFF686868);
            graphics.drawString(this.font, option.label, menu.x + 5, optionY + 2, option.enabled ? 0xFFFFFFFF : 0xFF777777, false);
        }
        graphics.flush();
        graphics.pose().popPose();
    }

    private void renderEditorStatus(net.minecraft.client.gui.GuiGraphics graphics) {
        if (this.linkSource == null) return;
        graphics.drawCenteredString(this.font, net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.select_link"), this.width / 2, this.topPos + 189 + 6, 0xFFFFFF);
    }

    private void renderTooltips(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.contextMenu != null || this.editorTextBox != null) return;
        if (this.isMouseOverEditModeButton(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, net.minecraft.network.chat.Component.translatable(this.editing ? "screen.melded.challenges.editor.disable" : "screen.melded.challenges.editor.enable"), mouseX, mouseY);
            return;
        }
        EditorNode node = this.getNodeAt(mouseX, mouseY);
        if (node != null) {
            this.renderNodeTooltip(graphics, node, mouseX, mouseY);
            return;
        }
        EditorTab tab = this.getTabAt(mouseX, mouseY);
        if (tab == null) return;
        List<net.minecraft.network.chat.Component> tooltip = new ArrayList<>();
        tooltip.addAll(ChallengeTextMarkup.parse(tab.name, net.minecraft.ChatFormatting.WHITE));
        if (!tab.description.isBlank()) tooltip.addAll(ChallengeTextMarkup.parse(tab.description, net.minecraft.ChatFormatting.GRAY));
        if (this.editing) tooltip.add(net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.right_click").withStyle(net.minecraft.ChatFormatting.GRAY));
        graphics.renderTooltip(this.font, tooltip, java.util.Optional.empty(), mouseX, mouseY);
    }

    private void renderNodeTooltip(net.minecraft.client.gui.GuiGraphics graphics, EditorNode node, int mouseX, int mouseY) {
        List<net.minecraft.network.chat.Component> headerLines = new ArrayList<>();
        headerLines.addAll(ChallengeTextMarkup.parse(node.name, net.minecraft.ChatFormatting.WHITE));
        if (!node.description.isBlank()) headerLines.addAll(ChallengeTextMarkup.parse(node.description, net.minecraft.ChatFormatting.GRAY));
        List<ChallengeTooltipEntry> challengeEntries = new ArrayList<>();
        boolean nodeComplete = ClientChallengeProgress.isNodeComplete(node.tabId, node.id);
        for (ChallengeEntryData entry : node.challenges) {
            int required = Math.max(1, entry.requiredCount());
            int current = nodeComplete ? required : Math.min(ClientChallengeProgress.getProgress(node.tabId, node.id, entry.id()), required);
            challengeEntries.add(new ChallengeTooltipEntry(this.getChallengeDescription(entry).copy().withStyle(net.minecraft.ChatFormatting.GRAY), current, required));
        }
        net.minecraft.network.chat.Component editorLine = this.editing
                ? net.minecraft.network.chat.Component.translatable("screen.melded.challenges.editor.right_click").withStyle(net.minecraft.ChatFormatting.DARK_GRAY)
                : null;
        int contentWidth = 120;
        for (net.minecraft.network.chat.Component line : headerLines) contentWidth = Math.max(contentWidth, this.font.width(line));
        for (ChallengeTooltipEntry entry : challengeEntries) {
            contentWidth = Math.max(contentWidth, this.font.width(entry.description()));
            contentWidth = Math.max(contentWidth, this.font.width(entry.progress() + " / " + entry.required()));
        }
        if (editorLine != null) contentWidth = Math.max(contentWidth, this.font.width(editorLine));
        contentWidth = Math.min(220, contentWidth);
        int contentHeight = headerLines.size() * this.font.lineHeight;
        if (!node.description.isBlank() && !challengeEntries.isEmpty()) contentHeight += this.font.lineHeight;
        for (int index = 0; index < challengeEntries.size(); index++) {
            contentHeight += 2 + this.font.lineHeight + 2 + 7 + 2 + this.font.lineHeight;
        }
        if (editorLine != null) contentHeight += 2 + this.font.lineHeight;
        int tooltipWidth = contentWidth + 12;
        int tooltipHeight = contentHeight + 12;
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;
        if (tooltipX + tooltipWidth > this.width - 4) tooltipX = mouseX - tooltipWidth - 12;
        if (tooltipY + tooltipHeight > this.height - 4) tooltipY = this.height - tooltipHeight - 4;
        tooltipX = Math.max(4, tooltipX);
        tooltipY = Math.max(4, tooltipY);
        boolean challengeComplete = node.challenges.isEmpty() || nodeComplete;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 1000.0F);
        this.renderNodeTooltipBackground(graphics, tooltipX, tooltipY, tooltipWidth, tooltipHeight, challengeComplete);
        int textX = tooltipX + 6;
        int currentY = tooltipY + 6;
        for (net.minecraft.network.chat.Component line : headerLines) {
            graphics.drawString(this.font, line, textX, currentY, 0xFFFFFFFF, false);
            currentY += this.font.lineHeight;
        }
        if (!node.description.isBlank() && !challengeEntries.isEmpty()) currentY += this.font.lineHeight;
        for (ChallengeTooltipEntry entry : challengeEntries) {
            currentY += 2;
            graphics.drawString(this.font, entry.description(), textX, currentY, 0xFFFFFFFF, false);
            currentY += this.font.lineHeight + 2;
            this.renderChallengeProgressBar(graphics, textX, currentY, contentWidth, 7, entry.progress(), entry.required());
            currentY += 7 + 2;
            net.minecraft.network.chat.Component progressText = net.minecraft.network.chat.Component.literal(entry.progress() + " / " + entry.required()).withStyle(entry.progress() >= entry.required() ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.GRAY);
            graphics.drawCenteredString(this.font, progressText, textX + contentWidth / 2, currentY, 0xFFFFFFFF);
            currentY += this.font.lineHeight;
        }
        if (editorLine != null) {
            currentY += 2;
            graphics.drawString(this.font, editorLine, textX, currentY, 0xFFFFFFFF, false);
        }
        graphics.flush();
        graphics.pose().popPose();
    }
}
