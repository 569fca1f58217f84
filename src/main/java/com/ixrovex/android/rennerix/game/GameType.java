/*
 * Lists the available games, each with a numeric id and the base name of its params file, which
 * GameSkill's suffix can extend.
 */
package com.ixrovex.android.rennerix.game;

public enum GameType {

    MATCHING_PAIRS(1, "matching_pairs"),
    COIN_CALC(2, "coin_solving"),
    MEMORY_DROP(3, "memory_drop"),
    SHADOW_SHAPES(4, "silhouettes"),
    QUICK_BLOCKS(5, "block_count"),
    SPOT_THE_DIFFERENCE(6, "spot_the_difference"),
    BUCKETS(7, "buckets"),
    STACKED_DISCS(8, "stacks"),
    SPEED_SORT(9, "speed_sort"),
    PERFECT_PATTERNS(10, "perfect_patterns"),
    SYNONYMS(11, "synonyms"),
    WORLD_WORDS(12, "world_words");

    private final int id;
    private final String paramsFileName;

    GameType(int id, String paramsFileName) {
        this.id = id;
        this.paramsFileName = paramsFileName;
    }

    public int getId() {
        return id;
    }

    public String getParamsFileName() {
        return paramsFileName;
    }

    /**
     * Overloads the built-in valueOf(String) with a linear search by id. It returns null for any
     * unmatched id, such as 0 or 13, so callers have to handle that case.
     */
    static public GameType valueOf(int id) {
        for (GameType checkedGameType : values()) {
            if (checkedGameType.getId() == id) {
                return checkedGameType;
            }
        }
        return null;
    }


}
