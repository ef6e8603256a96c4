/*
 * Mod entry point. Its constructor registers the Config spec as a server-side config, subscribes
 * the BorderEvents and BorderCommands classes to the game event bus, and then logs that loading
 * finished.
 */
package com.quarazo.progressiveborder;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(ProgressiveWorldBorder.MODID)
public final class ProgressiveWorldBorder {
    public static final String MODID = "worldborderprogression";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ProgressiveWorldBorder(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // Registering a class rather than an instance subscribes only its static handler methods.
        NeoForge.EVENT_BUS.register(BorderEvents.class);
        NeoForge.EVENT_BUS.register(BorderCommands.class);

        LOGGER.info("Progressive World Border loaded successfully.");
    }
}
