/*
 * Holds the mod identifier used for the config file name and resource identifiers.
 */
package fr.belsara.rainbowhealthbar;

public class RainbowHealthBar {
    public static final String MOD_ID = "rainbow-health-bar";
}
