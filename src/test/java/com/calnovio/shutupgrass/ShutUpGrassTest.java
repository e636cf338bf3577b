package com.calnovio.shutupgrass;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShutUpGrassTest {
    private static final Player PLAYER = new Player();

    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void pointConfigDirAtTempDir() {
        // FabricLoader takes its config dir from this property, so the mod's file lands in this
        // test's temp dir.
        System.setProperty("fabric.gameDir", gameDir.toString());
        file = gameDir.resolve("config/shut-up-grass.json");
    }

    /** As the README starts it. */
    @Test
    void startedModGatesTheGamesDrops() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Lines read block, tool, breaker; main returns once this input runs out.
        System.setIn(new ByteArrayInputStream("oak_leaves stick player\noak_leaves iron_hoe player\n".getBytes()));
        System.setOut(new PrintStream(printed));
        try {
            Launcher.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(Files.exists(file));
        // A stick on oak leaves drops nothing under the default rules, while iron_hoe, a member of
        // #hoes, gets the block's own item.
        assertEquals("minecraft:oak_leaves -> []\nminecraft:oak_leaves -> [minecraft:oak_leaves]\n", printed.toString());
    }

    @Test
    void missingOrEmptyFileIsWrittenWithDefaults() throws IOException {
        ShutUpGrass.reload();
        String defaults = Files.readString(file);
        assertTrue(defaults.contains("\"non_player_breaks\": \"VANILLA\""));
        // An empty file counts as missing: it is replaced by exactly the defaults written before.
        reload("");
        assertEquals(defaults, Files.readString(file));
    }

    @Test
    void editedFileAndItsFallbacksAreRead() throws IOException {
        // Unlike an absent rules key, null rules restrict nothing here, so the stick still drops.
        reload("{\"rules\": null}");
        assertTrue(drops("oak_leaves", "stick", PLAYER));
        // An unknown mode falls back to VANILLA and absent rules to the defaults, so only the
        // player's stick is refused.
        reload("{\"non_player_breaks\": \"SOMETIMES\"}");
        assertFalse(drops("oak_leaves", "stick", PLAYER));
        assertTrue(drops("oak_leaves", "stick", new Entity()));
        // Malformed JSON is read as the defaults, yet the file is left as written.
        reload("{");
        assertFalse(drops("oak_leaves", "stick", PLAYER));
        assertEquals("{", Files.readString(file));
    }

    @Test
    void firstMatchingRuleAcceptsToolsByIdTagOrEnchantment() throws IOException {
        reload("""
                {"rules": [{"name": "a", "blocks": ["stone", "#leaves", "Bad"], "tools": ["shears", "#hoes", "#Bad"],
                    "enchantments": ["silk_touch"]}, {"name": "b", "blocks": ["stone", "dirt"], "tools": ["air"]}]}""");
        // Stone matches rule a first, so rule b is never tried for it; the invalid Bad and #Bad
        // entries leave the others working.
        assertTrue(drops("stone", "shears", PLAYER));
        assertTrue(drops("oak_leaves", "golden_hoe", PLAYER));
        assertTrue(drops("stone", "stick", PLAYER, "silk_touch"));
        assertFalse(drops("stone", "stick", PLAYER, "fortune"));
        // A missing tool fails rule a for stone but passes rule b, which lists only air, for dirt;
        // glass matches no rule.
        assertFalse(drops("stone", null, PLAYER));
        assertTrue(drops("dirt", null, PLAYER));
        assertFalse(drops("dirt", "stick", PLAYER));
        assertTrue(drops("glass", "stick", PLAYER));
    }

    @Test
    void nonPlayerBreaksFollowTheRulesOnlyUnderApplyRules() throws IOException {
        reload("{\"non_player_breaks\": \"APPLY_RULES\"}");
        // Under APPLY_RULES a missing breaker and a mob are held to the same rules as a player.
        assertFalse(drops("oak_leaves", "stick", null));
        assertFalse(drops("oak_leaves", "stick", new Entity()));
        reload("{\"non_player_breaks\": \"VANILLA\"}");
        assertTrue(drops("oak_leaves", "stick", null));
    }

    private void reload(String json) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        ShutUpGrass.reload();
    }

    /** A null tool is left out of the loot parameters. */
    private static boolean drops(String block, String tool, Entity breaker, String... enchantments) {
        ItemStack stack = tool == null ? null : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.tryParse(tool)));
        for (String enchantment : enchantments) {
            stack.enchant(new Holder<>(ResourceKey.create(Registries.ENCHANTMENT, Identifier.tryParse(enchantment))), 1);
        }
        LootParams.Builder params = new LootParams.Builder()
                .withParameter(LootContextParams.TOOL, stack)
                .withParameter(LootContextParams.THIS_ENTITY, breaker);
        return DropRules.allows(BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(block)).defaultBlockState(), params);
    }
}
