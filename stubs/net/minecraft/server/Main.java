// Stand-in for the Minecraft game: a console that reads block breaks and prints their loot.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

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

public final class Main {
    /**
     * Unlike Minecraft's server Main, which starts a dedicated server, this reads one break per
     * line from standard input until it ends, printing each loot or reporting a bad line on
     * standard error.
     */
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                System.out.println(breakBlock(line.trim().split("\\s+")));
            } catch (IllegalArgumentException e) {
                System.err.println("Skipped '" + line + "': " + e.getMessage());
            }
        }
    }

    private static String breakBlock(String[] words) {
        if (words.length < 3) {
            throw new IllegalArgumentException("expected a block, a tool or hand, and who breaks it");
        }
        // An empty hand holds air.
        ItemStack tool = new ItemStack(BuiltInRegistries.ITEM.getValue(id(words[1].equals("hand") ? "air" : words[1])));
        for (int i = 3; i < words.length; i++) {
            tool.enchant(new Holder<>(ResourceKey.create(Registries.ENCHANTMENT, id(words[i]))), 1);
        }
        Entity breaker = switch (words[2]) {
            case "player" -> new Player();
            case "mob" -> new Entity();
            case "none" -> null;
            default -> throw new IllegalArgumentException("unknown breaker '" + words[2] + "'");
        };
        LootParams.Builder params = new LootParams.Builder()
                .withParameter(LootContextParams.TOOL, tool)
                .withParameter(LootContextParams.THIS_ENTITY, breaker);
        Identifier block = id(words[0]);
        return block + " -> " + BuiltInRegistries.BLOCK.getValue(block).defaultBlockState().getDrops(params);
    }

    private static Identifier id(String raw) {
        Identifier id = Identifier.tryParse(raw);
        if (id == null) {
            throw new IllegalArgumentException("invalid id '" + raw + "'");
        }
        return id;
    }
}
