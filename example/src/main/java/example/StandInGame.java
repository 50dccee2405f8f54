// Stand-in for the game (Minecraft with Fabric): it fills the fields the mixin shadows from InGameHud and
// calls its hooks as the HUD does. Each line of standard input is
// "health max [absorption] [poison|wither|frozen]..." (one tick and one HUD frame) or "reload" (F3+T).
package example;

import fr.belsara.rainbowhealthbar.mixins.HealthBarMixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1041;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the health bar mixin from standard input without the game. It builds a 427x240 window, a
 * player and a client, and puts the client into the mixin's shadowed client field by reflection.
 * For each input line it sets the player's state, advances the mixin's tick counter and calls the
 * bar hook, the armor-offset hook and the text hook on a fresh recording draw context. It then
 * prints whether the vanilla hearts were cancelled, the armor bar's y before and after the offset,
 * and every recorded draw call in order.
 */
public class StandInGame {
    public static void main(String[] args) throws Exception {
        class_1041 window = new class_1041(427, 240);
        class_1657 player = new class_1657();
        class_310 client = new class_310(window, player, new class_327());
        HealthBarMixin hud = new HealthBarMixin();
        field("field_2035").set(hud, client);
        Field ticks = field("field_2042");
        // Private and static, so it is invoked below with a null receiver.
        Method modifyArmorY = HealthBarMixin.class.getDeclaredMethod("modifyArmorY", int.class);
        modifyArmorY.setAccessible(true);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits to a single empty word and is skipped; a line with only a health
            // value throws when the maximum is read.
            if (words[0].isEmpty()) continue;
            if (words[0].equals("reload")) {
                ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300() {});
                continue;
            }
            player.health = Float.parseFloat(words[0]);
            player.maxHealth = Float.parseFloat(words[1]);
            // Reset on every line so absorption, effects and freezing from the previous line do
            // not carry over.
            player.absorption = 0;
            player.effects.clear();
            player.frozen = false;
            for (int i = 2; i < words.length; i++) {
                switch (words[i]) {
                    case "poison" -> player.effects.add(class_1294.field_5899);
                    case "wither" -> player.effects.add(class_1294.field_5920);
                    case "frozen" -> player.frozen = true;
                    // Any other word is read as absorption, so a later number replaces an earlier
                    // one and an unknown word throws NumberFormatException, ending the run.
                    default -> player.absorption = Float.parseFloat(words[i]);
                }
            }
            // One tick per line, advanced before the frame is drawn.
            ticks.setInt(hud, ticks.getInt(hud) + 1);

            class_332 context = new class_332();
            // Vanilla hotbar placement: 427 / 2 - 91 = 122 and 240 - 39 = 201.
            int x = window.method_4486() / 2 - 91;
            int y = window.method_4502() - 39;
            // Rounded up, so 14.5 gives 15; it is passed twice to the hook, as is the rounded-up
            // absorption.
            int health = (int) Math.ceil(player.health);
            CallbackInfo ci = new CallbackInfo("method_37298", true);
            hud.replaceVanillaHealthBar(context, player, x, y, 1, -1, player.maxHealth, health, health, (int) Math.ceil(player.absorption), false, ci);
            System.out.println("hearts cancelled: " + ci.isCancelled());
            System.out.println("armor y: " + y + " -> " + modifyArmorY.invoke(null, y));
            hud.renderTexts(context, new CallbackInfo("method_1760", false));
            context.calls.forEach(System.out::println);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = HealthBarMixin.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
