// Stand-in for Minecraft's MinecraftClient (class_310): the window, the player and the text renderer.
package net.minecraft;

public class class_310 {
    private final class_1041 window;
    public class_1657 field_1724;
    public final class_327 field_1772;

    public class_310(class_1041 window, class_1657 player, class_327 textRenderer) {
        this.window = window;
        this.field_1724 = player;
        this.field_1772 = textRenderer;
    }

    public class_1041 method_22683() {
        return window;
    }
}
