// Stand-in for Minecraft's Enchantment; enchantments are known by key.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
