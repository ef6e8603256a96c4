/*
 * Keeps the per-world progression state: the on/off switch, the last day paid for daily growth,
 * whether first-time setup has run, and the multiplier and starting-size overrides. One instance
 * is kept in the overworld's data storage and encoded with a record codec. Each setter compares
 * the new value with the current one and calls setDirty only on a real change, so the calls made
 * every second by the maintenance pass don't mark the data dirty when nothing has changed.
 */
package com.quarazo.progressiveborder;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class BorderSavedData extends SavedData {
    /**
     * Every key is optional, with defaults that match the no-argument constructor, so a save
     * missing a key loads as a fresh world would. The group order has to match the five-argument
     * constructor's parameter order.
     */
    public static final SavedDataType<BorderSavedData> TYPE = new SavedDataType<>(
            "worldborderprogression",
            BorderSavedData::new,
            RecordCodecBuilder.create(instance -> instance.group(
                    Codec.BOOL.optionalFieldOf("enabled", true).forGetter(data -> data.enabled),
                    Codec.LONG.optionalFieldOf("lastProcessedDay", -1L).forGetter(data -> data.lastProcessedDay),
                    Codec.BOOL.optionalFieldOf("initialised", false).forGetter(data -> data.initialised),

                    // -1 = follow the config file
                    //  0 = forced off for this world
                    //  1 = forced on for this world
                    Codec.INT.optionalFieldOf("growthMultiplierOverride", -1).forGetter(data -> data.growthMultiplierOverride),

                    // -1 = follow Config.STARTING_BORDER_SIZE
                    Codec.DOUBLE.optionalFieldOf("startingSizeOverride", -1.0D).forGetter(data -> data.startingSizeOverride)
            ).apply(instance, BorderSavedData::new))
    );

    private boolean enabled;
    private long lastProcessedDay;
    private boolean initialised;
    private int growthMultiplierOverride;
    private double startingSizeOverride;

    /**
     * A lastProcessedDay of -1 tells processDailyGrowth to resynchronise. The enabled value here
     * is replaced by the config default once initialisation runs.
     */
    public BorderSavedData() {
        this(true, -1L, false, -1, -1.0D);
    }

    public BorderSavedData(
            boolean enabled,
            long lastProcessedDay,
            boolean initialised,
            int growthMultiplierOverride,
            double startingSizeOverride
    ) {
        this.enabled = enabled;
        this.lastProcessedDay = lastProcessedDay;
        this.initialised = initialised;
        this.growthMultiplierOverride = growthMultiplierOverride;
        this.startingSizeOverride = startingSizeOverride;
    }

    /**
     * Always reads the overworld's storage, so every dimension shares this one instance;
     * computeIfAbsent creates it with defaults on the first call.
     */
    public static BorderSavedData get(MinecraftServer server) {
        return server.overworld()
                .getDataStorage()
                .computeIfAbsent(TYPE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        setDirty();
    }

    public long getLastProcessedDay() {
        return lastProcessedDay;
    }

    public void setLastProcessedDay(long lastProcessedDay) {
        if (this.lastProcessedDay == lastProcessedDay) {
            return;
        }
        this.lastProcessedDay = lastProcessedDay;
        setDirty();
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void setInitialised(boolean initialised) {
        if (this.initialised == initialised) {
            return;
        }
        this.initialised = initialised;
        setDirty();
    }

    public int getGrowthMultiplierOverride() {
        return growthMultiplierOverride;
    }

    public void setGrowthMultiplierOverride(int growthMultiplierOverride) {
        if (this.growthMultiplierOverride == growthMultiplierOverride) {
            return;
        }
        this.growthMultiplierOverride = growthMultiplierOverride;
        setDirty();
    }

    public double getStartingSizeOverride() {
        return startingSizeOverride;
    }

    public void setStartingSizeOverride(double startingSizeOverride) {
        if (this.startingSizeOverride == startingSizeOverride) {
            return;
        }
        this.startingSizeOverride = startingSizeOverride;
        setDirty();
    }
}
