/*
 * Hooks the start of BlockStateBase.getDrops: when DropRules.allows refuses the state with its
 * loot parameters, the call returns an empty list at once; otherwise the original method runs
 * unchanged.
 */
package com.calnovio.shutupgrass.mixin;

import com.calnovio.shutupgrass.DropRules;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.storage.loot.LootParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Empties a block's loot when the drop rules refuse the tool that broke it. */
@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateBaseMixin {
    /**
     * cancellable must be set, since setReturnValue cancels the call and Mixin rejects that on a
     * non-cancellable injection.
     */
    @Inject(method = "getDrops", at = @At("HEAD"), cancellable = true)
    private void shutupgrass$gateDrops(LootParams.Builder params, CallbackInfoReturnable<List<ItemStack>> cir) {
        if (!DropRules.allows((BlockBehaviour.BlockStateBase) (Object) this, params)) {
            cir.setReturnValue(List.of());
        }
    }
}
