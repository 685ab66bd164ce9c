/*
 * Draws and drives the client side of the melding table: a paged row of tool-type buttons along
 * the top, three part tabs beside the head, special and handle input slots, and a paged three by
 * four grid of the materials valid for the selected tool and open part. The menu holds the
 * selected tool, tool page, unlock tiers and slot contents; this screen reads them every frame and
 * changes them only by sending container button clicks or an autofill packet to the server.
 * containerTick watches four inputs and rebuilds the material list and its buttons only when one
 * of them changes. render shows at most one custom tooltip before falling back to the standard
 * slot tooltip, and two static fields remember the open part tab and material page between
 * openings of the screen.
 */
package jf.crimson.melded.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import jf.crimson.melded.item.ModularToolMaterials;
import jf.crimson.melded.material.MaterialInfoFormatter;
import jf.crimson.melded.material.ResolvedToolMaterial;
import jf.crimson.melded.material.ToolMaterialDefinition;
import jf.crimson.melded.material.ToolMaterialRegistry;
import jf.crimson.melded.material.ToolPartType;
import jf.crimson.melded.menu.MeldingTableMenu;
import jf.crimson.melded.network.AutofillMaterialPacket;
import jf.crimson.melded.tool.MeldedToolType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Every position constant below is an offset from leftPos and topPos, the top-left corner of the
 * 176 by 200 panel. Every hit test counts the left and top edges as inside and the right and
 * bottom edges as outside.
 */
public class MeldingTableScreen extends AbstractContainerScreen<MeldingTableMenu> {
    /**
     * Panel background, blitted at its full 176 by 200 size, which matches the imageWidth and
     * imageHeight set in the constructor.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/melding_table.png");
    private static final ResourceLocation TOOL_SELECTED = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/tool_selected.png");
    private static final ResourceLocation MATERIAL_CLOSED = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_closed.png");
    private static final ResourceLocation MATERIAL_OPEN = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_open.png");
    private static final ResourceLocation MATERIAL_CLOSED_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_closed_highlight.png");
    private static final ResourceLocation MATERIAL_OPEN_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_open_highlight.png");
    /**
     * The arrow textures are shared by the material pager and the tool pager, and both draw them
     * at MATERIAL_ARROW_WIDTH by MATERIAL_ARROW_HEIGHT.
     */
    private static final ResourceLocation MATERIAL_PREVIOUS = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_previous.png");
    private static final ResourceLocation MATERIAL_PREVIOUS_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_previous_highlight.png");
    private static final ResourceLocation MATERIAL_NEXT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_next.png");
    private static final ResourceLocation MATERIAL_NEXT_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/material_next_highlight.png");
    private static final ResourceLocation CHALLENGES_BUTTON = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/table_challenge.png");
    private static final ResourceLocation CHALLENGES_BUTTON_HIGHLIGHT = ResourceLocation.fromNamespaceAndPath("melded", "textures/gui/table_challenge_highlight.png");

    /**
     * The two material pager arrows sit 40 pixels apart on one row, and drawMaterialPageControls
     * puts the page text between them at x 26 on the same y of 97.
     */
    private static final int MATERIAL_PREVIOUS_X = 12;
    private static final int MATERIAL_PREVIOUS_Y = 97;
    private static final int MATERIAL_NEXT_X = 52;
    private static final int MATERIAL_NEXT_Y = 97;
    private static final int MATERIAL_ARROW_WIDTH = 4;
    private static final int MATERIAL_ARROW_HEIGHT = 8;
    /**
     * Set once the first check of the selected tool has run, so ensureSelectedToolUnlocked
     * requests a tool switch at most once for each screen instance.
     */
    private boolean checkedInitialToolUnlock;
    // Shared across screen instances so the material page is kept when the
    // table is reopened.
    private static int lastMaterialPage = 0;
    /**
     * Starts from the remembered page; refreshVisibleMaterialButtons also applies lastMaterialPage
     * once more on its first run and then clamps it against the real page count.
     */
    private int materialPage = lastMaterialPage;
    /**
     * False until the first material rebuild has applied lastMaterialPage; after that the page
     * changes only through the pager arrows and through clamping.
     */
    private boolean materialPageRestored;
    /**
     * A tab is drawn narrower when closed and wider when open, and the same width is used for its
     * x position and hit box so its right edge stays in one place.
     */
    private static final int MATERIAL_CLOSED_WIDTH = 5;
    private static final int MATERIAL_OPEN_WIDTH = 8;
    private static final int MATERIAL_HEIGHT = 8;

    private static final int MATERIAL_GRID_X = 10;
    private static final int MATERIAL_GRID_Y = 30;
    private static final int MATERIAL_BUTTON_SIZE = 16;
    private static final int MATERIAL_GRID_COLUMNS = 3;
    private static final int MATERIAL_GRID_ROWS = 4;
    /**
     * Three columns by four rows, so twelve materials fit on one page of the grid.
     */
    private static final int MATERIALS_PER_PAGE = MATERIAL_GRID_COLUMNS * MATERIAL_GRID_ROWS;
    /**
     * Hit box and draw size of the challenges button, 22 by 19 pixels on the top edge of the
     * panel; a left click there opens the challenges screen.
     */
    private static final int CHALLENGES_BUTTON_X = 149;
    private static final int CHALLENGES_BUTTON_Y = 0;
    private static final int CHALLENGES_BUTTON_WIDTH = 22;
    private static final int CHALLENGES_BUTTON_HEIGHT = 19;

    /**
     * The values containerTick last compared against. null and MIN_VALUE act as never-seen
     * markers, so the first tick always rebuilds: the open slot is always -1, 0, 1 or 2 and never
     * equals MIN_VALUE.
     */
    @Nullable
    private ResourceLocation lastMaterialToolId;
    private int lastUnlockedMaterialTier = Integer.MIN_VALUE;
    private int lastOpenMaterialSlot = Integer.MIN_VALUE;
    private int lastMaterialRegistryGeneration = Integer.MIN_VALUE;

    /**
     * Left edge of the three part input slots; the tabs, the ghost part textures and the part slot
     * tooltips are all placed relative to it.
     */
    private static final int INPUT_SLOT_X = 92;
    // Shared across screen instances so the table reopens on the part tab
    // that was last opened.
    private static int lastOpenedMaterialSlot = 0;
    /**
     * Each tab pairs a menu slot index with that slot's top offset: slot 0 is the head, 1 the
     * special part and 2 the handle, which is the mapping getPartForMenuSlot uses and the order
     * drawSelectedToolPartSlots reads them in.
     */
    private static final List<MaterialTab> MATERIAL_TABS = List.of(
            new MaterialTab(0, 42),
            new MaterialTab(1, 60),
            new MaterialTab(2, 78));
    // Part tab whose material list is shown; material clicks target its slot.
    private MaterialTab openMaterialTab = getRememberedMaterialTab();
    /**
     * Every material valid for the selected tool and open part, already sorted; its size decides
     * the material page count.
     */
    private List<ResolvedToolMaterial> visibleMaterials = List.of();
    /**
     * Buttons for the current page only, at most MATERIALS_PER_PAGE of them, rebuilt together with
     * visibleMaterials.
     */
    private List<MaterialButton> visibleMaterialButtons = List.of();
    /**
     * A hovered material that matches several items shows the next of them every 20 game ticks.
     */
    private static final int MATERIAL_ICON_CYCLE_TICKS = 20;

    private static final int TOOL_ROW_START_X = 15;
    private static final int TOOL_ROW_Y = 3;
    private static final int TOOL_BUTTON_SIZE = 16;
    /**
     * Seven 16 pixel buttons starting at x 15 cover x 15 to 126, which leaves room for the
     * next-page arrow at x 129.
     */
    private static final int TOOLS_PER_PAGE = 7;
    private static final int TOOL_PREVIOUS_X = 9;
    private static final int TOOL_NEXT_X = 129;
    private static final int TOOL_ARROW_Y = 7;
    private int toolPage;
    /**
     * The panel size set here is what the base class uses to centre the screen and compute leftPos
     * and topPos.
     */
    public MeldingTableScreen(MeldingTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        this.imageHeight = 200;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        // Layers are drawn in this order so each later one sits on top: the selected-tool backing
        // and hover fill go under the tool icons, and the ghost part textures are drawn before the
        // base class renders slot items after renderBg.
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 176, 200);
        drawSelectedToolBackground(g);
        drawToolPageControls(g, mouseX, mouseY);
        drawHoveredToolHighlight(g, mouseX, mouseY);
        drawMaterialButtons(g, mouseX, mouseY);
        drawMaterialPageControls(g, mouseX, mouseY);
        drawSelectedToolPartSlots(g);
        drawMaterialTabs(g, mouseX, mouseY);
        drawToolIcons(g);
        drawChallengesButton(g, mouseX, mouseY);
    }
    @Override
    protected void containerTick() {
        super.containerTick();
        // Runs before the change check, so a forced tool switch that clears the trackers is seen
        // on this same tick.
        ensureSelectedToolUnlocked();

        MeldedToolType selectedTool = menu.getSelectedTool();
        ResourceLocation toolId = selectedTool == null
                ? null
                : selectedTool.id();

        // The unlock tier is part of the check because it decides which buttons are locked and
        // where materials sort.
        int unlockedMaterialTier = menu.getUnlockedMaterialTier();

        int openMaterialSlot =
                openMaterialTab == null
                        ? -1
                        : openMaterialTab.menuSlot();

        // A counter from the registry; a value different from the stored one means the cached list
        // and icons were built from older registry contents.
        int materialRegistryGeneration =
                ToolMaterialRegistry.generation();

        boolean toolChanged =
                !Objects.equals(toolId, lastMaterialToolId);

        boolean unlockedMaterialChanged =
                unlockedMaterialTier != lastUnlockedMaterialTier;

        boolean openMaterialSlotChanged =
                openMaterialSlot != lastOpenMaterialSlot;

        boolean materialRegistryChanged =
                materialRegistryGeneration != lastMaterialRegistryGeneration;

        // With nothing changed, the cached buttons and their icon lists, each built by scanning
        // the whole item registry, are kept as they are.
        if (!toolChanged &&
                !unlockedMaterialChanged &&
                !openMaterialSlotChanged &&
                !materialRegistryChanged) {
            return;
        }

        // The trackers are stored before the rebuild so the next tick compares against exactly the
        // state used for it.
        lastMaterialToolId = toolId;
        lastUnlockedMaterialTier = unlockedMaterialTier;
        lastOpenMaterialSlot = openMaterialSlot;
        lastMaterialRegistryGeneration = materialRegistryGeneration;

        refreshVisibleMaterialButtons();
    }
    private boolean different(double first, double second) {
        return Math.abs(first - second) >= 0.00001D;
    }

    /**
     * Draws the selected-tool backing only when that tool is on the current tool page, because
     * getButtonForTool returns null for a tool on another page.
     */
    private void drawSelectedToolBackground(GuiGraphics g) {
        MeldedToolType selected = menu.getSelectedTool();
        ToolButton button = getButtonForTool(selected);

        if (button == null) {
            return;
        }
        g.blit(
                TOOL_SELECTED,
                this.leftPos + button.x(),
                this.topPos + button.y(),
                0,
                0,
                16,
                16,
                16,
                16
        );
    }


    /**
     * Adds a translucent white fill over the hovered tool button, brighter for selectable tools
     * (alpha 0x40) than for locked ones (0x20). The selected tool is skipped because it already
     * has its backing, and the fill is drawn before the icons so it sits beneath them.
     */
    private void drawHoveredToolHighlight(
            GuiGraphics g,
            int mouseX,
            int mouseY) {
        MeldedToolType selected = this.menu.getSelectedTool();
        for (ToolButton button : getVisibleToolButtons()) {
            if (button.tool() == selected) {
                continue;
            }
            if (!isMouseOverToolButton(button, mouseX, mouseY)) {
                continue;
            }
            // Without a client or player the tool counts as locked and gets the dimmer fill.
            boolean unlocked =
                    this.minecraft != null
                            && this.minecraft.player != null
                            && this.menu.canSelectTool(
                            this.minecraft.player,
                            button.tool()
                    );
            g.fill(
                    this.leftPos + button.x(),
                    this.topPos + button.y(),
                    this.leftPos + button.x() + TOOL_BUTTON_SIZE,
                    this.topPos + button.y() + TOOL_BUTTON_SIZE,
                    unlocked ? 0x40FFFFFF : 0x20FFFFFF
            );
        }
    }

    /**
     * Shared by drawing and clicking, so the highlight shows exactly where a click will be taken.
     */
    private boolean isMouseOverChallengesButton(
            double mouseX,
            double mouseY
    ) {
        int left = this.leftPos + CHALLENGES_BUTTON_X;
        int top = this.topPos + CHALLENGES_BUTTON_Y;

        return mouseX >= left
                && mouseX < left + CHALLENGES_BUTTON_WIDTH
                && mouseY >= top
                && mouseY < top + CHALLENGES_BUTTON_HEIGHT;
    }

    /**
     * Ceiling division with a floor of one page: 13 materials give (13 + 11) / 12 = 2 pages, and
     * an empty list still gives one page so the 1/1 label and clamping keep a valid range.
     */
    private int getMaterialPageCount() {
        return Math.max(
                1,
                (this.visibleMaterials.size()
                        + MATERIALS_PER_PAGE
                        - 1)
                        / MATERIALS_PER_PAGE
        );
    }

    /**
     * First list index on the current page, for example index 12 on page 1.
     */
    private int getMaterialPageStart() {
        return this.materialPage * MATERIALS_PER_PAGE;
    }

    /**
     * Exclusive end index, cut at the list size: with 13 materials, page 1 covers index 12 only.
     */
    private int getMaterialPageEnd() {
        return Math.min(
                getMaterialPageStart() + MATERIALS_PER_PAGE,
                this.visibleMaterials.size()
        );
    }

    /**
     * Keeps materialPage between 0 and pageCount - 1, which matters when the list shrinks: page 2
     * with a list of 5 materials drops to page 0. lastMaterialPage is left unchanged here.
     */
    private void clampMaterialPage() {
        this.materialPage =
                Math.max(
                        0,
                        Math.min(
                                this.materialPage,
                                getMaterialPageCount() - 1
                        )
                );
    }

    private boolean isMouseOverToolButton(
            ToolButton button,
            double mouseX,
            double mouseY
    ) {
        int left = this.leftPos + button.x();
        int top = this.topPos + button.y();

        return mouseX >= left
                && mouseX < left + TOOL_BUTTON_SIZE
                && mouseY >= top
                && mouseY < top + TOOL_BUTTON_SIZE;
    }

    /**
     * Both arrows are always drawn, but an arrow lights up only when a tab is open, there is more
     * than one page and that direction has a page to go to, the same cases mouseClicked accepts.
     */
    private void drawMaterialPageControls(
            GuiGraphics g,
            int mouseX,
            int mouseY
    ) {
        // Clamped every frame so a shrunken list never leaves the label or arrows pointing past
        // the last page.
        clampMaterialPage();
        int pageCount = getMaterialPageCount();

        int previousX = this.leftPos + MATERIAL_PREVIOUS_X;
        int previousY = this.topPos + MATERIAL_PREVIOUS_Y;
        int nextX = this.leftPos + MATERIAL_NEXT_X;
        int nextY = this.topPos + MATERIAL_NEXT_Y;

        boolean controlsActive =
                this.openMaterialTab != null
                        && pageCount > 1;

        boolean previousHovered = controlsActive
                && this.materialPage > 0
                && isInside(
                mouseX,
                mouseY,
                previousX,
                previousY,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT
        );

        boolean nextHovered = controlsActive
                && this.materialPage < pageCount - 1
                && isInside(
                mouseX,
                mouseY,
                nextX,
                nextY,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT
        );

        ResourceLocation previousTexture = previousHovered
                ? MATERIAL_PREVIOUS_HIGHLIGHT
                : MATERIAL_PREVIOUS;

        ResourceLocation nextTexture = nextHovered
                ? MATERIAL_NEXT_HIGHLIGHT
                : MATERIAL_NEXT;

        g.blit(
                previousTexture,
                previousX,
                previousY,
                0,
                0,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT
        );

        g.blit(
                nextTexture,
                nextX,
                nextY,
                0,
                0,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT
        );

        if (this.openMaterialTab != null) {
            // The label is one-based, so page index 1 out of 3 pages reads 2/3.
            String pageText =
                    (this.materialPage + 1)
                            + "/"
                            + pageCount;

            int textX =
                    this.leftPos + 26;

            int textY =
                    this.topPos + 97;

            g.drawString(
                    this.font,
                    pageText,
                    textX,
                    textY,
                    0x404040,
                    false
            );
        }
    }

    /**
     * Half-open rectangle test: a 4 pixel wide arrow at x 12 accepts mouse x from 12 up to, but
     * not including, 16.
     */
    private static boolean isInside(
            double mouseX,
            double mouseY,
            int x,
            int y,
            int width,
            int height
    ) {
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height;
    }

    /**
     * Tools the player cannot select are drawn with a dark tint, and the colour is reset to white
     * right after so later draws in this frame are not tinted.
     */
    private void drawToolIcons(GuiGraphics g) {
        for (ToolButton button : getVisibleToolButtons()) {
            ItemStack icon = createTieredToolIcon(button.tool());

            int x = this.leftPos + button.x();
            int y = this.topPos + button.y();

            boolean unlocked =
                    this.menu.canSelectTool(
                            this.minecraft.player,
                            button.tool()
                    );

            if (!unlocked) {
                g.setColor(0.15F, 0.15F, 0.15F, 1.0F);

                g.renderItem(icon, x, y);

                g.setColor(1.0F, 1.0F, 1.0F, 1.0F);

                continue;
            }

            g.renderItem(icon, x, y);
        }
    }

    /**
     * Builds a preview stack that reflects how far this tool is unlocked: tiers 1 to 4 give wood,
     * stone, iron and diamond heads, and any other tier, including 0 or anything from 5 up, a
     * netherite head. The handle is netherite only from tier 5, otherwise wood, so tier 3 shows an
     * iron head on a wood handle. The special part is cleared, and a tool that cannot make a stack
     * falls back to its fixed icon.
     */
    private ItemStack createTieredToolIcon(MeldedToolType toolType) {
        ItemStack icon = toolType.createStack();

        if (icon.isEmpty()) {
            return toolType.icon();
        }
        int unlockedTier = menu.getUnlockedMaterialTier(toolType);

        ResourceLocation headMaterial;

        switch (unlockedTier) {
            case 1 -> headMaterial = ResourceLocation.fromNamespaceAndPath("melded", "wood");
            case 2 -> headMaterial = ResourceLocation.fromNamespaceAndPath("melded", "stone");
            case 3 -> headMaterial = ResourceLocation.fromNamespaceAndPath("melded", "iron");
            case 4 -> headMaterial = ResourceLocation.fromNamespaceAndPath("melded", "diamond");
            default -> headMaterial =
                    ResourceLocation.fromNamespaceAndPath("melded", "netherite");
        }

        ResourceLocation handleMaterial =
                ResourceLocation.fromNamespaceAndPath(
                        "melded",
                        unlockedTier >= 5
                                ? "netherite"
                                : "wood"
                );
        ModularToolMaterials.setHead(icon, headMaterial);
        ModularToolMaterials.setHandle(icon, handleMaterial);
        ModularToolMaterials.clearSpecial(icon);

        return icon;
    }

    /**
     * Draws a tool-specific ghost picture into each empty part slot to show which part goes where;
     * filled slots are left to the base class item rendering. The texture folder is the path of
     * the selected tool's id.
     */
    private void drawSelectedToolPartSlots(GuiGraphics g) {
        MeldedToolType selectedTool =
                this.menu.getSelectedTool();

        if (selectedTool == null) {
            return;
        }

        MaterialTab headTab =
                MATERIAL_TABS.get(0);

        MaterialTab specialTab =
                MATERIAL_TABS.get(1);

        MaterialTab handleTab =
                MATERIAL_TABS.get(2);

        if (!this.menu.getSlot(headTab.menuSlot()).hasItem()) {
            drawPartSlotTexture(
                    g,
                    selectedTool.id().getPath(),
                    "head",
                    INPUT_SLOT_X,
                    headTab.y()
            );
        }

        if (!this.menu.getSlot(specialTab.menuSlot()).hasItem()) {
            drawPartSlotTexture(
                    g,
                    selectedTool.id().getPath(),
                    "special",
                    INPUT_SLOT_X,
                    specialTab.y()
            );
        }

        if (!this.menu.getSlot(handleTab.menuSlot()).hasItem()) {
            drawPartSlotTexture(
                    g,
                    selectedTool.id().getPath(),
                    "handle",
                    INPUT_SLOT_X,
                    handleTab.y()
            );
        }
    }

    /**
     * The 18 pixel texture is placed one pixel up and left of the 16 pixel slot so it also covers
     * the slot border.
     */
    private void drawPartSlotTexture(
            GuiGraphics g,
            String toolFolder,
            String partName,
            int x,
            int y
    ) {
        ResourceLocation texture =
                ResourceLocation.fromNamespaceAndPath(
                        "melded",
                        "textures/gui/"
                                + toolFolder
                                + "/"
                                + partName
                                + ".png"
                );

        g.blit(
                texture,
                this.leftPos + x - 1,
                this.topPos + y - 1,
                0,
                0,
                18,
                18,
                18,
                18
        );
    }
    /**
     * Runs on the first tick where the client, player and game mode all exist, and asks the server
     * to switch to the first selectable table tool when the selected tool is locked for this
     * player.
     */
    private void ensureSelectedToolUnlocked() {
        if (this.checkedInitialToolUnlock) {
            return;
        }

        if (this.minecraft == null
                || this.minecraft.player == null
                || this.minecraft.gameMode == null) {
            return;
        }

        MeldedToolType selectedTool = this.menu.getSelectedTool();

        if (selectedTool == null) {
            this.checkedInitialToolUnlock = true;
            return;
        }

        // Marked done before the checks below, so a locked tool with no selectable fallback is not
        // searched again every tick.
        this.checkedInitialToolUnlock = true;

        // Only switch away from the selected tool when the player cannot
        // select it; the first selectable table tool is used instead.
        if (this.menu.canSelectTool(this.minecraft.player, selectedTool)) {
            return;
        }

        MeldedToolType fallbackTool = null;

        for (MeldedToolType candidate : MeldedToolType.tableValues()) {
            if (this.menu.canSelectTool(this.minecraft.player, candidate)) {
                fallbackTool = candidate;
                break;
            }
        }

        if (fallbackTool == null) {
            return;
        }
        // The switch is sent as a container button click carrying the fallback tool's button id.
        this.minecraft.gameMode.handleInventoryButtonClick(
                this.menu.containerId,
                fallbackTool.buttonId()
        );

        // Clearing the trackers makes the following change check see a different tool and rebuild
        // the material list.
        this.lastMaterialToolId = null;
        this.lastUnlockedMaterialTier = Integer.MIN_VALUE;

        // Restores the remembered part tab, or the head tab when the remembered slot matches none.
        this.openMaterialTab = getRememberedMaterialTab();

        refreshVisibleMaterialButtons();
    }

    /**
     * The open tab uses the open texture and width, every other tab the closed ones, each with a
     * highlight variant while hovered.
     */
    private void drawMaterialTabs(GuiGraphics g, int mouseX, int mouseY) {
        for (MaterialTab tab : MATERIAL_TABS) {
            boolean open = tab.equals(this.openMaterialTab);
            boolean hovered = isMouseOverMaterialTab(tab, mouseX, mouseY);
            int width = open ? MATERIAL_OPEN_WIDTH : MATERIAL_CLOSED_WIDTH;
            int x = getMaterialTabX(tab);
            int y = getMaterialTabY(tab);

            ResourceLocation texture;

            if (open) {
                texture = hovered ? MATERIAL_OPEN_HIGHLIGHT : MATERIAL_OPEN;
            } else {
                texture = hovered ? MATERIAL_CLOSED_HIGHLIGHT : MATERIAL_CLOSED;
            }

            g.blit(texture, x, y, 0, 0, width, MATERIAL_HEIGHT, width, MATERIAL_HEIGHT);
        }
    }

    /**
     * Right-aligns the tab one pixel left of the input slot: a closed tab of width 5 starts at x
     * 86 and an open tab of width 8 at x 83, and both end at x 91.
     */
    private int getMaterialTabX(MaterialTab tab) {
        boolean open = tab.equals(this.openMaterialTab);
        int width = open ? MATERIAL_OPEN_WIDTH : MATERIAL_CLOSED_WIDTH;

        return this.leftPos + INPUT_SLOT_X - 1 - width;
    }

    /**
     * Tabs sit 4 pixels below the top of their slot, giving y 46, 64 and 82 for the three slots.
     */
    private int getMaterialTabY(MaterialTab tab) {
        return this.topPos + tab.y() + 4;
    }

    /**
     * Uses the same open or closed width as drawing so the clickable area matches the drawn tab.
     */
    private boolean isMouseOverMaterialTab(MaterialTab tab, double mouseX, double mouseY) {
        boolean open = tab.equals(this.openMaterialTab);
        int width = open ? MATERIAL_OPEN_WIDTH : MATERIAL_CLOSED_WIDTH;
        int x = getMaterialTabX(tab);
        int y = getMaterialTabY(tab);

        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + MATERIAL_HEIGHT;
    }

    /**
     * Left clicks are tested in a fixed order and the first hit consumes the click: challenges
     * button, tool page arrows, material page arrows, part tabs, material buttons, then tool
     * buttons. Anything else, and every other mouse button, goes to the base class for normal slot
     * handling.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (isMouseOverChallengesButton(mouseX, mouseY)) {
                if (this.minecraft != null) {
                    playButtonSound();
                    this.minecraft.setScreen(new MeldedChallengesScreen(this));
                }

                return true;
            }

            // clampToolPage takes its value from menu.getToolPage(), so the page shown follows the
            // menu; the local change made below lasts only until the next clamp.
            clampToolPage();

            if (getToolPageCount() > 1) {
                int previousX = this.leftPos + TOOL_PREVIOUS_X;
                int previousY = this.topPos + TOOL_ARROW_Y;
                int nextX = this.leftPos + TOOL_NEXT_X;
                int nextY = this.topPos + TOOL_ARROW_Y;

                if (this.toolPage > 0 && isInside(mouseX, mouseY, previousX, previousY, MATERIAL_ARROW_WIDTH, MATERIAL_ARROW_HEIGHT)) {
                    // The page change is sent to the server as a container button click with the
                    // menu's previous-page button id; the next-page branch does the same with its
                    // own id.
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, MeldingTableMenu.PREVIOUS_TOOL_PAGE_BUTTON);
                    this.toolPage = Math.max(0, this.toolPage - 1);
                    playButtonSound();
                    return true;
                }

                if (this.toolPage < getToolPageCount() - 1 && isInside(mouseX, mouseY, nextX, nextY, MATERIAL_ARROW_WIDTH, MATERIAL_ARROW_HEIGHT)) {
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, MeldingTableMenu.NEXT_TOOL_PAGE_BUTTON);
                    this.toolPage = Math.min(getToolPageCount() - 1, this.toolPage + 1);
                    playButtonSound();
                    return true;
                }
            }

            if (this.openMaterialTab != null) {
                int previousX = this.leftPos + MATERIAL_PREVIOUS_X;
                int previousY = this.topPos + MATERIAL_PREVIOUS_Y;
                int nextX = this.leftPos + MATERIAL_NEXT_X;
                int nextY = this.topPos + MATERIAL_NEXT_Y;

                // Material paging happens only on the client; the new page is also stored in the
                // static lastMaterialPage, and the buttons are rebuilt at once because
                // containerTick does not track the page.
                if (this.materialPage > 0 && isInside(mouseX, mouseY, previousX, previousY, MATERIAL_ARROW_WIDTH, MATERIAL_ARROW_HEIGHT)) {
                    this.materialPage--;
                    lastMaterialPage = this.materialPage;
                    refreshVisibleMaterialButtons();
                    playButtonSound();
                    return true;
                }

                if (this.materialPage < getMaterialPageCount() - 1 && isInside(mouseX, mouseY, nextX, nextY, MATERIAL_ARROW_WIDTH, MATERIAL_ARROW_HEIGHT)) {
                    this.materialPage++;
                    lastMaterialPage = this.materialPage;
                    refreshVisibleMaterialButtons();
                    playButtonSound();
                    return true;
                }
            }

            for (MaterialTab tab : MATERIAL_TABS) {
                if (!isMouseOverMaterialTab(tab, mouseX, mouseY)) {
                    continue;
                }

                // Clicking the tab that is already open consumes the click without a sound or a
                // rebuild.
                if (tab.equals(this.openMaterialTab)) {
                    return true;
                }

                this.openMaterialTab = tab;
                // Stored statically so the next screen opens on this part tab.
                lastOpenedMaterialSlot = tab.menuSlot();
                refreshVisibleMaterialButtons();
                playButtonSound();
                return true;
            }

            for (MaterialButton materialButton : this.visibleMaterialButtons) {
                if (!isMouseOverMaterialButton(materialButton, mouseX, mouseY)) {
                    continue;
                }

                // Locked material buttons also consume the click and play the sound, though
                // handleMaterialButtonClick sends nothing for them.
                handleMaterialButtonClick(materialButton);
                playButtonSound();
                return true;
            }

            for (ToolButton toolButton : getVisibleToolButtons()) {
                if (!isMouseOverToolButton(toolButton, mouseX, mouseY)) {
                    continue;
                }

                // Without a client, player or game mode the click is still consumed but does
                // nothing.
                if (this.minecraft != null
                        && this.minecraft.player != null
                        && this.minecraft.gameMode != null) {
                    // A click on a locked tool is consumed without a sound.
                    if (!this.menu.canSelectTool(
                            this.minecraft.player,
                            toolButton.tool()
                    )) {
                        return true;
                    }

                    int toolButtonId = toolButton.tool().buttonId();

                    playButtonSound();

                    this.minecraft.gameMode.handleInventoryButtonClick(
                            this.menu.containerId,
                            toolButtonId
                    );

                    // Forces containerTick to rebuild the material list on its next run; it
                    // rebuilds again once the selected tool reported by the menu changes.
                    this.lastMaterialToolId = null;
                    this.lastUnlockedMaterialTier = Integer.MIN_VALUE;

                    return true;
                }

                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Shows the hovered tool's translated name, its description when one is translated, and a red
     * locked line when the player cannot select it. Returning true tells render that a tooltip was
     * drawn, so no other tooltip is tried.
     */
    private boolean renderToolButtonTooltip(
            GuiGraphics g,
            int mouseX,
            int mouseY
    ) {
        if (this.minecraft == null || this.minecraft.player == null) {
            return false;
        }

        for (ToolButton button : getVisibleToolButtons()) {
            if (!isMouseOverToolButton(button, mouseX, mouseY)) {
                continue;
            }

            MeldedToolType toolType = button.tool();
            ResourceLocation toolId = toolType.id();

            boolean unlocked =
                    this.menu.canSelectTool(
                            this.minecraft.player,
                            toolType
                    );

            // The name key is built as tool.<namespace>.<path>, and the description key adds
            // .description to it.
            String nameKey =
                    "tool."
                            + toolId.getNamespace()
                            + "."
                            + toolId.getPath();

            String descriptionKey = nameKey + ".description";

            List<Component> tooltip = new ArrayList<>();

            tooltip.add(
                    Component.translatable(nameKey)
                            .withStyle(
                                    unlocked
                                            ? ChatFormatting.WHITE
                                            : ChatFormatting.DARK_GRAY
                            )
            );

            Component description =
                    Component.translatable(descriptionKey);

            // Only show the description line when a translation exists.
            if (!description.getString()
                    .equals(descriptionKey)) {
                tooltip.add(
                        description.copy()
                                .withStyle(
                                        unlocked
                                                ? ChatFormatting.GRAY
                                                : ChatFormatting.DARK_GRAY
                                )
                );
            }

            if (!unlocked) {
                // The locked line reuses the material locked translation key.
                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.material.locked"
                        ).withStyle(ChatFormatting.RED)
                );
            }

            g.renderTooltip(
                    this.font,
                    tooltip,
                    Optional.empty(),
                    mouseX,
                    mouseY
            );

            return true;
        }

        return false;
    }

    /**
     * Asks the server to move a matching ingredient from the player's inventory into the open part
     * slot. Nothing is sent when no tab is open, the material is locked or not in the registry, or
     * no inventory item fits, and the packet carries only the ingredient's item registry id, not
     * its components or count.
     */
    private void handleMaterialButtonClick(MaterialButton button) {
        if (this.openMaterialTab == null) {
            return;
        }

        if (button.locked()) {
            return;
        }

        if (this.minecraft == null || this.minecraft.player == null) {
            return;
        }

        ToolMaterialDefinition definition =
                ToolMaterialRegistry.get(button.materialId());

        if (definition == null) {
            return;
        }

        ItemStack ingredient =
                findAutofillIngredient(definition, getOpenMaterialSlot());

        if (ingredient.isEmpty()) {
            return;
        }

        ResourceLocation ingredientItemId =
                BuiltInRegistries.ITEM.getKey(
                        ingredient.getItem()
                );

        PacketDistributor.sendToServer(
                new AutofillMaterialPacket(
                        this.menu.containerId,
                        getOpenMaterialSlot(),
                        button.materialId(),
                        ingredientItemId
                )
        );
    }

    /**
     * Returns the first stack in the player's main inventory list that may go into the target slot
     * for this material, or EMPTY. The result is the inventory's own stack, and the caller only
     * reads its item from it.
     */
    private ItemStack findAutofillIngredient(
            ToolMaterialDefinition definition,
            int targetSlot
    ) {
        if (this.minecraft == null || this.minecraft.player == null) {
            return ItemStack.EMPTY;
        }

        ItemStack existing =
                this.menu.getSlot(targetSlot).getItem();

        // When the target slot already holds an item, only more of that
        // exact item is offered, and only if it matches this material.
        if (!existing.isEmpty()) {
            if (!definition.matches(existing)) {
                return ItemStack.EMPTY;
            }

            // The match needs both the same item and the same components, so a stack of the same
            // item with different data is passed over.
            for (ItemStack stack : this.minecraft.player.getInventory().items) {
                if (ItemStack.isSameItemSameComponents(stack, existing)) {
                    return stack;
                }
            }

            return ItemStack.EMPTY;
        }

        // Slot is empty: pick whatever item from the player's inventory
        // resolves to this material.
        for (ItemStack stack : this.minecraft.player.getInventory().items) {
            if (stack.isEmpty()) {
                continue;
            }

            if (definition.matches(stack)) {
                return stack;
            }
        }

        return ItemStack.EMPTY;
    }

    /**
     * Collects one stack of every registered item the material accepts, in registry order, to
     * cycle as the button icon; a material that matches nothing gets a barrier icon. Since this
     * scans the whole item registry for each material, it runs only during a rebuild, not every
     * frame.
     */
    private List<ItemStack> getMaterialIcons(
            ResolvedToolMaterial material
    ) {
        ToolMaterialDefinition definition = material.definition();
        List<ItemStack> icons = new ArrayList<>();

        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) {
                continue;
            }

            ItemStack candidate = new ItemStack(item);

            if (!definition.matches(candidate)) {
                continue;
            }

            candidate.setCount(1);

            icons.add(candidate);
        }

        if (icons.isEmpty()) {
            return List.of(new ItemStack(Items.BARRIER));
        }

        // The returned list cannot be modified, so a button's icon list stays as built.
        return List.copyOf(icons);
    }

    /**
     * Unhovered buttons, and buttons with a single icon, show the first icon. A hovered button
     * shows icon floorMod(gameTime / 20, size): with 3 icons, game time 130 gives cycle 6 and
     * index 0, and 150 gives cycle 7 and index 1.
     */
    private ItemStack getMaterialIcon(MaterialButton button, boolean hovered) {
        List<ItemStack> icons = button.icons();

        if (icons.isEmpty()) {
            return new ItemStack(Items.BARRIER);
        }

        if (!hovered || icons.size() == 1) {
            return icons.get(0);
        }

        // Without a level there is no game time to cycle on, so the first icon is used.
        if (this.minecraft == null || this.minecraft.level == null) {
            return icons.get(0);
        }

        long cycle = this.minecraft.level.getGameTime() / MATERIAL_ICON_CYCLE_TICKS;
        int index = Math.floorMod(cycle, icons.size());

        return icons.get(index);
    }

    /**
     * Maps the tab's menu slot to its part; any other slot gives null, which every caller treats
     * as nothing to show.
     */
    private ToolPartType getPartForMenuSlot(int menuSlot) {
        if (menuSlot == 0) {
            return ToolPartType.HEAD;
        }

        if (menuSlot == 1) {
            return ToolPartType.SPECIAL;
        }

        if (menuSlot == 2) {
            return ToolPartType.HANDLE;
        }

        return null;
    }

    /**
     * Locked materials are drawn darkened and get the dimmer hover fill; the fill is drawn after
     * the item so it lightens the icon itself.
     */
    private void drawMaterialButtons(GuiGraphics g, int mouseX, int mouseY) {
        for (MaterialButton button : this.visibleMaterialButtons) {
            int x = this.leftPos + button.x();
            int y = this.topPos + button.y();

            boolean hovered = isMouseOverMaterialButton(button, mouseX, mouseY);
            ItemStack icon = getMaterialIcon(button, hovered);

            if (button.locked()) {
                g.setColor(0.15F, 0.15F, 0.15F, 1.0F);
                g.renderItem(icon, x, y);
                g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                g.renderItem(icon, x, y);
            }

            if (hovered) {
                g.fill(
                        x,
                        y,
                        x + MATERIAL_BUTTON_SIZE,
                        y + MATERIAL_BUTTON_SIZE,
                        button.locked() ? 0x20FFFFFF : 0x40FFFFFF
                );
            }
        }
    }

    private void drawChallengesButton(
            GuiGraphics g,
            int mouseX,
            int mouseY
    ) {
        boolean hovered =
                isMouseOverChallengesButton(mouseX, mouseY);

        ResourceLocation texture =
                hovered
                        ? CHALLENGES_BUTTON_HIGHLIGHT
                        : CHALLENGES_BUTTON;

        g.blit(
                texture,
                this.leftPos + CHALLENGES_BUTTON_X,
                this.topPos + CHALLENGES_BUTTON_Y,
                0,
                0,
                CHALLENGES_BUTTON_WIDTH,
                CHALLENGES_BUTTON_HEIGHT,
                CHALLENGES_BUTTON_WIDTH,
                CHALLENGES_BUTTON_HEIGHT
        );
    }

    private boolean isMouseOverMaterialButton(MaterialButton button, double mouseX, double mouseY) {
        int x = this.leftPos + button.x();
        int y = this.topPos + button.y();

        return mouseX >= x
                && mouseX < x + MATERIAL_BUTTON_SIZE
                && mouseY >= y
                && mouseY < y + MATERIAL_BUTTON_SIZE;
    }

    private void playButtonSound() {
        if (this.minecraft == null) {
            return;
        }

        this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Matches by identity against the current page's buttons, so a tool on another page gives
     * null.
     */
    private ToolButton getButtonForTool(MeldedToolType tool) {
        for (ToolButton button : getVisibleToolButtons()) {
            if (button.tool() == tool) {
                return button;
            }
        }

        return null;
    }
    /**
     * Copies the tool page from the menu whenever the screen is set up, clamped into range.
     */
    @Override
    protected void init() {
        super.init();

        this.toolPage = this.menu.getToolPage();
        clampToolPage();
    }

    /**
     * Ceiling division over the table tools with at least one page: 9 tools give (9 + 6) / 7 = 2
     * pages.
     */
    private int getToolPageCount() {
        int toolCount = MeldedToolType.tableValues().length;

        return Math.max(
                1,
                (toolCount + TOOLS_PER_PAGE - 1)
                        / TOOLS_PER_PAGE
        );
    }

    /**
     * The page always comes from the menu, clamped so that a menu page beyond the last page shows
     * the last one and a negative page shows the first.
     */
    private void clampToolPage() {
        this.toolPage =
                Math.max(
                        0,
                        Math.min(
                                this.menu.getToolPage(),
                                getToolPageCount() - 1
                        )
                );
    }

    /**
     * Builds the buttons for the current tool page on every call, laid out left to right 16 pixels
     * apart: on page 1 with 9 tools, tools 7 and 8 sit at x 15 and 31.
     */
    private List<ToolButton> getVisibleToolButtons() {
        clampToolPage();

        MeldedToolType[] tools =
                MeldedToolType.tableValues();

        int start = this.toolPage * TOOLS_PER_PAGE;
        int end = Math.min(start + TOOLS_PER_PAGE, tools.length);

        // Empty when the clamped page has no tools, which can only happen with no table tools at
        // all.
        if (start >= end) {
            return List.of();
        }

        List<ToolButton> buttons =
                new ArrayList<>(end - start);

        for (int index = start; index < end; index++) {
            buttons.add(
                    new ToolButton(
                            tools[index],
                            TOOL_ROW_START_X + ((index - start) * TOOL_BUTTON_SIZE),
                            TOOL_ROW_Y
                    )
            );
        }

        return buttons;
    }

    /**
     * Unlike the material pager, the tool arrows are not drawn at all when there is only one page.
     */
    private void drawToolPageControls(
            GuiGraphics g,
            int mouseX,
            int mouseY
    ) {
        clampToolPage();

        int pageCount = getToolPageCount();

        if (pageCount <= 1) {
            return;
        }

        int previousX = this.leftPos + TOOL_PREVIOUS_X;
        int previousY = this.topPos + TOOL_ARROW_Y;
        int nextX = this.leftPos + TOOL_NEXT_X;
        int nextY = this.topPos + TOOL_ARROW_Y;

        boolean previousHovered =
                this.toolPage > 0
                        && isInside(
                        mouseX,
                        mouseY,
                        previousX,
                        previousY,
                        MATERIAL_ARROW_WIDTH,
                        MATERIAL_ARROW_HEIGHT
                );

        boolean nextHovered =
                this.toolPage < pageCount - 1
                        && isInside(
                        mouseX,
                        mouseY,
                        nextX,
                        nextY,
                        MATERIAL_ARROW_WIDTH,
                        MATERIAL_ARROW_HEIGHT
                );

        g.blit(
                previousHovered
                        ? MATERIAL_PREVIOUS_HIGHLIGHT
                        : MATERIAL_PREVIOUS,
                previousX,
                previousY,
                0,
                0,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT
        );

        g.blit(
                nextHovered
                        ? MATERIAL_NEXT_HIGHLIGHT
                        : MATERIAL_NEXT,
                nextX,
                nextY,
                0,
                0,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT,
                MATERIAL_ARROW_WIDTH,
                MATERIAL_ARROW_HEIGHT
        );
    }

    /**
     * Left empty so the base class's title and inventory labels are not drawn over the panel.
     */
    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
    }

    /**
     * Tooltip priority is tool button, material button, empty part slot, empty output slot, then
     * the standard tooltip for the slot under the mouse; only the first one that applies is shown.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        if (renderToolButtonTooltip(g, mouseX, mouseY)) {
            return;
        }

        MaterialButton hoveredMaterial = getHoveredMaterialButton(mouseX, mouseY);

        if (hoveredMaterial != null) {
            renderMaterialButtonTooltip(g, hoveredMaterial, mouseX, mouseY);
            return;
        }

        if (renderPartSlotTooltip(g, mouseX, mouseY)) {
            return;
        }

        if (renderOutputSlotTooltip(g, mouseX, mouseY)) {
            return;
        }

        renderTooltip(g, mouseX, mouseY);
    }

    /**
     * Explains the empty result slot, menu slot 3 at offset 129, 60; once it holds an item, the
     * standard item tooltip is used instead.
     */
    private boolean renderOutputSlotTooltip(
            GuiGraphics g,
            int mouseX,
            int mouseY
    ) {
        int slotX = this.leftPos + 129;
        int slotY = this.topPos + 60;

        if (!isInside(mouseX, mouseY, slotX, slotY, 16, 16)) {
            return false;
        }

        if (this.menu.getSlot(3).hasItem()) {
            return false;
        }

        List<Component> tooltip = List.of(
                Component.translatable(
                        "tooltip.melded.output_slot"
                ).withStyle(ChatFormatting.GRAY)
        );

        g.renderTooltip(
                this.font,
                tooltip,
                Optional.empty(),
                mouseX,
                mouseY
        );

        return true;
    }

    /**
     * Returning false for a filled slot lets render move on to the output check and then to the
     * standard item tooltip.
     */
    private boolean renderPartSlotTooltip(
            GuiGraphics g,
            int mouseX,
            int mouseY
    ) {
        for (MaterialTab tab : MATERIAL_TABS) {
            int slotX = this.leftPos + INPUT_SLOT_X;
            int slotY = this.topPos + tab.y();

            if (!isInside(mouseX, mouseY, slotX, slotY, 16, 16)) {
                continue;
            }

            if (this.menu.getSlot(tab.menuSlot()).hasItem()) {
                return false;
            }

            ToolPartType part =
                    getPartForMenuSlot(tab.menuSlot());

            if (part == null) {
                return false;
            }

            List<Component> tooltip =
                    createPartSlotTooltip(part);

            g.renderTooltip(
                    this.font,
                    tooltip,
                    Optional.empty(),
                    mouseX,
                    mouseY
            );

            return true;
        }

        return false;
    }

    /**
     * Each part gets a white name and grey description, then its stats line while Shift is held or
     * a hold-Shift hint otherwise, and every tooltip ends with the click-the-tab hint.
     */
    private List<Component> createPartSlotTooltip(
            ToolPartType part
    ) {
        List<Component> tooltip = new ArrayList<>();

        switch (part) {
            case HEAD -> {
                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.part.head"
                        ).withStyle(ChatFormatting.WHITE)
                );

                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.part.head.description"
                        ).withStyle(ChatFormatting.GRAY)
                );

                if (hasShiftDown()) {
                    tooltip.add(
                            Component.translatable(
                                    "tooltip.melded.part.head.stats"
                            ).withStyle(ChatFormatting.DARK_GRAY)
                    );
                } else {
                    tooltip.add(
                            Component.translatable(
                                    "tooltip.melded.hold_shift_part"
                            ).withStyle(ChatFormatting.DARK_GRAY)
                    );
                }
            }

            case SPECIAL -> {
                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.part.special"
                        ).withStyle(ChatFormatting.WHITE)
                );

                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.part.special.description"
                        ).withStyle(ChatFormatting.GRAY)
                );

                if (hasShiftDown()) {
                    tooltip.add(
                            Component.translatable(
                                    "tooltip.melded.part.special.stats"
                            ).withStyle(ChatFormatting.DARK_GRAY)
                    );
                } else {
                    tooltip.add(
                            Component.translatable(
                                    "tooltip.melded.hold_shift_part"
                            ).withStyle(ChatFormatting.DARK_GRAY)
                    );
                }
            }

            case HANDLE -> {
                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.part.handle"
                        ).withStyle(ChatFormatting.WHITE)
                );

                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.part.handle.description"
                        ).withStyle(ChatFormatting.GRAY)
                );

                if (hasShiftDown()) {
                    tooltip.add(
                            Component.translatable(
                                    "tooltip.melded.part.handle.stats"
                            ).withStyle(ChatFormatting.DARK_GRAY)
                    );
                } else {
                    tooltip.add(
                            Component.translatable(
                                    "tooltip.melded.hold_shift_part"
                            ).withStyle(ChatFormatting.DARK_GRAY)
                    );
                }
            }

            default -> {
            }
        }

        tooltip.add(
                Component.translatable(
                        "tooltip.melded.part.click_tab"
                ).withStyle(ChatFormatting.DARK_GRAY)
        );

        return tooltip;
    }

    /**
     * Static so it can run in the field initializer; a remembered slot that matches no tab falls
     * back to the head tab.
     */
    private static MaterialTab getRememberedMaterialTab() {
        for (MaterialTab tab : MATERIAL_TABS) {
            if (tab.menuSlot() == lastOpenedMaterialSlot) {
                return tab;
            }
        }

        return MATERIAL_TABS.get(0);
    }

    /**
     * The title uses the icon currently shown, so while hovering it names whichever matching item
     * is cycled in. A locked material shows only its name, its tier and a reason: a red locked
     * line plus the required tier when its tier is above the player's unlocked tier, otherwise a
     * challenge hint when it needs an unlock, otherwise nothing more.
     */
    private void renderMaterialButtonTooltip(
            GuiGraphics g,
            MaterialButton button,
            int mouseX,
            int mouseY
    ) {
        MeldedToolType selectedTool = this.menu.getSelectedTool();

        if (selectedTool == null) {
            return;
        }

        if (this.openMaterialTab == null) {
            return;
        }

        ResourceLocation toolId = selectedTool.id();
        ToolPartType part = getPartForMenuSlot(getOpenMaterialSlot());

        ToolMaterialDefinition material = ToolMaterialRegistry.get(button.materialId());

        if (toolId == null || part == null || material == null) {
            return;
        }

        List<Component> tooltip = new ArrayList<>();

        tooltip.add(
                getMaterialIcon(button, true)
                        .getHoverName()
                        .copy()
                        .withStyle(
                                button.locked()
                                        ? ChatFormatting.DARK_GRAY
                                        : ChatFormatting.WHITE
                        )
        );

        tooltip.add(
                Component.translatable(
                        "tooltip.melded.material.tier",
                        material.tier()
                ).withStyle(ChatFormatting.GRAY)
        );

        // With an unlocked tier of 2, a tier 3 material is locked by tier, while a tier 2 material
        // can be locked only by its unlock requirement.
        boolean tierUnlocked = material.tier() <= this.menu.getUnlockedMaterialTier();
        boolean requiresMaterialChallenge =
                material.requiresUnlock();

        if (button.locked()) {
            if (!tierUnlocked) {
                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.material.locked"
                        ).withStyle(ChatFormatting.RED)
                );

                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.material.requires_tier",
                                material.tier()
                        ).withStyle(ChatFormatting.DARK_GRAY)
                );
            } else if (requiresMaterialChallenge) {
                tooltip.add(
                        Component.translatable(
                                "tooltip.melded.material.requires_challenge"
                        ).withStyle(ChatFormatting.DARK_GRAY)
                );
            }

            g.renderTooltip(
                    this.font,
                    tooltip,
                    Optional.empty(),
                    mouseX,
                    mouseY
            );

            return;
        }

        // The amount of this material needed for the selected tool and the open part.
        int requiredCount =
                material.countFor(toolId, part);

        tooltip.add(
                Component.translatable(
                        "tooltip.melded.material.required",
                        requiredCount
                ).withStyle(ChatFormatting.GRAY)
        );

        tooltip.add(Component.empty());

        tooltip.add(
                Component.translatable(
                        "tooltip.melded.material.stats"
                ).withStyle(ChatFormatting.WHITE)
        );

        // Stat lines are computed for the menu's active tool id, while the required count above
        // uses the selected tool's id.
        addMaterialStatLines(tooltip, material, part);
        addMaterialModifierLines(tooltip, material, part);

        g.renderTooltip(
                this.font,
                tooltip,
                Optional.empty(),
                mouseX,
                mouseY
        );
    }

    /**
     * Grid cells are 16 pixels apart and 16 pixels wide with half-open bounds, so they never
     * overlap and at most one button is hovered.
     */
    private MaterialButton getHoveredMaterialButton(double mouseX, double mouseY) {
        for (MaterialButton button : this.visibleMaterialButtons) {
            if (isMouseOverMaterialButton(button, mouseX, mouseY)) {
                return button;
            }
        }

        return null;
    }

    /**
     * Rebuilds the sorted material list for the selected tool and open part, then the button grid
     * for the current page. With no tool, no tool id or an unknown part, both lists are emptied so
     * nothing is drawn or clickable.
     */
    private void refreshVisibleMaterialButtons() {
        MeldedToolType selectedTool =
                this.menu.getSelectedTool();

        if (selectedTool == null) {
            this.visibleMaterials = List.of();
            this.visibleMaterialButtons = List.of();

            return;
        }

        ResourceLocation toolId = selectedTool.id();

        if (toolId == null) {
            this.visibleMaterials = List.of();
            this.visibleMaterialButtons = List.of();

            return;
        }

        // Makes sure getOpenMaterialSlot below has a tab to read.
        if (this.openMaterialTab == null) {
            this.openMaterialTab =
                    getRememberedMaterialTab();
        }

        ToolPartType part =
                getPartForMenuSlot(getOpenMaterialSlot());

        if (part == null) {
            this.visibleMaterials = List.of();
            this.visibleMaterialButtons = List.of();

            return;
        }

        // Unlocked first, then by tier, materials usable for every part,
        // no unlock requirement, part mask and finally id.
        List<ResolvedToolMaterial> validMaterials =
                ToolMaterialRegistry.getValidForPart(toolId, part).stream()
                        .sorted(
                                Comparator
                                        .comparing((ResolvedToolMaterial material) ->
                                                !this.menu.isMaterialUnlocked(
                                                        material.definition()
                                                )
                                        )
                                        .thenComparingInt(material -> material.definition().tier())
                                        .thenComparing(material -> {
                                            // Boolean keys sort false before true, so this key
                                            // puts materials usable for all three parts of this
                                            // tool first, and the next one puts materials with no
                                            // unlock requirement first.
                                            ToolMaterialDefinition definition = material.definition();

                                            boolean head = definition.canUseFor(toolId, ToolPartType.HEAD);
                                            boolean special = definition.canUseFor(toolId, ToolPartType.SPECIAL);
                                            boolean handle = definition.canUseFor(toolId, ToolPartType.HANDLE);

                                            return !head || !special || !handle;
                                        })
                                        .thenComparing(material ->
                                                material.definition().requiresUnlock()
                                        )
                                        .thenComparingInt(material -> {
                                            ToolMaterialDefinition definition = material.definition();

                                            // Bitmask of usable parts, head 1, special 2 and
                                            // handle 4: a head and handle material gives 5 and
                                            // sorts after a head-only material with 1.
                                            int parts = 0;

                                            if (definition.canUseFor(toolId, ToolPartType.HEAD)) {
                                                parts |= 1;
                                            }

                                            if (definition.canUseFor(toolId, ToolPartType.SPECIAL)) {
                                                parts |= 2;
                                            }

                                            if (definition.canUseFor(toolId, ToolPartType.HANDLE)) {
                                                parts |= 4;
                                            }

                                            return parts;
                                        })
                                        .thenComparing(material ->
                                                material.id().toString()
                                        )
                        )
                        .toList();

        this.visibleMaterials =
                List.copyOf(validMaterials);

        // The first rebuild restores the remembered page; later rebuilds keep the current one.
        if (!this.materialPageRestored) {
            this.materialPage = lastMaterialPage;
            this.materialPageRestored = true;
        }

        // Clamping once the new list is known keeps the start index in range: a remembered page 3
        // with 20 materials, which is two pages, becomes page 1.
        clampMaterialPage();

        int start =
                getMaterialPageStart();

        int end =
                getMaterialPageEnd();

        List<MaterialButton> buttons =
                new ArrayList<>();

        for (int materialIndex = start;
             materialIndex < end;
             materialIndex++) {
            ResolvedToolMaterial material =
                    this.visibleMaterials.get(materialIndex);

            List<ItemStack> icons =
                    getMaterialIcons(material);

            // Grid position comes from the index within this page: index 7 gives column 7 % 3 = 1
            // and row 7 / 3 = 2, so x 10 + 16 = 26 and y 30 + 32 = 62.
            int pageIndex =
                    materialIndex - start;

            int column =
                    pageIndex %
                            MATERIAL_GRID_COLUMNS;

            int row =
                    pageIndex /
                            MATERIAL_GRID_COLUMNS;

            // The locked state is taken from the menu at rebuild time, and containerTick rebuilds
            // whenever the unlocked tier changes.
            boolean locked =
                    !this.menu.isMaterialUnlocked(
                            material.definition()
                    );

            buttons.add(
                    new MaterialButton(
                            material.id(),
                            icons,
                            material.definition().tier(),
                            locked,
                            MATERIAL_GRID_X
                                    + column *
                                    MATERIAL_BUTTON_SIZE,
                            MATERIAL_GRID_Y
                                    + row *
                                    MATERIAL_BUTTON_SIZE
                    )
            );
        }

        this.visibleMaterialButtons =
                List.copyOf(buttons);
    }
    /**
     * Passes the menu's active tool id so the stat lines describe that tool.
     */
    private void addMaterialStatLines(
            List<Component> tooltip,
            ToolMaterialDefinition material,
            ToolPartType part
    ) {
        MaterialInfoFormatter.addStatLines(
                tooltip,
                material,
                this.menu.getActiveToolId(),
                part
        );
    }

    /**
     * Modifier lines are built from the material and part only, without any tool id.
     */
    private void addMaterialModifierLines(
            List<Component> tooltip,
            ToolMaterialDefinition material,
            ToolPartType part
    ) {
        MaterialInfoFormatter.addModifierLines(
                tooltip,
                material,
                part
        );
    }

    private Component materialStatLine(
            String translationKey,
            String value
    ) {
        return Component.literal("  ").append(
                Component.translatable(translationKey)
                        .withStyle(ChatFormatting.GRAY)
        ).append(
                Component.literal(": ")
                        .withStyle(ChatFormatting.DARK_GRAY)
        ).append(
                Component.literal(value)
                        .withStyle(ChatFormatting.WHITE)
        );
    }

    private String signedInteger(int value) {
        if (value > 0) {
            return "+" + value;
        }

        return Integer.toString(value);
    }

    private String signedNumber(double value) {
        if (value > 0.0D) {
            return "+" + formatNumber(value);
        }

        return formatNumber(value);
    }

    private String signedPercentage(double value) {
        if (value > 0.0D) {
            return "+" + formatPercentage(value);
        }

        return formatPercentage(value);
    }

    private String multiplierNumber(double value) {
        return "×" + formatNumber(value);
    }

    private String formatPercentage(double value) {
        return formatNumber(value * 100.0D) + "%";
    }

    private String formatNumber(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.00001D) {
            return Long.toString(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.2f", value);
    }

    private boolean hasOpenMaterialTab() {
        return true;
    }

    /**
     * Needs openMaterialTab to be set; each caller shown either checks it for null or assigns it
     * first.
     */
    private int getOpenMaterialSlot() {
        return this.openMaterialTab.menuSlot();
    }

    private MaterialTab getOpenMaterialTab() {
        return this.openMaterialTab;
    }

    /**
     * One grid cell as built by a rebuild: material id, its cycling icons, tier, locked state at
     * that time and its offset from the panel corner.
     */
    private record MaterialButton(
            ResourceLocation materialId,
            List<ItemStack> icons,
            int tier,
            boolean locked,
            int x,
            int y
    ) {
    }

    /**
     * One tool-row cell with its offset from the panel corner, built anew on each
     * getVisibleToolButtons call.
     */
    private record ToolButton(
            MeldedToolType tool,
            int x,
            int y
    ) {
    }
    /**
     * menuSlot is both the menu slot index and the value remembered in lastOpenedMaterialSlot; y
     * is that slot's top offset.
     */
    private record MaterialTab(int menuSlot, int y) {
    }
}
