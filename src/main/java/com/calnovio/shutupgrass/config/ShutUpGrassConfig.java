/*
 * Loads the mod's JSON settings from the Fabric config directory. When the file is absent or
 * empty, it creates the file from built-in defaults. It replaces null fields so that
 * DropRules.reload can read rules and nonPlayerBreaks without null checks. Read or parse failures
 * fall back to in-memory defaults without overwriting the file. Both a freshly written file and a
 * failed read start from the rule set built by defaultRules.
 */
package com.calnovio.shutupgrass.config;

import com.calnovio.shutupgrass.ShutUpGrass;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Gson-backed config with an editable default rule set, written to the
 * config directory on first load.
 */
public final class ShutUpGrassConfig {
    /**
     * Underscore naming maps nonPlayerBreaks to the JSON key non_player_breaks; pretty printing
     * keeps the written file easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();

    private static final String FILE_NAME = ShutUpGrass.MOD_ID + ".json";

    /** Whether rules also gate blocks broken by mobs, TNT, or other non-player sources. */
    public enum NonPlayerBreaks {
        /** Non-player breaks keep vanilla loot. */
        VANILLA,
        /** Non-player breaks are gated by the same rules as player breaks. */
        APPLY_RULES
    }

    public NonPlayerBreaks nonPlayerBreaks = NonPlayerBreaks.VANILLA;
    public List<DropRule> rules = defaultRules();

    public static ShutUpGrassConfig load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        // On first run the defaults are written out and returned.
        if (!Files.exists(file)) {
            return writeDefaults(file);
        }
        try {
            ShutUpGrassConfig config = GSON.fromJson(Files.readString(file), ShutUpGrassConfig.class);
            // Gson returns null for empty input, so an empty file is treated like a missing one
            // and overwritten with defaults.
            if (config == null) {
                return writeDefaults(file);
            }
            // A JSON null here would otherwise reach the loop in DropRules.reload; an empty list
            // means no rule matches and every block drops.
            if (config.rules == null) {
                config.rules = new ArrayList<>();
            }
            if (config.nonPlayerBreaks == null) {
                config.nonPlayerBreaks = NonPlayerBreaks.VANILLA;
            }
            return config;
        } catch (IOException | RuntimeException e) {
            ShutUpGrass.LOGGER.error("Could not read {}, falling back to defaults", file, e);
            return new ShutUpGrassConfig();
        }
    }

    private static ShutUpGrassConfig writeDefaults(Path file) {
        ShutUpGrassConfig config = new ShutUpGrassConfig();
        try {
            // Creates the config directory if needed, so a missing parent directory does not stop
            // the write.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (IOException e) {
            // A write failure is only logged; the defaults are still returned and used for this
            // session.
            ShutUpGrass.LOGGER.error("Could not write default config to {}", file, e);
        }
        return config;
    }

    private static List<DropRule> defaultRules() {
        // List.of lists are unmodifiable, so these three can be shared among the rules below.
        List<String> silkTouch = List.of("minecraft:silk_touch");
        List<String> hoe = List.of("#minecraft:hoes");
        List<String> hoeOrShears = List.of("#minecraft:hoes", "minecraft:shears");

        // Order matters because DropRules uses the first rule whose blocks match.
        List<DropRule> rules = new ArrayList<>();
        rules.add(new DropRule(
                "leaves",
                List.of("#minecraft:leaves", "minecraft:leaf_litter"),
                hoe,
                silkTouch
        ));
        rules.add(new DropRule(
                "saplings",
                List.of("#minecraft:saplings"),
                hoe,
                silkTouch
        ));
        rules.add(new DropRule(
                "flowers",
                List.of("#minecraft:flowers", "#minecraft:small_flowers", "#minecraft:tall_flowers"),
                hoeOrShears,
                silkTouch
        ));
        rules.add(new DropRule(
                "crops",
                List.of("#minecraft:crops", "minecraft:nether_wart"),
                hoe,
                silkTouch
        ));
        rules.add(new DropRule(
                "foliage",
                List.of(
                        "minecraft:grass",
                        "minecraft:short_grass",
                        "minecraft:tall_grass",
                        "minecraft:fern",
                        "minecraft:large_fern",
                        "minecraft:short_dry_grass",
                        "minecraft:tall_dry_grass",
                        "minecraft:bush",
                        "minecraft:firefly_bush",
                        "minecraft:dead_bush",
                        "minecraft:moss_carpet",
                        "minecraft:pale_moss_carpet",
                        "minecraft:vine",
                        "minecraft:weeping_vines",
                        "minecraft:weeping_vines_plant",
                        "minecraft:twisting_vines",
                        "minecraft:twisting_vines_plant",
                        "minecraft:hanging_roots",
                        "minecraft:glow_lichen"
                ),
                hoeOrShears,
                silkTouch
        ));
        return rules;
    }
}
