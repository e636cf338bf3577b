// Stand-in for Minecraft's Entity: whatever breaks a block, such as a mob.
package net.minecraft.world.entity;

public class Entity {
}
