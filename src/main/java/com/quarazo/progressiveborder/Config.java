/*
 * Declares the mod's server configuration as one ModConfigSpec. A static initializer walks a
 * single builder through named sections, defines each toggle and numeric amount inside them, and
 * then builds the spec. Each push opens a section and the matching pop closes it, so every key is
 * stored under its section name, for example border.startingBorderSize. The public static value
 * handles are what other code reads once the spec has been registered and loaded.
 */
package com.quarazo.progressiveborder;

import net.minecraft.world.level.border.WorldBorder;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * Assigned last in the static block, after every define call, so it contains all entries
     * below; the mod constructor registers it as a SERVER config, and reading any value handle
     * before that config has loaded throws.
     */
    public static final ModConfigSpec SPEC;

    // General settings

    public static final ModConfigSpec.BooleanValue ENABLED_BY_DEFAULT;
    public static final ModConfigSpec.BooleanValue KEEP_CENTERED_ON_SPAWN;
    public static final ModConfigSpec.BooleanValue SYNC_NON_END_DIMENSIONS;
    public static final ModConfigSpec.BooleanValue ENABLE_SMOOTH_RESIZING;

    // Border size settings

    public static final ModConfigSpec.DoubleValue STARTING_BORDER_SIZE;
    /**
     * Has the same default and bounds as STARTING_BORDER_SIZE, running from 1 up to the vanilla
     * WorldBorder.MAX_SIZE ceiling for border width.
     */
    public static final ModConfigSpec.DoubleValue MINIMUM_BORDER_SIZE;
    public static final ModConfigSpec.DoubleValue GROWTH_BLOCKS_PER_SECOND;

    // XP 

    public static final ModConfigSpec.BooleanValue ENABLE_XP_GROWTH;
    public static final ModConfigSpec.DoubleValue BLOCKS_PER_XP_LEVEL;

    // Advancements

    public static final ModConfigSpec.BooleanValue ENABLE_ADVANCEMENT_GROWTH;
    public static final ModConfigSpec.DoubleValue BLOCKS_PER_ADVANCEMENT;

    // Mob settings

    public static final ModConfigSpec.BooleanValue ENABLE_HOSTILE_MOB_GROWTH;
    public static final ModConfigSpec.DoubleValue BLOCKS_PER_HOSTILE_MOB_KILL;

    public static final ModConfigSpec.BooleanValue ENABLE_PASSIVE_MOB_GROWTH;
    public static final ModConfigSpec.DoubleValue BLOCKS_PER_PASSIVE_MOB_KILL;

    // Day settings

    public static final ModConfigSpec.BooleanValue ENABLE_DAILY_GROWTH;
    public static final ModConfigSpec.DoubleValue BLOCKS_PER_MINECRAFT_DAY;

    // Death settings

    public static final ModConfigSpec.BooleanValue ENABLE_PLAYER_DEATH_SHRINK;
    public static final ModConfigSpec.DoubleValue BLOCKS_LOST_PER_PLAYER_DEATH;

    // Multiplier settings

    public static final ModConfigSpec.BooleanValue ENABLE_GROWTH_MULTIPLIER;
    /**
     * The only integer setting; its lower bound of 1 means an interval of zero days cannot be
     * configured.
     */
    public static final ModConfigSpec.IntValue MULTIPLIER_INCREASE_EVERY_MINECRAFT_DAYS;
    public static final ModConfigSpec.DoubleValue MULTIPLIER_INCREASE_AMOUNT;
    public static final ModConfigSpec.DoubleValue MAXIMUM_GROWTH_MULTIPLIER;

    static {
        // One builder collects every section, and each push must be matched by a pop before build,
        // or later keys would be nested inside the wrong section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Keys defined until the next pop go into the general table, such as
        // general.keepCenteredOnSpawn.
        builder.push("general");

        // worldRestart marks the value as needing a world reload before a change applies; the same
        // flag is set on every entry in this spec.
        ENABLED_BY_DEFAULT = builder
                .comment(
                        "Whether progression starts enabled in a new world.",
                        "The /progressiveborder on and off commands override this per world.")
                .worldRestart()
                .define("enabledByDefault", true);

        KEEP_CENTERED_ON_SPAWN = builder
                .comment(
                        "Keep the progressive border centred on the overworld spawn point.",
                        "If /setworldspawn changes the spawn point, the border follows it.")
                .worldRestart()
                .define("keepCenteredOnSpawn", true);

        SYNC_NON_END_DIMENSIONS = builder
                .comment(
                        "Apply the same border size and centre to every dimension except the End.",
                        "This includes the Overworld, Nether and modded dimensions.")
                .worldRestart()
                .define("syncNonEndDimensions", true);

        ENABLE_SMOOTH_RESIZING = builder
                .comment("Animate border growth and shrinking instead of changing size instantly.")
                .worldRestart()
                .define("enableSmoothResizing", true);

        builder.pop();

        builder.push("border");

        // defineInRange takes the default, minimum and maximum in that order, here 6 within 1 to
        // WorldBorder.MAX_SIZE; loaded values outside those bounds fail the spec's validation.
        STARTING_BORDER_SIZE = builder
                .comment(
                        "Starting width of the square world border.",
                        "A value of 6 creates a 6 x 6 playable area.")
                .worldRestart()
                .defineInRange("startingBorderSize", 6.0D, 1.0D, WorldBorder.MAX_SIZE);

        MINIMUM_BORDER_SIZE = builder
                .comment(
                        "Smallest border width allowed after player deaths.",
                        "The border will never shrink below this value.")
                .worldRestart()
                .defineInRange("minimumBorderSize", 6.0D, 1.0D, WorldBorder.MAX_SIZE);

        // The floor of 0.01 rather than 0 keeps the rate positive; by the timing described above,
        // a 10-block change at that floor would take about 10 / 0.01 = 1000 seconds.
        GROWTH_BLOCKS_PER_SECOND = builder
                .comment(
                        "How quickly the total border width changes.",
                        "At 2.0, a 10-block reward takes approximately 5 seconds.")
                .worldRestart()
                .defineInRange("growthBlocksPerSecond", 2.0D, 0.01D, 100_000.0D);

        builder.pop();

        builder.push("xp");

        ENABLE_XP_GROWTH = builder
                .comment("Enable growth when players gain XP levels.")
                .worldRestart()
                .define("enableXpGrowth", true);

        // Per-event amounts here and in the later sections allow 0.0, so a reward can be set to
        // nothing while its enable flag stays on; 100_000 is their shared upper bound.
        BLOCKS_PER_XP_LEVEL = builder
                .comment("Border width added for each XP level gained.")
                .worldRestart()
                .defineInRange("blocksPerXpLevel", 3.0D, 0.0D, 100_000.0D);

        builder.pop();

        builder.push("advancements");

        ENABLE_ADVANCEMENT_GROWTH = builder
                .comment("Enable growth when players unlock visible advancements.")
                .worldRestart()
                .define("enableAdvancementGrowth", true);

        BLOCKS_PER_ADVANCEMENT = builder
                .comment("Border width added for each visible advancement.")
                .worldRestart()
                .defineInRange("blocksPerAdvancement", 10.0D, 0.0D, 100_000.0D);

        builder.pop();

        builder.push("mobs");

        ENABLE_HOSTILE_MOB_GROWTH = builder
                .comment("Enable growth when players kill hostile mobs.")
                .worldRestart()
                .define("enableHostileMobGrowth", true);

        BLOCKS_PER_HOSTILE_MOB_KILL = builder
                .comment("Border width added for each hostile mob killed.")
                .worldRestart()
                .defineInRange("blocksPerHostileMobKill", 5.0D, 0.0D, 100_000.0D);

        ENABLE_PASSIVE_MOB_GROWTH = builder
                .comment(
                        "Enable growth when players kill non-hostile mobs.",
                        "This includes passive and neutral mobs.")
                .worldRestart()
                .define("enablePassiveMobGrowth", true);

        BLOCKS_PER_PASSIVE_MOB_KILL = builder
                .comment("Border width added for each non-hostile mob killed.")
                .worldRestart()
                .defineInRange("blocksPerPassiveMobKill", 2.0D, 0.0D, 100_000.0D);

        builder.pop();

        builder.push("days");

        ENABLE_DAILY_GROWTH = builder
                .comment("Enable passive growth for each completed Minecraft day.")
                .worldRestart()
                .define("enableDailyGrowth", true);

        BLOCKS_PER_MINECRAFT_DAY = builder
                .comment(
                        "Border width added for each Minecraft day.",
                        "One Minecraft day is normally approximately 20 real minutes.")
                .worldRestart()
                .defineInRange("blocksPerMinecraftDay", 3.0D, 0.0D, 100_000.0D);

        builder.pop();

        builder.push("deaths");

        ENABLE_PLAYER_DEATH_SHRINK = builder
                .comment("Shrink the border whenever a player dies.")
                .worldRestart()
                .define("enablePlayerDeathShrink", true);

        BLOCKS_LOST_PER_PLAYER_DEATH = builder
                .comment(
                        "Border width removed whenever a player dies.",
                        "The border cannot shrink below minimumBorderSize.")
                .worldRestart()
                .defineInRange("blocksLostPerPlayerDeath", 5.0D, 0.0D, 100_000.0D);

        builder.pop();

        builder.push("scaling");

        // Unlike every other toggle in this spec, this one defaults to false, so the multiplier
        // stays off unless it is turned on.
        ENABLE_GROWTH_MULTIPLIER = builder
                .comment(
                        "Enable an optional late-game multiplier for positive automatic growth.",
                        "This affects XP, advancements, mob kills and daily growth.",
                        "It does not affect death penalties or manual commands.",
                        "The /progressiveborder multiplier command can override this per world.")
                .worldRestart()
                .define("enableGrowthMultiplier", false);

        MULTIPLIER_INCREASE_EVERY_MINECRAFT_DAYS = builder
                .comment(
                        "Number of Minecraft days between multiplier increases.",
                        "For example, 25 means the multiplier rises every 25 days.")
                .worldRestart()
                .defineInRange("multiplierIncreaseEveryMinecraftDays", 25, 1, 1_000_000);

        // A floor of 0.0 allows an interval step that adds nothing to the multiplier.
        MULTIPLIER_INCREASE_AMOUNT = builder
                .comment(
                        "Amount added to the multiplier at each interval.",
                        "For example, 0.25 changes 1.0x into 1.25x.")
                .worldRestart()
                .defineInRange("multiplierIncreaseAmount", 0.25D, 0.0D, 100.0D);

        // The lower bound of 1.0 means the cap can never be configured below 1x.
        MAXIMUM_GROWTH_MULTIPLIER = builder
                .comment(
                        "Maximum automatic-growth multiplier.",
                        "For example, 2.0 prevents rewards from exceeding double value.")
                .worldRestart()
                .defineInRange("maximumGrowthMultiplier", 2.0D, 1.0D, 100.0D);

        builder.pop();

        // Must stay after every define call, because entries added to the builder after build
        // would not be part of SPEC.
        SPEC = builder.build();
    }

    /**
     * Private so the class, which only holds static configuration handles, cannot be instantiated
     * from outside.
     */
    private Config() {
    }
}
