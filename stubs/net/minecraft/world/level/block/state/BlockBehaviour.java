// Stand-in for Minecraft's BlockBehaviour: a block's state drops one of the block's own item.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;

public abstract class BlockBehaviour {
    public static class BlockStateBase {
        private final Block block;

        public BlockStateBase(Block block) {
            this.block = block;
        }

        public Block getBlock() {
            return block;
        }

        public boolean is(TagKey<Block> tag) {
            return BuiltInRegistries.BLOCK.isInTag(tag, block);
        }

        /**
         * Ignores params, dropping one item of the block's id; Minecraft rolls its loot table.
         */
        public List<ItemStack> getDrops(LootParams.Builder params) {
            return List.of(new ItemStack(BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(block))));
        }
    }
}
