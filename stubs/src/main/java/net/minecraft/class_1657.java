// Stand-in for Minecraft's PlayerEntity (class_1657): the state the host sets.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1657 {
    public float health = 20;
    public float maxHealth = 20;
    public float absorption;
    public boolean frozen;
    public final Set<String> effects = new HashSet<>();

    /**
     * Plain fields; Minecraft reads health from tracked entity data.
     */
    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    public boolean method_6059(String effect) {
        return effects.contains(effect);
    }

    public boolean method_32314() {
        return frozen;
    }
}
