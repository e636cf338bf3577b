// Stand-in for Minecraft's BuiltInRegistries: blocks and items, with
// a few real members of the vanilla tags that the default config names.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Block::new, Map.of(
            "leaves", "oak_leaves birch_leaves cherry_leaves",
            "saplings", "oak_sapling birch_sapling cherry_sapling",
            "small_flowers", "dandelion poppy",
            "tall_flowers", "sunflower lilac",
            "flowers", "dandelion poppy sunflower lilac",
            "crops", "wheat carrots potatoes"));
    public static final Registry<Item> ITEM = new Registry<>(Item::new, Map.of(
            "hoes", "wooden_hoe iron_hoe golden_hoe diamond_hoe"));
}
