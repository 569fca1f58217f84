/*
 * Lists the item categories a memory round can draw from. Each category has a numeric id and a
 * count, which is the size of the pool that item permutations are drawn from. A static map allows
 * lookup by id.
 */
package com.ixrovex.android.rennerix.game.memorydrop;

import java.util.HashMap;
import java.util.Map;

public enum ShapeType {

    /**
     * The count 9 + 20 matches getTexture's split into number images followed by letter images.
     */
    NUMBERS_AND_LETTERS(0, MemoryDropGameResources.NUMBER_OF_NUMBERS + MemoryDropGameResources.NUMBER_OF_LETTERS),
    SCIENCE(1, MemoryDropGameResources.NUMBER_OF_SCIENCES),
    SHAPE(2, MemoryDropGameResources.NUMBER_OF_SHAPES);

    private static Map<Integer, ShapeType> map = new HashMap<Integer, ShapeType>();
    static {
        for (ShapeType shapeType : ShapeType.values()) {
            map.put(shapeType.id, shapeType);
        }
    }
    /**
     * An overload taking an id rather than a name. It returns null for an id that no constant has.
     */
    public static ShapeType valueOf(int shapeTypeId) {
        return map.get(shapeTypeId);
    }

    private int id;
    private int count;

    private ShapeType(int id, int count) {
        this.id = id;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
