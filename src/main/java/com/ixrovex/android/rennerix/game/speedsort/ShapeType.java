/*
 * Enumerates the three shape families, each with a numeric id and the number of textures loaded
 * for it, and keeps a static id-to-constant map filled once when the enum class initialises.
 */
package com.ixrovex.android.rennerix.game.speedsort;

import java.util.HashMap;
import java.util.Map;

public enum ShapeType {
    FRUITS(1,  SpeedSortGameResources.NUMBER_OF_FRUITS),
    FOODS(2, SpeedSortGameResources.NUMBER_OF_FOODS),
    DESSERTS(3, SpeedSortGameResources.NUMBER_OF_DESSERTS);

    private static Map<Integer, ShapeType> map = new HashMap<Integer, ShapeType>();
    static {
        for (ShapeType shapeType : ShapeType.values()) {
            map.put(shapeType.id, shapeType);
        }
    }

    private int id;
    private int count;

    ShapeType(int id, int count) {
        this.id = id;
        this.count = count;
    }

    /**
     * Looks the constant up by its numeric id and returns null for an id no constant has.
     */
    public static ShapeType valueOf(int shapeType) {
        return map.get(shapeType);
    }

    public int getId() {
        return this.id;
    }

    public int getCount() { return count; }
}
