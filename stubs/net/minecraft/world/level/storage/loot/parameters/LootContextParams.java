// Stand-in for Minecraft's LootContextParams: each one a typed loot parameter.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemInstance;

public final class LootContextParams<T> {
    public static final LootContextParams<Entity> THIS_ENTITY = new LootContextParams<>();
    public static final LootContextParams<ItemInstance> TOOL = new LootContextParams<>();
}
