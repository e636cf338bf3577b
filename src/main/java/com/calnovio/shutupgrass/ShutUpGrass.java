package com.calnovio.shutupgrass;

import com.calnovio.shutupgrass.config.ShutUpGrassConfig;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutUpGrass implements ModInitializer {
    public static final String MOD_ID = "shut-up-grass";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** The Minecraft version this build targets. */
    public static final String MINECRAFT = "26.2";

    @Override
    public void onInitialize() {
        // Compiles rules at startup; until then the rule list is empty and every block drops.
        reload();
    }

    /** Reads the config from disk and recompiles the drop rules. */
    public static void reload() {
        ShutUpGrassConfig config = ShutUpGrassConfig.load();
        DropRules.reload(config);
        // Counts configured rules, including any whose entries were all rejected.
        LOGGER.info("Shut Up, Grass ready for Minecraft {} with {} rules", MINECRAFT, config.rules.size());
    }
}
