// Stand-in for NeoForge's loader and Minecraft's dedicated server (or client, with --client): loads the mod, then plays the game's part from lines on standard input.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.border.WorldBorder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Main {
    private static final String USAGE = "Accepted: /progressiveborder ..., xp N, advancement ID [hidden], "
            + "kill hostile|passive [environment], die, tick N, time add N, setworldspawn X Z, border, config (client), stop";

    public final MinecraftServer server = new MinecraftServer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ServerPlayer player = new ServerPlayer(server);
    private final FileConfig level;
    private final Path world;
    private final List<ModContainer> mods;
    private final Consumer<String> out;

    public Main(Path world, List<ModContainer> mods, Consumer<String> out) throws IOException {
        Files.createDirectories(world);
        // World state goes to a TOML file, not the NBT level.dat that Minecraft writes.
        this.level = FileConfig.builder(world.resolve("level.toml"), TomlFormat.instance()).sync().build();
        this.world = world;
        this.mods = mods;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(List.of(args));
        boolean client = rest.remove("--client");
        int username = rest.indexOf("--username");
        if (client) {
            new Minecraft(new User(username >= 0 ? rest.get(username + 1) : "Player"));
        }
        if (username >= 0) {
            rest.subList(username, username + 2).clear();
        }
        Path world = Path.of(rest.remove(0));
        List<ModContainer> mods = loadMods(client ? Dist.CLIENT : Dist.DEDICATED_SERVER, rest);
        if (client) {
            mods.forEach(mod -> mod.getEventBus().post(new FMLClientSetupEvent()));
        }

        Main main = new Main(world, mods, System.out::println);
        main.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            main.handle(line.trim());
        }
        main.save();
    }

    // Constructs each @Mod class for this side, its constructor's parameters injected by type, as NeoForge's loader does.
    public static List<ModContainer> loadMods(Dist dist, List<String> classNames) throws ReflectiveOperationException {
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (String className : classNames) {
            Class<?> type = Class.forName(className);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(dist)) {
                ModContainer container = containers.computeIfAbsent(mod.value(), ModContainer::new);
                Constructor<?> constructor = type.getConstructors()[0];
                Map<Class<?>, Object> injected = Map.of(IEventBus.class, container.getEventBus(), ModContainer.class, container, Dist.class, dist);
                constructor.newInstance(Arrays.stream(constructor.getParameterTypes()).map(injected::get).toArray());
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                containers.computeIfAbsent(subscriber.modid(), ModContainer::new).getEventBus().register(type);
            }
        }
        return new ArrayList<>(containers.values());
    }

    // Reads the world and each mod's server config, then starts the server.
    public void start() {
        level.load();
        ServerLevel overworld = server.overworld();
        overworld.setDayTime(level.getLongOrElse("dayTime", 0L));
        overworld.setDefaultSpawnPos(new BlockPos(level.getIntOrElse("spawnX", 0), level.getIntOrElse("spawnY", 64), level.getIntOrElse("spawnZ", 0)));
        Config data = level.get("data");
        if (data != null) {
            Map<String, Object> saved = new HashMap<>();
            data.valueMap().forEach((id, value) -> saved.put(id, ((Config) value).valueMap()));
            overworld.getDataStorage().load(saved);
        }
        for (ServerLevel serverLevel : server.getAllLevels()) {
            Config border = level.get(List.of(serverLevel.dimension().location()));
            if (border != null) {
                WorldBorder worldBorder = serverLevel.getWorldBorder();
                worldBorder.setCenter(border.<Double>get("centerX"), border.<Double>get("centerZ"));
                worldBorder.lerpSizeBetween(border.<Double>get("size"), border.<Double>get("target"), border.getLong("remaining"));
            }
        }
        for (ModContainer mod : mods) {
            ModConfigSpec spec = mod.getConfig(ModConfig.Type.SERVER);
            Path file = world.resolve("serverconfig").resolve(mod.getModId() + "-server.toml");
            // A missing file leaves the spec's defaults; NeoForge would first write the file with
            // default values.
            if (spec != null && Files.exists(file)) {
                try (FileConfig config = FileConfig.of(file, TomlFormat.instance())) {
                    config.load();
                    spec.acceptConfig(config);
                }
            }
        }
        post(new RegisterCommandsEvent(dispatcher));
        post(new ServerStartedEvent(server));
    }

    public void save() {
        ServerLevel overworld = server.overworld();
        level.set("dayTime", overworld.getDayTime());
        level.set("spawnX", overworld.getSharedSpawnPos().getX());
        level.set("spawnY", overworld.getSharedSpawnPos().getY());
        level.set("spawnZ", overworld.getSharedSpawnPos().getZ());
        overworld.getDataStorage().save().forEach((id, value) -> {
            Config config = level.createSubConfig();
            ((Map<?, ?>) value).forEach((key, field) -> config.set(List.of(key.toString()), field));
            level.set(List.of("data", id), config);
        });
        for (ServerLevel serverLevel : server.getAllLevels()) {
            WorldBorder border = serverLevel.getWorldBorder();
            Config config = level.createSubConfig();
            config.set("centerX", border.getCenterX());
            config.set("centerZ", border.getCenterZ());
            config.set("size", border.getSize());
            config.set("target", border.getLerpTarget());
            config.set("remaining", border.getLerpRemainingTime());
            level.set(List.of(serverLevel.dimension().location()), config);
        }
        level.save();
        level.close();
    }

    public void handle(String line) {
        String[] words = line.split(" +");
        ServerLevel overworld = server.overworld();
        try {
            switch (words[0]) {
                case "xp" -> post(new PlayerXpEvent.LevelChange(player, Integer.parseInt(words[1])));
                case "advancement" -> post(new AdvancementEvent.AdvancementEarnEvent(player, new AdvancementHolder(new Advancement(
                        words.length > 2 && words[2].equals("hidden") ? Optional.empty() : Optional.of(new DisplayInfo())))));
                case "kill" -> post(new LivingDeathEvent(
                        words[1].equals("hostile") ? new Monster() : new Mob(), new DamageSource(words.length > 2 ? null : player)));
                case "die" -> post(new PlayerEvent.Clone(player, true));
                case "tick" -> {
                    // Ticks run back to back with no pacing, where the real server runs twenty per
                    // second.
                    for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                        overworld.setDayTime(overworld.getDayTime() + 1);
                        post(new ServerTickEvent.Post(server));
                    }
                }
                // Only the overworld's clock moves, where Minecraft's time add changes the time in
                // every level.
                case "time" -> overworld.setDayTime(overworld.getDayTime() + Long.parseLong(words[2]));
                case "setworldspawn" -> overworld.setDefaultSpawnPos(
                        new BlockPos(Integer.parseInt(words[1]), overworld.getSharedSpawnPos().getY(), Integer.parseInt(words[2])));
                case "border" -> server.getAllLevels().forEach(serverLevel -> {
                    WorldBorder border = serverLevel.getWorldBorder();
                    out.accept(String.format(Locale.ROOT, "%s: size %.2f, target %.2f, centre %.2f, %.2f", serverLevel.dimension().location(),
                            border.getSize(), border.getLerpTarget(), border.getCenterX(), border.getCenterZ()));
                });
                case "config" -> mods.forEach(mod -> out.accept(mod.getCustomExtension(IConfigScreenFactory.class)
                        .map(factory -> "Opened " + factory.createScreen(mod, null).getClass().getSimpleName() + " for " + mod.getModId())
                        .orElse("No config screen for " + mod.getModId())));
                default -> {
                    if (!words[0].matches("/?progressiveborder")) {
                        out.accept(USAGE);
                        return;
                    }
                    dispatcher.execute(line.replaceFirst("^/", ""), new CommandSourceStack(server, 4, out));
                }
            }
        } catch (CommandSyntaxException e) {
            out.accept(e.getMessage());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out.accept(USAGE);
        }
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    private static final class Monster extends Mob implements Enemy {
    }
}
