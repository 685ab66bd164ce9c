/*
 * Exercises hit modifiers on wooden swords, each built with a special part for one modifier, by
 * having Dev or Rival attack a zombie or the other player and advancing the integrated server tick
 * by tick. boot starts the client and server once, adds the second player Rival, and sets Dev's
 * food level to 17. ready resets both players, equips the tool, runs 20 ticks so the next swing is
 * fully charged, and spawns a fresh zombie two blocks east of Dev. clearMobs discards every
 * non-player entity after each test, so a test never finds mobs left by another. Effects with a
 * duration are checked on the tick before and the tick on which they end.
 */
package jf.crimson.melded.modifier.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import jf.crimson.melded.BuiltTools;
import jf.crimson.melded.ModifierMaterials;
import jf.crimson.melded.client.item.UnwieldySelfHitAnimationState;
import jf.crimson.melded.mixin.EnchantmentHelperLuckyMixin;
import jf.crimson.melded.mixin.LivingEntityAttunedDamageMixin;
import jf.crimson.melded.mixin.ServerPlayerGameModeSharpenedMixin;
import jf.crimson.melded.modifier.impl.AttunedModifier;
import jf.crimson.melded.modifier.impl.BleedingModifier;
import jf.crimson.melded.modifier.impl.BlessingModifier;
import jf.crimson.melded.modifier.impl.BouncyModifier;
import jf.crimson.melded.modifier.impl.CarrierModifier;
import jf.crimson.melded.modifier.impl.ConductiveModifier;
import jf.crimson.melded.modifier.impl.HarvestModifier;
import jf.crimson.melded.modifier.impl.LacerationModifier;
import jf.crimson.melded.modifier.impl.LeechingModifier;
import jf.crimson.melded.modifier.impl.LuckyModifier;
import jf.crimson.melded.modifier.impl.ResistantModifier;
import jf.crimson.melded.modifier.impl.ReversalModifier;
import jf.crimson.melded.modifier.impl.SharpenedModifier;
import jf.crimson.melded.modifier.impl.SilkyModifier;
import jf.crimson.melded.modifier.impl.SiphonModifier;
import jf.crimson.melded.modifier.impl.SlippingModifier;
import jf.crimson.melded.modifier.impl.SmeltingModifier;
import jf.crimson.melded.modifier.impl.SplittingModifier;
import jf.crimson.melded.modifier.impl.StickyModifier;
import jf.crimson.melded.modifier.impl.TakedownModifier;
import jf.crimson.melded.modifier.impl.UnwieldyModifier;
import jf.crimson.melded.modifier.impl.UppercutModifier;
import jf.crimson.melded.modifier.impl.VaultingModifier;
import jf.crimson.melded.modifier.state.ConductiveToolState;
import jf.crimson.melded.registry.ModDamageTypes;
import jf.crimson.melded.tool.MeldedToolType;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hit modifiers on wooden swords built at the table: Dev (the local player) hits a zombie two blocks east with a
 * fully charged swing (4 damage) and the modifier's handlers act through the host's events and ticks.
 */
class HitModifierEventsTest {
    /**
     * JUnit fills this static directory before the BeforeAll method runs, and it becomes the
     * folder the client starts its world in.
     */
    @TempDir
    static Path world;
    static Minecraft minecraft;
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer dev;
    /**
     * A second server player, so tests can have one player attack the other; it lives in the same
     * level as Dev.
     */
    static ServerPlayer rival;

    @BeforeAll
    static void boot() {
        minecraft = Main.startClient(world, "Dev");
        server = minecraft.getSingleplayerServer();
        dev = server.getPlayerList().getPlayerByName("Dev");
        level = dev.serverLevel();
        // Rival gets a random UUID and is then added through the player list, as with a joining
        // player.
        rival = new ServerPlayer(server, level, UUID.randomUUID(), "Rival");
        server.getPlayerList().placeNewPlayer(rival);
        dev.getFoodData().setFoodLevel(17); // no natural regeneration in the way
    }

    @AfterEach
    void clearMobs() {
        // Every entity that is not a Player is discarded, so zombies, hoglins and items from one
        // test can be neither hit nor seen by the next, while Dev and Rival stay.
        level.getAllEntities().stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
    }

    static ItemStack sword(ResourceLocation modifier, int modifierLevel) {
        // Every sword is built at the same table position from two oak planks as head, the special
        // part at the requested level and one stick.
        return BuiltTools.build(dev, new BlockPos(0, 64, -8), MeldedToolType.SWORD, new ItemStack(Items.OAK_PLANKS, 2),
                ModifierMaterials.special(modifier, modifierLevel), new ItemStack(Items.STICK));
    }

    static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        // The mob is positioned at y 64 and flagged on the ground before it is added to the level.
        T mob = type.create(level);
        mob.setPos(x, 64.0, z);
        mob.setOnGround(true);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Dev stands at the origin holding the tool, charged for a full swing; a zombie stands two blocks east. */
    static Zombie ready(ServerPlayer player, ItemStack tool) {
        // Both Dev and the tool holder are reset to 20 health, 300 air, no motion and on the
        // ground; when the holder is Dev, the same player is simply reset twice.
        for (ServerPlayer each : new ServerPlayer[] {dev, player}) {
            each.setHealth(20.0F);
            each.setAirSupply(300);
            each.setDeltaMovement(Vec3.ZERO);
            each.setOnGround(true);
        }
        // Only Dev is moved back to the origin; when Rival holds the tool it stays where it is
        // unless the test moves it.
        dev.setPos(0.5, 64.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, tool);
        // Twenty ticks let the attack cooldown fill, so the next attack is a full 4-damage swing;
        // the zombie is spawned afterwards, so it is still exactly at x 2.5 when the test begins.
        ticks(20);
        return spawn(EntityType.ZOMBIE, 2.5, 0.5);
    }

    static Zombie ready(ItemStack tool) {
        return ready(dev, tool);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // The supplier always reports time left, so each call runs one whole server tick.
            server.tickServer(() -> true);
        }
    }

    @Test
    void attunedDamageComesFromDataAndAnAttunedSwordHitsWithIt() {
        ItemStack tool = sword(AttunedModifier.ID, 1);
        Zombie zombie = ready(tool);
        // The damage type the (unwoven) mixin looks up on every Attuned hit is loaded from data/melded/damage_type.
        var attuned = zombie.level().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(ModDamageTypes.ATTUNED);
        // The registered type is expected to carry message id melded.attuned and exhaustion 0.1.
        assertEquals(new DamageType("melded.attuned", 0.1F), attuned.value());
        // A 4-damage attuned hit from Dev takes the zombie from 20 to 16 health.
        assertTrue(zombie.hurt(new DamageSource(attuned, dev, dev), 4.0F));
        assertEquals(16.0F, zombie.getHealth());
    }

    @Test
    void bleedingStopsTheTargetsHealingForFourSecondsAtLevelOne() {
        Zombie zombie = ready(sword(BleedingModifier.ID, 1));
        dev.attack(zombie);
        // After the 4-damage hit the zombie has 16; for 79 ticks a heal of 4 is blocked, and on
        // tick 80, four seconds at 20 ticks a second, the same heal takes it back to 20.
        ticks(79);
        zombie.heal(4.0F);
        assertEquals(16.0F, zombie.getHealth());
        ticks(1);
        zombie.heal(4.0F);
        assertEquals(20.0F, zombie.getHealth());
    }

    @Test
    void blessingHurtsTheUndeadMoreAndHealsFriendsInsteadOfHurtingThem() {
        ItemStack tool = sword(BlessingModifier.ID, 1);
        Zombie zombie = ready(tool);
        dev.attack(zombie);
        // Blessing adds a quarter against the undead: 4 × 1.25 = 5, leaving the zombie at 15.
        assertEquals(20.0F - 4.0F * 1.25F, zombie.getHealth());
        int wear = tool.getDamageValue();
        rival.setHealth(10.0F);
        // Another 20 ticks recharge the swing before Dev hits Rival.
        ticks(20);
        dev.attack(rival);
        // Rival at 10 health is healed by half the damage, 4 × 0.5 = 2, reaching 12, and the sword
        // still takes one point of wear for that hit.
        assertEquals(10.0F + 4.0F * 0.5F, rival.getHealth());
        assertEquals(wear + 1, tool.getDamageValue());
    }

    @Test
    void bouncyKnocksBackAndBouncesTheTargetOffTheGroundWithoutFallDamage() {
        Zombie zombie = ready(sword(BouncyModifier.ID, 1));
        dev.attack(zombie);
        // Bouncy's 0.75 push away from Dev, halved by the hit's own 0.4 push after it.
        assertEquals(0.75 / 2.0 + 0.4, zombie.getDeltaMovement().x, 1.0E-6);
        zombie.setOnGround(false);
        zombie.setDeltaMovement(0.0, -0.8, 0.0);
        // The zombie is made to fall at -0.8 with five blocks of fall distance, which makes the
        // next tick a landing.
        zombie.fallDistance = 5.0F;
        ticks(1);
        zombie.setOnGround(true);
        // Health stays at the 16 left by the hit, so the landing did no damage.
        assertEquals(16.0F, zombie.getHealth(), "the landing's 2 fall damage is cancelled");
        ticks(1);
        // On the next tick it bounces up at 0.75 of its 0.8 downward speed, 0.6, and its x motion
        // is expected to be 0.75 × 0.65 = 0.4875.
        assertEquals(0.8 * 0.75, zombie.getDeltaMovement().y, 1.0E-9);
        assertEquals(0.75 * 0.65, zombie.getDeltaMovement().x, 1.0E-9);
    }

    @Test
    void carrierPassesHarmfulEffectsAndFireOnAndRepelsHoglins() {
        ItemStack tool = sword(CarrierModifier.ID, 3);
        // The hoglin is spawned before ready, so during ready's 20 ticks it can notice Dev's
        // carrier sword and remember Dev's block as the nearest repellent.
        Hoglin hoglin = spawn(EntityType.HOGLIN, 4.5, 0.5);
        Zombie zombie = ready(tool);
        assertEquals(Optional.of(dev.blockPosition()), hoglin.getBrain().getMemory(MemoryModuleType.NEAREST_REPELLENT));

        dev.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 0));
        dev.setRemainingFireTicks(100);
        // The loop stops once Dev loses slowness, after at most 20 attacks; resetting the zombie's
        // health each time keeps it alive. At 80% a hit, failing all 20 has odds of 0.2^20.
        for (int i = 0; i < 20 && dev.hasEffect(MobEffects.MOVEMENT_SLOWDOWN); i++) {
            zombie.setHealth(20.0F);
            dev.attack(zombie); // 80% a hit at level III
        }
        assertFalse(dev.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // The fire moves over whole: Dev ends with 0 fire ticks and the zombie gets all 100.
        assertEquals(0, dev.getRemainingFireTicks());
        assertEquals(100, zombie.getRemainingFireTicks());
    }

    @Test
    void harvestKillsGiveThreeSecondsOfSpeed() {
        Zombie zombie = ready(sword(HarvestModifier.ID, 1));
        // At 4 health, one full 4-damage swing kills the zombie.
        zombie.setHealth(4.0F);
        dev.attack(zombie);
        assertTrue(zombie.isDeadOrDying());
        ticks(59);
        // Speed lasts 60 ticks: on tick 59 movement speed is the base 0.1 raised by 15%, 0.115,
        // and on tick 60 it is back to 0.1.
        assertEquals(0.1 * 1.15, dev.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);
        ticks(1);
        assertEquals(0.1, dev.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);
    }

    @Test
    void lacerationStacksOnFullSwingsAtOneTargetAndStartsOverOnAnother() {
        Zombie zombie = ready(sword(LacerationModifier.ID, 1));
        // A second zombie two blocks south of the first, used to switch targets.
        Zombie other = spawn(EntityType.ZOMBIE, 2.5, 2.5);
        dev.attack(zombie);
        ticks(20);
        dev.attack(zombie);
        // Two full swings 20 ticks apart give 2 stacks and 0.04 bonus crit chance, 0.02 per stack.
        assertEquals(2, LacerationModifierEvents.getStacks(dev, zombie));
        assertEquals(0.04, LacerationModifierEvents.getBonusCritChance(dev, zombie), 1.0E-9);
        ticks(20);
        dev.attack(other);
        // Hitting another target clears the first target's stacks and starts the new one at 1.
        assertEquals(0, LacerationModifierEvents.getStacks(dev, zombie));
        assertEquals(1, LacerationModifierEvents.getStacks(dev, other));
        // This attack comes with no ticks in between, so the cooldown has not refilled and the
        // swing is weak, which drops the stacks to 0.
        dev.attack(other);
        assertEquals(0, LacerationModifierEvents.getStacks(dev, other), "a weak swing drops the stacks");
    }

    @Test
    void leechingHealsAQuarterOfTheDamageHalfAHeartEvery16Ticks() {
        Zombie zombie = ready(sword(LeechingModifier.ID, 1));
        dev.setHealth(10.0F);
        dev.attack(zombie);
        // Dev at 10 health: a quarter of 4 damage is 1 health, one half heart, given on tick 16
        // and not before.
        ticks(15);
        assertEquals(10.0F, dev.getHealth());
        ticks(1);
        assertEquals(11.0F, dev.getHealth());
        // Thirty-two more ticks, two more 16-tick periods, bring nothing, so the whole 1 health
        // was paid out at once.
        ticks(32);
        assertEquals(11.0F, dev.getHealth(), "4 damage gave 1 health");
    }

    @Test
    void reversalPullsTheTargetTowardsTheAttacker() {
        Zombie zombie = ready(sword(ReversalModifier.ID, 1));
        dev.attack(zombie);
        // The zombie is east of Dev, so a pull towards the attacker is negative x; it is expected
        // at exactly -0.4.
        assertEquals(-0.4, zombie.getDeltaMovement().x, 1.0E-6);
    }

    @Test
    void siphonTakesAirAndHoldsTheTargetsAirOnServerAndClient() {
        ItemStack tool = sword(SiphonModifier.ID, 1);
        // Rival holds the siphon sword and attacks; Dev is the target and Rival stays where it was
        // placed.
        ready(rival, tool);
        rival.setAirSupply(250);
        minecraft.player.setAirSupply(100);
        minecraft.tick();
        // With no lock on it, one client tick lets the client player breathe, raising its air by
        // 4, from 100 to 104.
        assertEquals(104, minecraft.player.getAirSupply(), "a free client player breathes");

        rival.attack(dev);
        // Dev loses 20 air, 300 to 280, and Rival gains 20, 250 to 270.
        assertEquals(280, dev.getAirSupply());
        assertEquals(270, rival.getAirSupply());
        ticks(59);
        // Dev's air is held at 280 through tick 59 and rises by 4 to 284 on tick 60, when the hold
        // ends.
        assertEquals(280, dev.getAirSupply());
        ticks(1);
        assertEquals(284, dev.getAirSupply());
        minecraft.tick();
        // The client value is expected to stay at 104 across this tick instead of rising to 108.
        assertEquals(104, minecraft.player.getAirSupply(), "the lock came to the client in its packet");
    }

    @Test
    void silkySlowsTheTargetForThreeSeconds() {
        Zombie zombie = ready(sword(SilkyModifier.ID, 1));
        dev.attack(zombie);
        ticks(59);
        assertTrue(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        ticks(1);
        assertFalse(zombie.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void slippingKeepsMobsSlidingAndPlayersSlideThroughTheirClient() {
        ItemStack tool = sword(SlippingModifier.ID, 1);
        Zombie zombie = ready(tool);
        dev.attack(zombie);
        ticks(1);
        // One tick after the hit, the 0.45 push is expected to have become 0.45 × 0.98 = 0.441.
        assertEquals(0.45 * 0.98, zombie.getDeltaMovement().x, 1.0E-6);

        ready(rival, tool);
        // Rival stands two blocks west of Dev, so the push on Dev points to positive x.
        rival.setPos(-1.5, 64.0, 0.5);
        minecraft.player.setOnGround(true);
        // Slipping's 0.45 push away from Rival reaches Dev's client in a motion packet, then SlippingPlayerPacket.
        rival.attack(dev);
        minecraft.tick(); // the client slides on from it and sends SlippingMotionPacket
        assertEquals(0.45 * 0.98, minecraft.player.getDeltaMovement().x, 1.0E-6);
        // Client and server copies of Dev are both expected to move at 0.441.
        assertEquals(0.45 * 0.98, dev.getDeltaMovement().x, 1.0E-6);
    }

    @Test
    void smeltingSetsTheTargetOnFireForThreeSeconds() {
        Zombie zombie = ready(sword(SmeltingModifier.ID, 1));
        dev.attack(zombie);
        // Sixty fire ticks, three seconds at 20 ticks a second.
        assertEquals(60, zombie.getRemainingFireTicks());
    }

    @Test
    void splittingDealsTheHitAsTwoBurstsOnLaterTicks() {
        Zombie zombie = ready(sword(SplittingModifier.ID, 1));
        dev.attack(zombie);
        // The hit itself deals nothing: the zombie is still at 20.
        assertEquals(20.0F, zombie.getHealth());
        ticks(1);
        // The first burst lands one tick later at 1.6, two fifths of the 4 damage.
        assertEquals(20.0F - 1.6F, zombie.getHealth(), 1.0E-4F);
        ticks(8);
        assertEquals(20.0F - 1.6F, zombie.getHealth(), 1.0E-4F);
        ticks(1);
        // The second 1.6 burst lands nine ticks after the first, for 3.2 in all.
        assertEquals(20.0F - 3.2F, zombie.getHealth(), 1.0E-4F);
    }

    @Test
    void stickyWeakensTheNextJumpOnce() {
        Zombie zombie = ready(sword(StickyModifier.ID, 1));
        dev.attack(zombie);
        // Jump strength is cut to 0.6 of the base 0.42, 0.252.
        assertEquals(0.42 * 0.6, zombie.getAttributeValue(Attributes.JUMP_STRENGTH), 1.0E-9);
        ticks(1); // standing on the ground readies the stack for the jump
        zombie.setDeltaMovement(Vec3.ZERO);
        // Motion is zeroed so the jump's vertical speed can be read directly after one tick.
        zombie.setJumping(true);
        ticks(1);
        zombie.setJumping(false);
        assertEquals(0.42 * 0.6, zombie.getDeltaMovement().y, 1.0E-6);
        // The jump used the weakened 0.252, and afterwards the attribute is back to 0.42, so the
        // penalty applies only once.
        assertEquals(0.42, zombie.getAttributeValue(Attributes.JUMP_STRENGTH), 1.0E-9);
    }

    @Test
    void takedownCritsAFallingTargetAndSlamsItDown() {
        Zombie zombie = ready(sword(TakedownModifier.ID, 1));
        zombie.setOnGround(false);
        // A zombie off the ground and moving down counts as falling when it is hit.
        zombie.setDeltaMovement(0.0, -0.5, 0.0);
        dev.attack(zombie);
        // The hit crits: 4 × 1.5 = 6, leaving 14, and the zombie is sent down at -0.75.
        assertEquals(20.0F - 4.0F * 1.5F, zombie.getHealth());
        assertEquals(-0.75, zombie.getDeltaMovement().y, 1.0E-9);
    }

    @Test
    void unwieldySwingsSometimesHitTheWielderInstead() {
        ItemStack tool = sword(UnwieldyModifier.ID, 1);
        Zombie zombie = ready(tool);
        // The client's target is set to the zombie, so pressing the attack key on the client
        // attacks it.
        minecraft.hitResult = new EntityHitResult(zombie);
        InputConstants.Key attack = minecraft.options.keyAttack.getKey();
        // The loop stops once Dev has been hurt, after at most 40 tries; the zombie's health is
        // reset before each try.
        for (int i = 0; i < 40 && dev.getHealth() == 20.0F; i++) {
            ticks(3); // past level I's cooldown
            zombie.setHealth(20.0F);
            // Each try presses the key, registers a click, runs one client tick and releases the
            // key again.
            KeyMapping.set(attack, true); // the mouse button goes down
            KeyMapping.click(attack);
            minecraft.tick(); // the attack key: AttackSwingPacket, then the attack
            KeyMapping.set(attack, false);
        }
        // Cleared so later client ticks do not attack the zombie.
        minecraft.hitResult = null;
        assertTrue(dev.getHealth() < 20.0F);
        // Because the zombie's health is reset before each try, 20 here means the last swing, the
        // one that hurt Dev, missed it.
        assertEquals(20.0F, zombie.getHealth(), "the swing that hit Dev missed the zombie");
        assertTrue(UnwieldySelfHitAnimationState.isActive(minecraft.player, 0.0F), "UnwieldySelfHitPacket reached the client");
    }

    @Test
    void uppercutLiftsTheTargetATickLater() {
        Zombie zombie = ready(sword(UppercutModifier.ID, 1));
        dev.attack(zombie);
        ticks(1);
        // One tick after the hit the zombie moves up at 0.4; one tick later at 0.5.
        assertEquals(0.4, zombie.getDeltaMovement().y, 1.0E-9);
        ticks(1);
        assertEquals(0.4 + 0.1, zombie.getDeltaMovement().y, 1.0E-9);
    }

    @Test
    void vaultingPullsTheAttackerTowardsTheTarget() {
        Zombie zombie = ready(sword(VaultingModifier.ID, 1));
        dev.attack(zombie);
        // A fifth of the way from Dev's middle (y 64.9) to the zombie's (y 64.975).
        assertEquals(0.4, dev.getDeltaMovement().x, 1.0E-6);
        // The zombie is 2 blocks away in x and 0.075 higher, so one fifth gives 0.4 and 0.015.
        assertEquals(0.015, dev.getDeltaMovement().y, 1.0E-6);
    }

    @Test
    void resistantSparesAboutHalfTheWearAtLevelThree() {
        ItemStack tool = sword(ResistantModifier.ID, 3);
        Zombie zombie = ready(tool);
        // Forty attacks with the health reset each time; if each costs one point of wear, level
        // three sparing about half puts wear near 20, and the bounds 4 to 36 leave room for
        // chance.
        for (int i = 0; i < 40; i++) {
            zombie.setHealth(20.0F);
            dev.attack(zombie);
        }
        assertTrue(tool.getDamageValue() > 4 && tool.getDamageValue() < 36, "wear " + tool.getDamageValue());
    }

    @Test
    void aBrokenToolsModifiersReadZeroInEveryReader() throws Exception {
        ItemStack conductive = sword(ConductiveModifier.ID, 1);
        ItemStack lucky = sword(LuckyModifier.ID, 1);
        ItemStack attuned = sword(AttunedModifier.ID, 1);
        ItemStack sharpened = sword(SharpenedModifier.ID, 1);
        // Each row holds a tool, the class with a static reader, the reader's name, and its
        // expected result for an unbroken tool.
        Object[][] readers = {
                {conductive, ConductiveToolState.class, "getLevel", 1},
                {lucky, EnchantmentHelperLuckyMixin.class, "melded$getLuckyLevel", 1},
                {attuned, LivingEntityAttunedDamageMixin.class, "melded$getAttunedLevel", 1},
                {sharpened, ServerPlayerGameModeSharpenedMixin.class, "melded$hasSharpened", true}};
        for (Object[] reader : readers) {
            ItemStack tool = (ItemStack) reader[0];
            // Each reader is looked up as a declared method taking an ItemStack and made
            // accessible; invoking it with a null receiver means it must be static.
            Method read = ((Class<?>) reader[1]).getDeclaredMethod((String) reader[2], ItemStack.class);
            read.setAccessible(true);
            assertEquals(reader[3], read.invoke(null, tool), reader[2] + " of a sound tool");
            // Damage value is set to one below the maximum, the state the test calls broken.
            tool.setDamageValue(tool.getMaxDamage() - 1);
            // Boolean readers must then return false and the others 0; the boxed Integer 0
            // compares equal to an Integer result.
            assertEquals(reader[3] instanceof Boolean ? false : 0, read.invoke(null, tool), reader[2] + " of a broken tool");
        }
    }
}
