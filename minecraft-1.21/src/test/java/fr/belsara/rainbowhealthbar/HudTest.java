/*
 * Checks the health bar mixin end to end. Once per run, the mixin's shadowed client field gets a
 * client built on a 427x240 window and a shared player. Each test writes the settings file,
 * reloads the config, runs frames and compares the draw calls the recording context kept as text.
 * A frame sets the player, advances the mixin's tick counter, calls the bar hook, asserts the
 * vanilla hearts were cancelled and then calls the text hook. The player, the mixin and whatever
 * it carries between frames are shared by all tests, so tests settle before measuring.
 */
package fr.belsara.rainbowhealthbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belsara.rainbowhealthbar.mixins.HealthBarMixin;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The jobs, through HealthBarMixin's hooks as the game calls them on a 427x240 scaled window (bar at 122, 201). */
class HudTest {
    /**
     * Prefix the recording context writes before a texture path, so an expected line is this plus
     * a file name and "x y width height".
     */
    static final String BARS = "texture rainbow-health-bar:textures/gui/healthbars/";
    /**
     * Also used by RainbowHealthBarConfigTest, so both classes share one settings file.
     */
    static final Path SETTINGS = FabricLoader.getInstance().getConfigDir().resolve("rainbow-health-bar.properties");
    static final class_1657 player = new class_1657();
    static final HealthBarMixin hud = new HealthBarMixin();
    static Field ticks;

    /**
     * Runs once before any test; the client and tick counter fields are private to the mixin, so
     * they are reached by reflection.
     */
    @BeforeAll
    static void joinTheHud() throws Exception {
        Field client = HealthBarMixin.class.getDeclaredField("field_2035");
        client.setAccessible(true);
        client.set(hud, new class_310(new class_1041(427, 240), player, new class_327()));
        ticks = HealthBarMixin.class.getDeclaredField("field_2042");
        ticks.setAccessible(true);
    }

    /**
     * Replaces the whole file with exactly these lines, then loads it; with no lines the file is
     * left empty.
     */
    static void settings(String... lines) throws IOException {
        Files.write(SETTINGS, List.of(lines));
        RainbowHealthBarConfig.load();
    }

    /** One tick and one HUD frame; "poison", "wither" and "frozen" set the player's state. */
    static List<String> frame(float health, float absorption, String... effects) throws Exception {
        // Maximum health is fixed at 20 and the int arguments are truncated, so 14.5 reaches the
        // hook as 14 while the player still reports 14.5.
        player.health = health;
        player.absorption = absorption;
        List<String> names = List.of(effects);
        player.effects.clear();
        if (names.contains("poison")) player.effects.add(class_1294.field_5899);
        if (names.contains("wither")) player.effects.add(class_1294.field_5920);
        // Every call resets all three states, so an effect lasts only for the frame that names it.
        player.frozen = names.contains("frozen");
        ticks.setInt(hud, ticks.getInt(hud) + 1);
        class_332 context = new class_332();
        CallbackInfo ci = new CallbackInfo("method_37298", true);
        hud.replaceVanillaHealthBar(context, player, 122, 201, 1, -1, 20, (int) health, (int) health, (int) absorption, false, ci);
        assertTrue(ci.isCancelled(), "vanilla hearts drawn");
        hud.renderTexts(context, new CallbackInfo("method_1760", false));
        return context.calls;
    }

    /** Enough ticks at that health for every animation to end. */
    static List<String> settle(float health) throws Exception {
        // 200 frames, then one more whose calls are returned; absorption is zero throughout.
        for (int i = 0; i < 200; i++) frame(health, 0);
        return frame(health, 0);
    }

    static List<String> with(List<String> calls, String part) {
        return calls.stream().filter(call -> call.contains(part)).collect(Collectors.toList());
    }

    @Test
    void frameReplacesTheHeartsWithTintedSegments() throws Exception {
        settings("colorMode=custom", "customColor=00FF00");
        List<String> calls = settle(20);
        // Background 81 px wide (10 segments 8 px apart, 10 * 8 + 1). Each segment then draws its
        // base, three fills tinting the custom colour at alpha 0x96, and a highlight.
        assertEquals(List.of(
                BARS + "empty.png 122 201 81 9",
                BARS + "segment_base.png 122 201 9 9",
                "fill 123 202 130 206 9600FF00",
                "fill 124 206 129 208 9600FF00",
                "fill 126 208 127 210 9600FF00",
                BARS + "segment_highlight.png 122 201 9 9"), calls.subList(0, 6));
        assertEquals(10, with(calls, "segment_highlight.png").size());
    }

    @Test
    void partialSegmentIsClippedToItsFill() throws Exception {
        settings("colorMode=custom", "customColor=00FF00");
        // 15 health is 7.5 segments: seven whole bases, then an eighth at 122 + 7 * 8 = 178 drawn
        // 4 of 9 px wide, with its fills cut at 182.
        List<String> calls = settle(15);
        assertEquals(8, with(calls, "segment_base.png").size());
        assertEquals(List.of(
                BARS + "segment_base.png 178 201 4 9",
                "fill 179 202 182 206 9600FF00",
                "fill 180 206 182 208 9600FF00",
                BARS + "segment_highlight.png 178 201 4 9"), calls.subList(calls.size() - 5, calls.size() - 1));
    }

    @Test
    void colourModesTintTheSegments() throws Exception {
        settings("animationSpeed=0");
        List<String> still = with(settle(20), "fill");
        assertEquals("fill 123 202 130 206 96FF0000", still.get(0));
        // At speed 0 each of the 10 segments has its own colour, and 100 ms later nothing has
        // moved.
        assertEquals(10, still.stream().map(fill -> fill.substring(fill.lastIndexOf(' '))).distinct().count());
        Thread.sleep(100);
        assertEquals(still, with(frame(20, 0), "fill"));

        settings("animationSpeed=10");
        List<String> moving = with(frame(20, 0), "fill");
        Thread.sleep(100);
        // At speed 10 the same pause changes the colours.
        assertNotEquals(moving, with(frame(20, 0), "fill"));

        settings("animationSpeed=0", "saturation=0.0", "brightness=0.5");
        // Saturation 0 turns the colour grey; brightness 0.5 gives 0x80 in each channel.
        assertEquals("fill 123 202 130 206 96808080", with(frame(20, 0), "fill").get(0));

        settings("colorMode=health");
        List<String> plain = frame(20, 0);
        // Health mode draws the bases untinted, with no fills at all.
        assertEquals(List.of(), with(plain, "fill"));
        assertEquals(10, with(plain, "segment_base.png").size());
    }

    @Test
    void effectsDrawOneWholeBar() throws Exception {
        settings();
        // Settled first so that no damage from an earlier test lingers in the bar.
        settle(14);
        List<String> poisoned = frame(14, 0, "poison");
        // At 14 health the effect bar spans 7 segments, 7 * 8 + 1 = 57 px, and replaces the
        // segments entirely.
        assertTrue(poisoned.contains(BARS + "poison.png 122 201 57 9"), poisoned.toString());
        assertEquals(List.of(), with(poisoned, "segment_"));
        List<String> all = frame(14, 0, "frozen", "poison", "wither");
        // With all three effects only wither is drawn, and poison outranks frozen, so the order is
        // wither, poison, frozen.
        assertEquals(List.of(BARS + "wither.png 122 201 57 9"), with(all, "wither.png"));
        assertEquals(List.of(), with(all, "poison.png"));
        assertEquals(List.of(), with(frame(14, 0, "frozen", "poison"), "frozen.png"));
        assertEquals(1, with(frame(14, 0, "frozen"), "frozen.png").size());
    }

    @Test
    void damageLingersAndShrinksThenHealingGrows() throws Exception {
        settings();
        settle(20);
        List<String> hit = frame(14, 0);
        // Dropping from 20 to 14 leaves 7 base segments; the lost 6 health is drawn as
        // intermediate segments from 178, the last one shrinking 6 then 4 px wide over two frames.
        assertEquals(7, with(hit, "segment_base.png").size());
        assertEquals(List.of(
                BARS + "segment_intermediate.png 178 201 9 9",
                BARS + "segment_intermediate.png 186 201 9 9",
                BARS + "segment_intermediate.png 194 201 6 9"), with(hit, "segment_intermediate.png"));
        assertEquals(BARS + "segment_intermediate.png 194 201 4 9", with(frame(14, 0), "segment_intermediate.png").get(2));
        assertEquals(List.of(), with(settle(14), "segment_intermediate.png"));

        List<String> healing = with(frame(20, 0), "segment_base.png");
        // Healing grows the base from the old end: one frame after returning to 20 the eighth
        // segment is only 2 px wide, and settling brings back all 10.
        assertEquals(8, healing.size());
        assertEquals(BARS + "segment_base.png 178 201 2 9", healing.get(7));
        assertEquals(10, with(settle(20), "segment_base.png").size());
    }

    @Test
    void absorptionDrawsABarAndItsAmount() throws Exception {
        settings();
        settle(20);
        List<String> calls = frame(20, 4);
        // 4 absorption draws 2 segments (2 * 8 + 1 = 17 px) one row up at 191. Its amount is
        // right-anchored at 122 - 4 - 6 = 112 in gold, with two heart sprites as its icon.
        assertTrue(calls.contains(BARS + "absorption.png 122 191 17 9"));
        assertTrue(calls.contains("text 4 112 192 FFFFD700"));
        assertEquals(2, with(calls, "hud/heart/").size());
        // 40 absorption is capped at the full 10-segment width of 81 px.
        assertTrue(frame(20, 40).contains(BARS + "absorption.png 122 191 81 9"));

        settings("showAbsorptionIcon=false");
        assertEquals(List.of(), with(frame(20, 4), "hud/heart/"));
        assertEquals(List.of(), with(frame(20, 0), "absorption.png"));
    }

    @Test
    void healthTextIsPlacedByTheSettings() throws Exception {
        settings();
        // Right-anchored at the bar's left edge with the default x offset of -4. "14/20" is 30 px
        // wide, so 122 - 4 - 30 = 88, and "14.5/20" gives 122 - 4 - 42 = 76; colours gain an
        // opaque alpha byte.
        assertTrue(frame(14, 0).contains("text 14/20 88 202 FFFFFFFF"));
        assertTrue(frame(14.5f, 0).contains("text 14.5/20 76 202 FFFFFFFF"));

        settings("anchorTextRight=false", "textOffsetX=2", "textOffsetY=-3", "healthTextColor=00FFAA");
        assertTrue(frame(14, 0).contains("text 14/20 128 194 FF00FFAA"));

        settings("showHealthText=false");
        // Hiding the health text also removes the absorption amount.
        assertEquals(List.of(), with(frame(14, 4), "text "));
    }

    @Test
    void armorBarIsMovedByTheOffset() throws Exception {
        settings("armorBarYOffset=3");
        Method modifyArmorY = HealthBarMixin.class.getDeclaredMethod("modifyArmorY", int.class);
        modifyArmorY.setAccessible(true);
        // The hook is private and static, so it is called by reflection with a null receiver; an
        // offset of 3 moves 201 to 194.
        assertEquals(194, modifyArmorY.invoke(null, 201));
    }

    @Test
    void resourceReloadReadsTheSettingsAgain() throws Exception {
        settings("colorMode=health");
        // The file changes without load(), so only the reload listener the mod registered can
        // bring in the blue.
        Files.write(SETTINGS, List.of("colorMode=custom", "customColor=0000FF"));
        ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300() {});
        assertEquals("fill 123 202 130 206 960000FF", with(frame(20, 0), "fill").get(0));
    }
}
