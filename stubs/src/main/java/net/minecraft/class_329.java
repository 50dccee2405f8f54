// Stand-in for Minecraft's InGameHud (class_329): the mixin's target; the host calls the hooks itself.
package net.minecraft;

public class class_329 {
}
