package com.ixrovex.android.rennerix.game.perfectpatterns;

/**
 * How a pattern's values are shown. The ids are the positions of the types' flags in the level
 * files. Numbers, Roman numerals and letters are drawn as text; dice and polygons (3 sides up) as
 * images. Numbers have the widest range, for patterns no other type can show.
 */
public enum ShapeType {
    NUMBER(0, 99),
    ROMAN(1, 12),
    LETTER(2, 26),
    DICE(3, 6),
    POLYGON(4, 8);

    private final int id;
    /**
     * Largest value this type can show; NUMBER's 99 is the widest of all five.
     */
    private final int maxValue;

    ShapeType(int id, int maxValue) {
        this.id = id;
        this.maxValue = maxValue;
    }

    /**
     * Returns null for an id that no type has.
     */
    public static ShapeType valueOf(int id) {
        // Linear scan over the five types; ids are unique, so at most one matches.
        for (ShapeType shapeType : values()) {
            if (shapeType.id == id) {
                return shapeType;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
