// Stand-in for Minecraft's ItemInstance: what a loot context's tool is.
package net.minecraft.world.item;

public interface ItemInstance {
}
