/*
 * Registers an operator-only /progressiveborder command tree that reads and changes the border
 * progression. Each branch pulls its argument, hands the work to static methods in BorderEvents,
 * and reports the value those methods return rather than the raw input, so an operator sees the
 * clamped width that was actually applied. The two status paths only read state and send their
 * reply to the caller alone. Every branch that changes state passes true as the second argument of
 * sendSuccess, so the message can also be broadcast to other operators.
 */
package com.quarazo.progressiveborder;

import com.mojang.brigadier.arguments.DoubleArgumentType;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Holds only static members, and the private constructor keeps it from being instantiated.
 */
public final class BorderCommands {
    private BorderCommands() {
    }

    /**
     * Builds the whole tree on each registration event; the permission level 2 check sits on the
     * root literal, so every child node inherits it, and the bare command runs the same status
     * report as the status literal.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("progressiveborder")
                        .requires(source -> source.hasPermission(2))

                        // /progressiveborder
                        // /progressiveborder status
                        .executes(context -> showStatus(context.getSource()))
                        .then(Commands.literal("status")
                                .executes(context -> showStatus(context.getSource()))
                        )

                        // /progressiveborder add 500
                        .then(Commands.literal("add")
                                .then(Commands.argument("amount", DoubleArgumentType.doubleArg(0))
                                        .executes(context -> {
                                            // The parser's lower bound of 0 rejects negative
                                            // amounts, so this branch can only grow the border.
                                            // The amount goes straight to changeBorderBy, so
                                            // neither the on/off switch nor the growth multiplier
                                            // affects it. An amount of 0 changes nothing and
                                            // reports the existing target.
                                            double amount = DoubleArgumentType.getDouble(context, "amount");
                                            double target = BorderEvents.addBorderManually(context.getSource().getServer(), amount);
                                            // Echoes the requested amount but reports the clamped
                                            // new target, so the two numbers can disagree near the
                                            // size limits.
                                            context.getSource().sendSuccess(() -> Component.literal("Added " + format(amount) + " blocks. Target width: " + format(target)), true);
                                            return 1;
                                        })
                                )
                        )

                        // /progressiveborder set 1000
                        .then(Commands.literal("set")
                                .then(Commands.argument("size", DoubleArgumentType.doubleArg(1))
                                        .executes(context -> {
                                            // The parser requires at least 1, but
                                            // setBorderSizeManually still clamps to the configured
                                            // minimum and the game's maximum, then snaps the size
                                            // at once with no smooth resize. If the minimum were
                                            // 50, "set 10" would report 50.00.
                                            double size = DoubleArgumentType.getDouble(context, "size");
                                            double result = BorderEvents.setBorderSizeManually(context.getSource().getServer(), size);
                                            context.getSource().sendSuccess(() -> Component.literal("Set border width to " + format(result)), true);
                                            return 1;
                                        })
                                )
                        )

                        // /progressiveborder reset
                        .then(Commands.literal("reset")
                                .executes(context -> {
                                    // Clears the per-world starting size override so the config
                                    // value applies again, then snaps every controlled border to
                                    // that configured width.
                                    double result = BorderEvents.resetStartingSizeToConfigAndReset(context.getSource().getServer());
                                    context.getSource().sendSuccess(() -> Component.literal("Border reset to the configured starting width: " + format(result)), true);
                                    return 1;
                                })

                                // /progressiveborder reset 100
                                .then(Commands.argument("size", DoubleArgumentType.doubleArg(1))
                                        .executes(context -> {
                                            // Stores the clamped size as this world's starting
                                            // width override and snaps the borders to it
                                            // immediately.
                                            double size = DoubleArgumentType.getDouble(context, "size");
                                            double result = BorderEvents.setStartingSizeOverrideAndReset(context.getSource().getServer(), size);
                                            context.getSource().sendSuccess(() -> Component.literal("Border reset to a starting width of " + format(result)), true);
                                            return 1;
                                        })
                                )
                        )

                        // /progressiveborder on
                        .then(Commands.literal("on")
                                .executes(context -> {
                                    // Flips only the saved switch: automatic growth and shrinking
                                    // stop while it is off, but the add, set and reset commands
                                    // still work.
                                    BorderEvents.setProgressionEnabled(context.getSource().getServer(), true);
                                    context.getSource().sendSuccess(() -> Component.literal("Progressive border enabled."), true);
                                    return 1;
                                })
                        )

                        // /progressiveborder off
                        .then(Commands.literal("off")
                                .executes(context -> {
                                    BorderEvents.setProgressionEnabled(context.getSource().getServer(), false);
                                    context.getSource().sendSuccess(() -> Component.literal("Progressive border disabled."), true);
                                    return 1;
                                })
                        )

                        // /progressiveborder multiplier
                        .then(Commands.literal("multiplier")
                                .executes(context -> showMultiplierStatus(context.getSource()))

                                // /progressiveborder multiplier on
                                .then(Commands.literal("on")
                                        .executes(context -> {
                                            // 1 forces the multiplier on and 0 forces it off
                                            // regardless of the config; -1 hands control back to
                                            // the config, and setGrowthMultiplierOverride clamps
                                            // any value into that range.
                                            BorderEvents.setGrowthMultiplierOverride(context.getSource().getServer(), 1);
                                            context.getSource().sendSuccess(
                                                    () -> Component.literal("Growth multiplier forced ON for this world."),
                                                    true
                                            );
                                            return 1;
                                        })
                                )

                                // /progressiveborder multiplier off
                                .then(Commands.literal("off")
                                        .executes(context -> {
                                            BorderEvents.setGrowthMultiplierOverride(context.getSource().getServer(), 0);
                                            context.getSource().sendSuccess(
                                                    () -> Component.literal("Growth multiplier forced OFF for this world."),
                                                    true
                                            );
                                            return 1;
                                        })
                                )

                                // /progressiveborder multiplier default
                                .then(Commands.literal("default")
                                        .executes(context -> {
                                            BorderEvents.setGrowthMultiplierOverride(context.getSource().getServer(), -1);
                                            context.getSource().sendSuccess(
                                                    () -> Component.literal("Growth multiplier now follows the config file."),
                                                    true
                                            );
                                            return 1;
                                        })
                                )
                        )
        );
    }

    /**
     * Collects five values in one pass and reports them in a single line. Current and target
     * widths only differ while a smooth resize is still running, and the multiplier reads OFF when
     * it is disabled. Returns 1 as the Brigadier success count.
     */
    private static int showStatus(CommandSourceStack source) {
        boolean progressionEnabled = BorderEvents.isProgressionEnabled(source.getServer());
        boolean multiplierEnabled = BorderEvents.isGrowthMultiplierEnabled(source.getServer());
        double current = BorderEvents.getCurrentBorderSize(source.getServer());
        double target = BorderEvents.getTargetBorderSize(source.getServer());
        double multiplier = BorderEvents.getCurrentGrowthMultiplier(source.getServer());

        source.sendSuccess(
                () -> Component.literal(
                        "Progressive border: " + (progressionEnabled ? "ON" : "OFF")
                                + " | Current width: " + format(current)
                                + " | Target width: " + format(target)
                                + " | Growth multiplier: " + (multiplierEnabled ? format(multiplier) + "x" : "OFF")
                ),
                false
        );

        return 1;
    }

    /**
     * Reports the effective multiplier together with where that setting comes from, so an operator
     * can tell a command override apart from the config.
     */
    private static int showMultiplierStatus(CommandSourceStack source) {
        boolean enabled = BorderEvents.isGrowthMultiplierEnabled(source.getServer());
        double multiplier = BorderEvents.getCurrentGrowthMultiplier(source.getServer());
        int override = BorderEvents.getGrowthMultiplierOverride(source.getServer());

        // The default branch covers -1 and any other value read from an older save, matching
        // isGrowthMultiplierEnabled, which falls back to the config for anything except 0 and 1.
        String mode = switch (override) {
            case 0 -> "forced OFF by command";
            case 1 -> "forced ON by command";
            default -> "following config file";
        };

        source.sendSuccess(
                () -> Component.literal(
                        "Growth multiplier: " + (enabled ? format(multiplier) + "x" : "OFF")
                                + " | Mode: " + mode
                ),
                false
        );

        return 1;
    }

    /**
     * Uses Locale.ROOT so the decimal separator is always a dot whatever the server locale; 1234.5
     * becomes "1234.50".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
