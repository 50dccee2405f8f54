// Stand-in for Minecraft's StatusEffects (class_1294): the effects the mod asks for.
package net.minecraft;

public class class_1294 {
    /**
     * Strings in this stub; in Minecraft these are registry entries of status effects.
     */
    public static final String field_5899 = "minecraft:poison";
    public static final String field_5920 = "minecraft:wither";
}
