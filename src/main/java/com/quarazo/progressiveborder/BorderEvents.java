/*
 * Drives the world border width from gameplay events and from a maintenance pass that runs once
 * every 20 server ticks, keeping its state in BorderSavedData. Handlers turn XP level gains,
 * displayed advancements, mob kills by players, player deaths and elapsed in-game days into a
 * signed block amount. That amount goes through applyAutomaticChange, which checks the saved
 * switch and scales only growth by a day-based multiplier, before changeBorderBy clamps a new
 * target from the overworld's target and resizes every controlled dimension. The public methods
 * used by the commands skip the switch and the multiplier. Most entry points call
 * initialiseBorderIfNeeded first, and the End border is never touched.
 */
package com.quarazo.progressiveborder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class BorderEvents {
    /**
     * At first initialisation, an overworld border wider than this is replaced by the effective
     * starting size; a narrower existing border is kept as the starting width.
     */
    private static final double UNTOUCHED_BORDER_THRESHOLD = 1_000_000.0D;

    /**
     * Static and not saved, so the tick cadence restarts with the JVM; ticks 1 to 19 return early,
     * and the 20th resets it and runs maintenance, which is once a second at the normal 20 ticks
     * per second.
     */
    private static int maintenanceTicks;

    private BorderEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs initialisation and alignment straight away so the borders are correct before the
        // first maintenance pass.
        MinecraftServer server = event.getServer();
        initialiseBorderIfNeeded(server);
        maintainCentreAndDimensions(server);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        maintenanceTicks++;
        if (maintenanceTicks < 20) {
            return;
        }
        maintenanceTicks = 0;

        MinecraftServer server = event.getServer();
        // Initialisation has to come before daily growth because it seeds lastProcessedDay;
        // without that, processDailyGrowth would find -1 and only resynchronise.
        initialiseBorderIfNeeded(server);
        maintainCentreAndDimensions(server);
        processDailyGrowth(server);
    }

    @SubscribeEvent
    public static void onPlayerLevelChange(PlayerXpEvent.LevelChange event) {
        if (!Config.ENABLE_XP_GROWTH.get()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The event carries a change in levels, so spending levels gives zero or a negative value,
        // which is ignored. Gaining 3 levels with a per-level value of 2 requests 6 blocks before
        // the multiplier.
        int levelsGained = event.getLevels();
        if (levelsGained <= 0) {
            return;
        }

        applyAutomaticChange(player.getServer(), levelsGained * Config.BLOCKS_PER_XP_LEVEL.get());
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (!Config.ENABLE_ADVANCEMENT_GROWTH.get()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Skip advancements without a display, such as recipe unlocks.
        if (event.getAdvancement().value().display().isEmpty()) {
            return;
        }

        applyAutomaticChange(player.getServer(), Config.BLOCKS_PER_ADVANCEMENT.get());
    }

    @SubscribeEvent
    public static void onMobKilled(LivingDeathEvent event) {
        // Only Mob entities count, and only when the death's source entity is a server player. The
        // Enemy marker decides hostile versus passive, so every other mob is paid at the passive
        // rate.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (mob instanceof Enemy) {
            if (!Config.ENABLE_HOSTILE_MOB_GROWTH.get()) {
                return;
            }
            applyAutomaticChange(player.getServer(), Config.BLOCKS_PER_HOSTILE_MOB_KILL.get());
        } else {
            if (!Config.ENABLE_PASSIVE_MOB_GROWTH.get()) {
                return;
            }
            applyAutomaticChange(player.getServer(), Config.BLOCKS_PER_PASSIVE_MOB_KILL.get());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!Config.ENABLE_PLAYER_DEATH_SHRINK.get()) {
            return;
        }
        // Clone also fires when a player is copied without dying, so this keeps the shrink to real
        // deaths.
        if (!event.isWasDeath()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Negated so the change shrinks the border; applyAutomaticChange only scales positive
        // amounts, so the multiplier never increases the loss.
        applyAutomaticChange(player.getServer(), -Config.BLOCKS_LOST_PER_PLAYER_DEATH.get());
    }

    public static double setStartingSizeOverrideAndReset(MinecraftServer server, double size) {
        // Initialising first matters here, because on a fresh world a later initialisation would
        // otherwise overwrite the size just set.
        initialiseBorderIfNeeded(server);

        double clampedSize = clampSize(size);
        BorderSavedData.get(server).setStartingSizeOverride(clampedSize);
        setControlledBorderSizeImmediately(server, clampedSize);
        maintainCentreAndDimensions(server);

        return clampedSize;
    }

    public static double resetStartingSizeToConfigAndReset(MinecraftServer server) {
        initialiseBorderIfNeeded(server);

        // -1 is the sentinel that getEffectiveStartingBorderSize treats as "use the config".
        BorderSavedData.get(server).setStartingSizeOverride(-1.0D);
        double configuredSize = clampSize(Config.STARTING_BORDER_SIZE.get());
        setControlledBorderSizeImmediately(server, configuredSize);
        maintainCentreAndDimensions(server);

        return configuredSize;
    }

    public static double getEffectiveStartingBorderSize(MinecraftServer server) {
        double override = BorderSavedData.get(server).getStartingSizeOverride();
        // Any stored value below 1, including the -1 sentinel, falls back to the config value,
        // which is returned here without clamping.
        if (override >= 1.0D) {
            return override;
        }
        return Config.STARTING_BORDER_SIZE.get();
    }

    public static double addBorderManually(MinecraftServer server, double amount) {
        initialiseBorderIfNeeded(server);
        // changeBorderBy returns 0.0 for a zero amount, which would be reported as a width of 0,
        // so the current target is returned instead.
        return amount == 0.0D ? getTargetBorderSize(server) : changeBorderBy(server, amount);
    }

    public static double setBorderSizeManually(MinecraftServer server, double size) {
        initialiseBorderIfNeeded(server);
        double clampedSize = clampSize(size);
        // Snaps the size and replaces any smooth resize already in progress.
        setControlledBorderSizeImmediately(server, clampedSize);
        maintainCentreAndDimensions(server);
        return clampedSize;
    }

    public static void setProgressionEnabled(MinecraftServer server, boolean enabled) {
        initialiseBorderIfNeeded(server);
        BorderSavedData.get(server).setEnabled(enabled);
    }

    public static boolean isProgressionEnabled(MinecraftServer server) {
        initialiseBorderIfNeeded(server);
        return BorderSavedData.get(server).isEnabled();
    }

    public static void setGrowthMultiplierOverride(MinecraftServer server, int override) {
        initialiseBorderIfNeeded(server);

        // Clamps into -1..1, so 5 is stored as 1 and -7 as -1.
        int safeOverride = Math.max(-1, Math.min(1, override));
        BorderSavedData.get(server).setGrowthMultiplierOverride(safeOverride);
    }

    public static int getGrowthMultiplierOverride(MinecraftServer server) {
        initialiseBorderIfNeeded(server);
        return BorderSavedData.get(server).getGrowthMultiplierOverride();
    }

    public static boolean isGrowthMultiplierEnabled(MinecraftServer server) {
        initialiseBorderIfNeeded(server);

        int override = BorderSavedData.get(server).getGrowthMultiplierOverride();
        if (override == 1) {
            return true;
        }
        if (override == 0) {
            return false;
        }

        return Config.ENABLE_GROWTH_MULTIPLIER.get();
    }

    public static double getCurrentGrowthMultiplier(MinecraftServer server) {
        initialiseBorderIfNeeded(server);

        // Returning 1 when disabled lets callers multiply without checking the switch themselves.
        if (!isGrowthMultiplierEnabled(server)) {
            return 1.0D;
        }

        // Integer division counts only whole intervals. At day 25, with an increase every 10 days
        // of 0.5, there are 2 intervals, giving 1 + 1.0 = 2.0 before the configured cap.
        long currentDay = Math.max(0L, getCurrentMinecraftDay(server));
        int daysPerIncrease = Config.MULTIPLIER_INCREASE_EVERY_MINECRAFT_DAYS.get();
        long completedIntervals = currentDay / daysPerIncrease;

        double calculatedMultiplier = 1.0D + (completedIntervals * Config.MULTIPLIER_INCREASE_AMOUNT.get());
        return Math.min(Config.MAXIMUM_GROWTH_MULTIPLIER.get(), calculatedMultiplier);
    }

    public static double getCurrentBorderSize(MinecraftServer server) {
        initialiseBorderIfNeeded(server);
        // getSize is the width right now and moves during a smooth resize; getLerpTarget is where
        // that resize will end.
        return server.overworld().getWorldBorder().getSize();
    }

    public static double getTargetBorderSize(MinecraftServer server) {
        initialiseBorderIfNeeded(server);
        // All changes build on this target rather than on the moving current width, so several
        // changes made during one resize add up instead of restarting from a midway size.
        return server.overworld().getWorldBorder().getLerpTarget();
    }

    /**
     * The saved initialised flag makes the body run once per world. It takes the overworld's
     * existing width, or the effective starting size if that width is above the threshold. It then
     * sets the switch from the config and seeds lastProcessedDay with today, so days before
     * initialisation never count as growth. Finally it centres on spawn, whatever
     * KEEP_CENTERED_ON_SPAWN says, and snaps the size.
     */
    private static void initialiseBorderIfNeeded(MinecraftServer server) {
        if (server == null) {
            return;
        }

        BorderSavedData data = BorderSavedData.get(server);
        if (data.isInitialised()) {
            return;
        }

        ServerLevel overworld = server.overworld();
        WorldBorder border = overworld.getWorldBorder();
        double initialSize = border.getSize();

        if (initialSize > UNTOUCHED_BORDER_THRESHOLD) {
            initialSize = getEffectiveStartingBorderSize(server);
        }

        data.setEnabled(Config.ENABLED_BY_DEFAULT.get());
        data.setLastProcessedDay(getCurrentMinecraftDay(server));
        data.setInitialised(true);

        centreControlledBordersOnSpawn(server);
        setControlledBorderSizeImmediately(server, initialSize);
    }

    private static void processDailyGrowth(MinecraftServer server) {
        BorderSavedData data = BorderSavedData.get(server);
        long currentDay = getCurrentMinecraftDay(server);
        long previousDay = data.getLastProcessedDay();

        // An unseeded day (-1) or time moved backwards only resynchronises, so jumping back never
        // shrinks the border or adds growth.
        if (previousDay < 0 || currentDay < previousDay) {
            data.setLastProcessedDay(currentDay);
            return;
        }

        if (currentDay == previousDay) {
            return;
        }

        // The day is consumed before either switch is checked, so days spent with daily growth or
        // progression disabled are not paid later. Going from day 4 to day 7 gives 3 times the
        // per-day amount.
        long elapsedDays = currentDay - previousDay;
        data.setLastProcessedDay(currentDay);

        if (!Config.ENABLE_DAILY_GROWTH.get()) {
            return;
        }

        applyAutomaticChange(server, elapsedDays * Config.BLOCKS_PER_MINECRAFT_DAY.get());
    }

    private static void maintainCentreAndDimensions(MinecraftServer server) {
        if (Config.KEEP_CENTERED_ON_SPAWN.get()) {
            centreControlledBordersOnSpawn(server);
        }

        if (Config.SYNC_NON_END_DIMENSIONS.get()) {
            synchroniseNonEndDimensions(server);
        }
    }

    private static void centreControlledBordersOnSpawn(MinecraftServer server) {
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        // Adds 0.5 to centre on the middle of the spawn block. The same x and z are used in every
        // controlled dimension, without scaling between dimensions.
        double x = spawn.getX() + 0.5D;
        double z = spawn.getZ() + 0.5D;

        for (ServerLevel level : server.getAllLevels()) {
            if (!shouldControlDimension(level)) {
                continue;
            }

            level.getWorldBorder().setCenter(x, z);
        }
    }

    /**
     * Makes each other controlled dimension copy the overworld's centre and width, whether or not
     * centring is enabled. A dimension already within 0.01 on both current and target width is
     * skipped. If the overworld is mid-resize and smoothing is on, a resize is started over the
     * remaining distance so both borders finish at about the same time; otherwise the current
     * width is copied.
     */
    private static void synchroniseNonEndDimensions(MinecraftServer server) {
        WorldBorder sourceBorder = server.overworld().getWorldBorder();
        double sourceCurrentSize = sourceBorder.getSize();
        double sourceTargetSize = sourceBorder.getLerpTarget();

        for (ServerLevel level : server.getAllLevels()) {
            if (!shouldControlDimension(level) || level == server.overworld()) {
                continue;
            }

            WorldBorder border = level.getWorldBorder();
            border.setCenter(sourceBorder.getCenterX(), sourceBorder.getCenterZ());

            if (Math.abs(border.getSize() - sourceCurrentSize) < 0.01D
                    && Math.abs(border.getLerpTarget() - sourceTargetSize) < 0.01D) {
                continue;
            }

            if (Config.ENABLE_SMOOTH_RESIZING.get() && Math.abs(sourceTargetSize - sourceCurrentSize) >= 0.01D) {
                border.lerpSizeBetween(
                        sourceCurrentSize,
                        sourceTargetSize,
                        calculateDurationMilliseconds(sourceCurrentSize, sourceTargetSize)
                );
            } else {
                border.setSize(sourceCurrentSize);
            }
        }
    }

    private static double applyAutomaticChange(MinecraftServer server, double amount) {
        // A null server or zero amount yields 0.0 without any change. When progression is off, the
        // target is returned unchanged. Growth of +10 at a 1.5 multiplier becomes +15.
        if (server == null || amount == 0.0D) {
            return 0.0D;
        }

        initialiseBorderIfNeeded(server);

        if (!BorderSavedData.get(server).isEnabled()) {
            return getTargetBorderSize(server);
        }

        if (amount > 0.0D) {
            amount *= getCurrentGrowthMultiplier(server);
        }

        return changeBorderBy(server, amount);
    }

    private static double changeBorderBy(MinecraftServer server, double amount) {
        if (server == null || amount == 0.0D) {
            return 0.0D;
        }

        WorldBorder overworldBorder = server.overworld().getWorldBorder();
        double existingTarget = overworldBorder.getLerpTarget();
        // With a target of 100, an amount of -300 and a minimum of 50, the new target is 50.
        double newTarget = clampSize(existingTarget + amount);

        resizeControlledBorders(server, newTarget);
        return newTarget;
    }

    /**
     * Each dimension resizes from its own current width. Gaps under 0.01, or smoothing turned off,
     * are snapped at once; otherwise the resize time comes from the distance still to cover.
     */
    private static void resizeControlledBorders(MinecraftServer server, double target) {
        for (ServerLevel level : server.getAllLevels()) {
            if (!shouldControlDimension(level)) {
                continue;
            }

            WorldBorder border = level.getWorldBorder();
            double current = border.getSize();

            if (Math.abs(target - current) < 0.01D) {
                border.setSize(target);
                continue;
            }

            if (!Config.ENABLE_SMOOTH_RESIZING.get()) {
                border.setSize(target);
                continue;
            }

            border.lerpSizeBetween(current, target, calculateDurationMilliseconds(current, target));
        }
    }

    private static void setControlledBorderSizeImmediately(MinecraftServer server, double size) {
        for (ServerLevel level : server.getAllLevels()) {
            if (!shouldControlDimension(level)) {
                continue;
            }
            level.getWorldBorder().setSize(size);
        }
    }

    /**
     * The End is always excluded. With syncing on, every other loaded level counts, including
     * non-vanilla ones; with syncing off, only the overworld counts.
     */
    private static boolean shouldControlDimension(ServerLevel level) {
        if (level.dimension().equals(Level.END)) {
            return false;
        }

        if (Config.SYNC_NON_END_DIMENSIONS.get()) {
            return true;
        }

        return level.dimension().equals(Level.OVERWORLD);
    }

    /**
     * Time is distance divided by speed, in milliseconds, with at least 1. A 50-block change at 2
     * blocks per second takes 25000 ms.
     */
    private static long calculateDurationMilliseconds(double current, double target) {
        double distance = Math.abs(target - current);
        double speed = Config.GROWTH_BLOCKS_PER_SECOND.get();
        return Math.max(1L, Math.round((distance / speed) * 1000.0D));
    }

    private static double clampSize(double size) {
        // The configured minimum is applied last, so it wins if it were ever above
        // WorldBorder.MAX_SIZE.
        return Math.max(Config.MINIMUM_BORDER_SIZE.get(), Math.min(WorldBorder.MAX_SIZE, size));
    }

    private static long getCurrentMinecraftDay(MinecraftServer server) {
        // A day is 24000 ticks of overworld day time, and floorDiv rounds negative values down, so
        // 50000 gives day 2.
        return Math.floorDiv(server.overworld().getDayTime(), 24_000L);
    }
}
