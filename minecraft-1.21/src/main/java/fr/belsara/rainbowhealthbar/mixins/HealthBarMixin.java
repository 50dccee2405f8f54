/*
 * Hooks the class_329 HUD class so that its health drawing is replaced by the HealthBar overlay,
 * its armor row is shifted, and health text is drawn after the HUD finishes. One static HealthBar
 * is shared by every instance of the hooked class. Each instance remembers the tick counter value
 * from its last health draw, so the overlay receives the number of ticks elapsed between calls.
 */
package fr.belsara.rainbowhealthbar.mixins;

import fr.belsara.rainbowhealthbar.RainbowHealthBarConfig;
import fr.belsara.rainbowhealthbar.overlays.HealthBar;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class HealthBarMixin {
    @Shadow @Final private class_310 field_2035;
    @Shadow private int field_2042;
    @Unique private static final HealthBar healthBar = new HealthBar();
    /**
     * Holds field_2042 as it was at the previous health draw; it starts at 0, so the first draw
     * receives the whole counter as its delta.
     */
    @Unique private int lastTicks;

    @Inject(method = "method_37298", at = @At("HEAD"), cancellable = true)
    public void replaceVanillaHealthBar(class_332 context, class_1657 player, int x, int y, int lines, int regeneratingHeartIndex, float maxHealth, int lastHealth, int health, int absorption, boolean blinking, CallbackInfo ci) {
        // The delta is computed before lastTicks is updated; reversing these two lines would
        // always pass 0 and freeze the animation.
        healthBar.renderBars(context, player, x, y, field_2042 - lastTicks);
        lastTicks = field_2042;
        // Cancelling at HEAD skips the original method_37298 body entirely, so only the custom bar
        // is drawn.
        ci.cancel();
    }

    /**
     * Rewrites the first int argument before method_37298's sibling method_58478 runs. For
     * example, a base of 200 with an offset of 14 becomes 204.
     */
    @ModifyVariable(method = "method_58478", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private static int modifyArmorY(int yLineBase) {
        // Vanilla subtracts 10. We subtract 10 then add our offset.
        // So: Final = Base - 10 + Offset
        return yLineBase - 10 + RainbowHealthBarConfig.armorBarYOffset;
    }

    @Inject(method = "method_1760", at = @At("RETURN"))
    public void renderTexts(class_332 context, CallbackInfo ci) {
        // The anchor sits 91 pixels left of the horizontal center and 39 above the bottom; a
        // 400-wide window gives x = 109.
        int x = field_2035.method_22683().method_4486() / 2 - 91;
        int y = field_2035.method_22683().method_4502() - 39;
        class_1657 player = field_2035.field_1724;
        // The player field can be null, and renderTexts reads player health, so drawing is skipped
        // in that case.
        if (player != null) {
            healthBar.renderTexts(field_2035.field_1772, context, player, x, y);
        }
    }
}
