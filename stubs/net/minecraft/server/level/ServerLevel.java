// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

/**
 * Unlike Minecraft's ServerLevel, this stub has a no-argument constructor and no members.
 */
public class ServerLevel {
}
