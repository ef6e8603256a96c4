// Stand-in for Minecraft's server: the overworld, the nether and the end.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final List<ServerLevel> levels = List.of(
            new ServerLevel(Level.OVERWORLD), new ServerLevel(Level.NETHER), new ServerLevel(Level.END));

    public ServerLevel overworld() {
        return levels.get(0);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }
}
