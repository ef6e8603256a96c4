/*
 * Runs the progressive border mod inside the host Main: the mod is loaded once, each test gets a
 * new server on a temporary world, and tests feed it command lines and game events. Most tests
 * call main.start() first. They then check the mod's target width through BorderEvents, the level
 * borders, or the whole ordered list of replies. Config values are static and outlive a test, so
 * every change goes through set(), which queues the old value for restoreConfig.
 */
package com.quarazo.progressiveborder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the mod through the stand-in host in stubs/, as the game joins it.
class ProgressiveWorldBorderTest {
    private static ModContainer mod;

    /**
     * Replies in arrival order; tests compare it as one whole list, so any extra reply fails them.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Undo actions queued by set() and run after each test, so a config change cannot reach later
     * tests.
     */
    private final List<Runnable> restore = new ArrayList<>();
    private Main main;
    private MinecraftServer server;

    @BeforeAll
    static void loadMod() throws ReflectiveOperationException {
        // Loads the common and client entry classes for the client side and keeps the first
        // container, whose config spec and screen extension later tests read.
        mod = Main.loadMods(Dist.CLIENT, List.of(ProgressiveWorldBorder.class.getName(), ProgressiveWorldBorderClient.class.getName())).get(0);
    }

    @BeforeEach
    void newServer(@TempDir Path world) throws Exception {
        // A new host and world folder per test keeps borders, day time and saved data from leaking
        // between tests.
        main = new Main(world, List.of(mod), replies::add);
        server = main.server;
    }

    @AfterEach
    void restoreConfig() {
        restore.forEach(Runnable::run);
    }

    /**
     * Remembers the value in force before setting the new one, so restoreConfig can put it back.
     */
    private <T extends Comparable<T>> void set(ModConfigSpec.ConfigValue<T> value, T setting) {
        T original = value.get();
        restore.add(() -> value.set(original));
        value.set(setting);
    }

    private void run(String... lines) {
        for (String line : lines) {
            main.handle(line);
        }
    }

    /**
     * The mod's target width, which can run ahead of the border's current size while a smooth
     * resize is under way.
     */
    private double target() {
        return BorderEvents.getTargetBorderSize(server);
    }

    @Test
    void firstStartShrinksAnUntouchedBorderOntoTheSpawnAndLeavesTheEnd() {
        main.start();
        for (ServerLevel level : server.getAllLevels()) {
            WorldBorder border = level.getWorldBorder();
            boolean end = level.dimension().equals(Level.END);
            // Untouched overworld and nether borders shrink to 6 around spawn 0, 0 plus half a
            // block; the end keeps MAX_SIZE centred on 0, 0.
            assertEquals(end ? WorldBorder.MAX_SIZE : 6.0D, border.getSize());
            assertEquals(end ? 0.0D : 0.5D, border.getCenterX());
            assertEquals(end ? 0.0D : 0.5D, border.getCenterZ());
        }
    }

    @Test
    void firstStartKeepsABorderAlreadySetAndFollowsEnabledByDefault() {
        set(Config.ENABLED_BY_DEFAULT, false);
        // A size set before start() means the border is no longer untouched, so the first start
        // must keep 500.
        server.overworld().getWorldBorder().setSize(500.0D);
        main.start();
        assertEquals(500.0D, server.overworld().getWorldBorder().getSize());
        assertFalse(BorderEvents.isProgressionEnabled(server));
    }

    @Test
    void loadedModRegistersItsServerConfigAndAnswersStatus() {
        assertSame(Config.SPEC, mod.getConfig(ModConfig.Type.SERVER));
        main.start();
        // With the multiplier forced on at day 0, its value is 1.00x.
        run("/progressiveborder", "/progressiveborder status", "/progressiveborder multiplier", "/progressiveborder multiplier off",
                "/progressiveborder multiplier", "/progressiveborder multiplier on", "/progressiveborder multiplier", "/progressiveborder status");
        assertEquals(List.of(
                "Progressive border: ON | Current width: 6.00 | Target width: 6.00 | Growth multiplier: OFF",
                "Progressive border: ON | Current width: 6.00 | Target width: 6.00 | Growth multiplier: OFF",
                "Growth multiplier: OFF | Mode: following config file",
                "Growth multiplier forced OFF for this world.",
                "Growth multiplier: OFF | Mode: forced OFF by command",
                "Growth multiplier forced ON for this world.",
                "Growth multiplier: 1.00x | Mode: forced ON by command",
                "Progressive border: ON | Current width: 6.00 | Target width: 6.00 | Growth multiplier: 1.00x"), replies);
    }

    @Test
    void addAndSetMoveTheTargetWithinTheirLimitsForOperatorsOnly() {
        main.start();
        run("/progressiveborder add 20", "/progressiveborder set 3", "/progressiveborder add -1", "/progressiveborder set 0");
        // set 3 is raised to the minimum width of 6. The argument minimums of 0 and 1 refuse add
        // -1 and set 0 before the command runs.
        assertEquals(List.of("Added 20.00 blocks. Target width: 26.00", "Set border width to 6.00",
                "Double must not be less than 0.0, found -1.0", "Double must not be less than 1.0, found 0.0"), replies);
        // A source at permission level 1 is refused, so the target stays at 6.
        assertThrows(CommandSyntaxException.class,
                () -> main.dispatcher.execute("progressiveborder add 5", new CommandSourceStack(server, 1, replies::add)));
        assertEquals(6.0D, target());
    }

    @Test
    void offStopsAutomaticChangesWhileCommandsStillWork() {
        main.start();
        run("/progressiveborder off", "/progressiveborder add 10", "/progressiveborder set 40");
        // While progression is off, none of these automatic triggers moves the target from 40.
        run("xp 5", "advancement story/mine_stone", "kill hostile", "die", "time add 24000", "tick 20");
        assertEquals(40.0D, target());
        run("/progressiveborder on", "xp 1");
        // Back on, one gained level adds 3: 40 + 3 = 43.
        assertEquals(43.0D, target());
    }

    @Test
    void xpLevelsGainedGrowTheBorder() {
        main.start();
        run("xp 2", "xp -3");
        // Each gained level adds 3 by default, so 6 + 2 × 3 = 12; the lost levels change nothing.
        assertEquals(12.0D, target());
        set(Config.ENABLE_XP_GROWTH, false);
        run("xp 1");
        assertEquals(12.0D, target());
    }

    @Test
    void onlyAdvancementsWithADisplayGrowTheBorder() {
        main.start();
        run("advancement story/mine_stone", "advancement recipes/misc/stick hidden");
        // The displayed advancement adds 10, giving 16; the hidden recipe adds nothing.
        assertEquals(16.0D, target());
    }

    @Test
    void mobsKilledByThePlayerGrowTheBorderByKind() {
        main.start();
        run("kill hostile", "kill passive", "kill hostile environment", "kill passive environment");
        // The two player kills together add 7, giving 13; the two environment kills add nothing.
        assertEquals(13.0D, target());
    }

    @Test
    void deathsShrinkTheBorderDownToTheMinimum() {
        main.start();
        run("/progressiveborder set 30", "die");
        // A Clone event posted with false must leave the target alone, so only the death counts:
        // 30 - 5 = 25.
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(new ServerPlayer(server), false));
        assertEquals(25.0D, target());
        run("/progressiveborder set 8", "die");
        // 8 - 5 would be 3, so the target stops at the minimum of 6.
        assertEquals(6.0D, target());
    }

    @Test
    void eachCompletedDayGrowsTheBorderOnTheNextMaintenancePass() {
        main.start();
        run("time add 24000");
        // A passed day changes nothing until tick 20 runs a maintenance pass, which adds 3 per
        // completed day: 9, then 15 after two more.
        assertEquals(6.0D, target());
        run("tick 20");
        assertEquals(9.0D, target());
        run("time add 48000", "tick 20");
        assertEquals(15.0D, target());
        // Winding the clock back to 0 does not shrink the target, and the next completed day still
        // adds 3: 15 + 3 = 18.
        server.overworld().setDayTime(0L);
        run("tick 20");
        assertEquals(15.0D, target());
        run("time add 24000", "tick 20");
        assertEquals(18.0D, target());
    }

    @Test
    void growthMultiplierRisesWithDaysOnPositiveAutomaticGrowthOnly() {
        main.start();
        // 50 days pass (1200000 / 24000), but the multiplier is off by default, so one level adds
        // the plain 3.
        run("time add 1200000", "xp 1");
        assertEquals(9.0D, target());
        run("/progressiveborder multiplier on", "xp 1");
        // Forced on at day 50, the multiplier is 1.5: 9 + 4.5 = 13.5.
        assertEquals(13.5D, target());
        run("die", "/progressiveborder add 10");
        // Deaths and command changes are not multiplied: 13.5 - 5 + 10 = 18.5.
        assertEquals(18.5D, target());
        set(Config.MAXIMUM_GROWTH_MULTIPLIER, 1.25D);
        set(Config.ENABLE_GROWTH_MULTIPLIER, true);
        run("xp 1");
        // A configured maximum of 1.25 caps the forced multiplier: 18.5 + 3.75 = 22.25.
        assertEquals(22.25D, target());
        run("/progressiveborder multiplier off", "xp 1");
        assertEquals(25.25D, target());
        run("/progressiveborder multiplier default", "xp 1");
        // Forced off adds the plain 3. Back on default, the now-enabled config applies 1.25 again:
        // 25.25 + 3.75 = 29.
        assertEquals(29.0D, target());
    }

    @Test
    void bordersFollowANewSpawnAndOnlyTheOverworldWhenNotSynchronised() {
        main.start();
        // After a maintenance pass, overworld and nether borders re-centre on the new spawn plus
        // half a block; the end stays at 0.
        run("setworldspawn 100 -50", "tick 20");
        for (ServerLevel level : server.getAllLevels()) {
            boolean end = level.dimension().equals(Level.END);
            assertEquals(end ? 0.0D : 100.5D, level.getWorldBorder().getCenterX());
            assertEquals(end ? 0.0D : -49.5D, level.getWorldBorder().getCenterZ());
        }
        set(Config.SYNC_NON_END_DIMENSIONS, false);
        // With sync off, only the overworld resizes to 40; the nether keeps 6.
        run("/progressiveborder set 40", "tick 20");
        for (ServerLevel level : server.getAllLevels()) {
            boolean overworld = level.dimension().equals(Level.OVERWORLD);
            assertEquals(overworld ? 40.0D : level.dimension().equals(Level.END) ? WorldBorder.MAX_SIZE : 6.0D, level.getWorldBorder().getSize());
        }
    }

    @Test
    void resizingFollowsTheGrowthSpeedUnlessSmoothingIsOff() throws InterruptedException {
        main.start();
        WorldBorder border = server.overworld().getWorldBorder();
        run("/progressiveborder add 10");
        // Smooth resizing only sets the lerp target, so the size starts near 6 and is part way to
        // 16 after 300 ms.
        assertEquals(16.0D, border.getLerpTarget());
        assertTrue(border.getSize() < 7.0D);
        Thread.sleep(300L);
        assertTrue(border.getSize() > 6.5D && border.getSize() < 16.0D);
        set(Config.ENABLE_SMOOTH_RESIZING, false);
        run("/progressiveborder add 10");
        // With smoothing off, the add applies at once: 16 + 10 = 26.
        assertEquals(26.0D, border.getSize());
    }

    @Test
    void savedDataKeepsEachFieldThroughItsCodecAndDefaultsMissingOnes() {
        Codec<BorderSavedData> codec = BorderSavedData.TYPE.codec();
        BorderSavedData data = codec.decode(codec.encode(new BorderSavedData(false, 7L, true, 1, 50.0D)));
        assertFalse(data.isEnabled());
        assertEquals(7L, data.getLastProcessedDay());
        assertTrue(data.isInitialised());
        assertEquals(1, data.getGrowthMultiplierOverride());
        assertEquals(50.0D, data.getStartingSizeOverride());
        // An empty map gives the defaults for a world without saved data: enabled, no day
        // processed (-1), not initialised and no overrides (-1).
        BorderSavedData missing = codec.decode(Map.of());
        assertTrue(missing.isEnabled());
        assertEquals(-1L, missing.getLastProcessedDay());
        assertFalse(missing.isInitialised());
        assertEquals(-1, missing.getGrowthMultiplierOverride());
        assertEquals(-1.0D, missing.getStartingSizeOverride());
    }

    @Test
    void resetSetsTheStartingWidthAndAddZeroRepliesWithTheTarget() {
        main.start();
        // reset 50 makes 50 both the starting width and the target, as add 0 then reports. A bare
        // reset returns to the configured 6.
        run("/progressiveborder add 20", "/progressiveborder reset 50", "/progressiveborder add 0");
        assertEquals(50.0D, BorderEvents.getEffectiveStartingBorderSize(server));
        run("/progressiveborder reset", "/progressiveborder reset 0");
        assertEquals(List.of("Added 20.00 blocks. Target width: 26.00", "Border reset to a starting width of 50.00",
                "Added 0.00 blocks. Target width: 50.00", "Border reset to the configured starting width: 6.00",
                "Double must not be less than 1.0, found 0.0"), replies);
        assertEquals(6.0D, server.overworld().getWorldBorder().getSize());
    }

    @Test
    void configScreenOpensForTheModsOwnContainer() {
        // The factory registered as the mod's extension must build its screen for the container it
        // is given.
        ConfigurationScreen screen = (ConfigurationScreen) mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null);
        assertSame(mod, screen.getMod());
    }
}
