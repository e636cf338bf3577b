// Stand-in for Minecraft's Block; its id lives in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Block extends BlockBehaviour {
    private final BlockStateBase defaultState = new BlockStateBase(this);

    public BlockStateBase defaultBlockState() {
        return defaultState;
    }
}
