// Stand-in for NeoForge's mod config: the kinds of config a mod registers.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        SERVER
    }
}
