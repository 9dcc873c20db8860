// Stand-in for Minecraft's EndCrystal.
package net.minecraft.world.entity.boss.enderdragon;

/**
 * Unlike Minecraft's EndCrystal, this stub extends nothing and has no members.
 */
public class EndCrystal {
}
