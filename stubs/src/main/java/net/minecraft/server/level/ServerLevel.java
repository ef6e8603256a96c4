// Stand-in for Minecraft's server level: its dimension, world border, day time, spawn and saved data.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final ResourceKey<Level> dimension;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    /**
     * Each level holds its own spawn, starting at 0, 64, 0; Minecraft picks one at world creation,
     * shared by all dimensions.
     */
    private BlockPos spawn = new BlockPos(0, 64, 0);
    private long dayTime;

    public ServerLevel(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public BlockPos getSharedSpawnPos() {
        return spawn;
    }

    public void setDefaultSpawnPos(BlockPos spawn) {
        this.spawn = spawn;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
