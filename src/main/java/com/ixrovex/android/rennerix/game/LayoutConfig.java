/*
 * Supplies the fixed layout numbers for the game's portrait phone layout: the screen orientation,
 * a base camera width of 640, and scales, margins, font sizes and button sizes for each game
 * screen. Every value sits in a private static final constant and is read only through a getter. A
 * subclass such as TabletLayoutConfig changes a value by overriding its getter, because the
 * constants themselves cannot be replaced. Any getter the subclass leaves alone returns the phone
 * value from here. The class holds no mutable state.
 */
package com.ixrovex.android.rennerix.game;

import java.util.HashMap;

import org.andengine.engine.options.ScreenOrientation;

/**
 * Instances carry no fields of their own, so the layout in use depends only on which class was
 * instantiated; every instance of a given class answers every getter the same way.
 */
public class LayoutConfig {

    /**
     * The phone layout is locked to portrait; TabletLayoutConfig overrides getScreenOrientation to
     * return a landscape value.
     */
    private static final ScreenOrientation SCREEN_ORIENTATION = ScreenOrientation.PORTRAIT_FIXED;
    /**
     * The tablet subclass declares its own constant with this name, but that alone changes
     * nothing, since private static fields are neither inherited nor overridden: only its override
     * of getBaseCameraWidth makes 2068 take effect, and the same holds for every constant it
     * redeclares.
     */
    private static final int BASE_CAMERA_WIDTH = 640;
    private static final float TEXTURE_GAMEOVER_SCALE = 1.1f;
    /**
     * The tablet layout overrides this scale to 1.15, but it does not override
     * TEXTURE_GAMEOVER_SCALE, so that stays 1.1 in both layouts.
     */
    private static final float TEXTURE_CORRECT_WRONG_SCALE = 1.5f;
    /**
     * This margin, the countdown scale, the three header values and the basic font size have no
     * tablet override, so both layouts share them.
     */
    private static final float BACKGROUND_TEXT_MARGIN = 50f;
    private static final float COUNTDOWN_NUMBER_INIT_SCALE = 2f;

    private static final int HEADER_HEIGHT = 88;
    private static final int HEADER_PROGRESS_BAR_HEIGHT = 10;
    private static final int HEADER_SCORE_LEFT_MARGIN = 20;

    private static final int BASIC_FONT_SIZE = 35;

    private static final float BUCKETS_LEFT_RIGHT_MARGIN = 55f;
    private static final float BUCKETS_BUCKET_BOTTOM_MARGIN = 20f;
    private static final float BUCKETS_BUTTON_BOTTOM_MARGIN = 20f;
    private static final float BUCKETS_BUTTON_SIZE = 125f;
    private static final float BUCKETS_BUCKET_SCALE = 0.8f;
    private static final float BUCKETS_DROP_SCALE = 0.8f;
    private static final int BUCKETS_ANSWER_BUTTON_FONT_SIZE = 23;

    private static final float STACKS_TOP_BOTTOM_MARGIN = 6f;
    private static final float STACKS_LEFT_RIGHT_MARGIN = 10f;
    private static final float STACKS_LABEL_MARGIN = 6f;
    private static final int STACKS_LABEL_FONT_SIZE = 18;
    /**
     * Maps a number of answers to an integer scale read by getStacksTopViewScale; only the keys 2,
     * 3 and 4 exist. Double-brace initialisation creates an anonymous HashMap subclass whose
     * instance initialiser fills the map once, when this class is loaded.
     */
    private static final HashMap<Integer, Integer> STACKS_ANSWER_SCALES = new HashMap<Integer, Integer>() {{
        put(2, 11);
        put(3, 13);
        put(4, 14);
    }};

    private static final float BLOCKS_ANSWER_BOTTOM_MARGIN = 20f;
    private static final int BLOCKS_ANSWER_BUTTON_FONT_SIZE = 50;
    private static final int BLOCKS_ANSWER_BUTTON_SIZE = 110;
    private static final float BLOCKS_ANSWER_SPACING = 20f;
    private static final float BLOCKS_BLOCK_PNG_SIZE = 85f;
    private static final float BLOCKS_BLOCK_SCALE = 0.8235294f;
    /**
     * Equals 70 / 85, that is BLOCKS_GRID_CELL_SIZE over BLOCKS_BLOCK_PNG_SIZE, written as a
     * literal, so it does not follow a change to either of those constants.
     */
    private static final float BLOCKS_GRID_BORDER_SIZE = 14f;
    private static final float BLOCKS_GRID_CELL_SIZE = 70f;
    private static final float BLOCKS_GRID_CENTER_OFFSET = 55f;
    private static final float BLOCKS_GRID_SCALE = 1.4f;

    private static final int MATCHING_PAIRS_CELLS_MARGIN = 4;
    private static final float MATCHING_PAIRS_SCALE = 0.88f;

    private static final float SILHOUETTE_TOP_BOX_HEIGHT = 145f;
    private static final float SILHOUETTE_PUZZLE_SCALE = 0.45f;
    private static final float SILHOUETTE_SCALE = 1.4f;

    private static final int MEMORY_DROP_FONT_SIZE = 35;
    private static final float MEMORY_DROP_ITEM_SCALE = 0.65f;
    private static final float MEMORY_DROP_FUNNEL_SCALE = 1f;
    private static final int MEMORY_DROP_ANSWERS_BOTTOM_MARGIN = 15;
    private static final float MEMORY_DROP_ANSWERS_SCALE = 0.9f;
    private static final float MEMORY_DROP_FUNNEL_POSITION_RATIO = 3f;
    private static final int MEMORY_DROP_ITEM_SPACING_RATIO = 5;
    private static final int MEMORY_DROP_ITEMS_TOP_MARGIN = 35;
    private static final int MEMORY_DROP_FUNNEL_TEXT_MARGIN = 15;
    private static final int MEMORY_DROP_FUNNEL_ITEMS_MARGIN = 75;

    private static final float COIN_GRID_CELL_SIZE = 137f;
    private static final float COIN_GRID_SMALL_BORDER = 7f;
    private static final float COIN_GRID_BIG_BORDER = 26f;
    private static final float COIN_GAME_SCALE = 0.625f;
    /**
     * Zero here; the tablet layout returns 250 instead.
     */
    private static final float COIN_LEFT_RIGHT_MARGIN = 0f;

    private static final float SPEED_SORT_BUTTON_SCALE = 1.15f;
    private static final int SPEED_SORT_BOTTOM_MARGIN = 20;
    private static final int SPEED_SORT_SIDE_MARGIN = 40;
    private static final float SPEED_SORT_ITEM_SCALE = 0.8f;
    private static final int SPEED_SORT_HOLDER_PADDING_RATIO = 5;
    private static final float SPEED_SORT_ITEM_DISTANCE_RATIO = 0.65f;

    private static final int PERFECT_PATTERNS_TILE_FONT_SIZE = 60;
    private static final int PERFECT_PATTERNS_ROMAN_FONT_SIZE = 40;
    private static final float PERFECT_PATTERNS_CELL_SCALE = 0.8f;
    private static final float PERFECT_PATTERNS_ANSWERS_MARGIN = 55f;
    private static final float PERFECT_PATTERNS_MARGIN = 10f;
    private static final float PERFECT_PATTERNS_TOP_BOX_HEIGHT = 320f;

    private static final float SPOT_DIFFERENCE_BOX_SCALE = 0.8f;
    private static final float SPOT_DIFFERENCE_OBJECT_SCALE = 0.85f;
    private static final int SPOT_DIFFERENCE_FONT_SIZE = 25;
    private static final int SPOT_DIFFERENCE_TEXT_MARGIN = 10;

    private static final int SYNONYM_BUTTON_SIZE = 275;
    private static final int SYNONYM_BUTTON_FONT_SIZE = 48;

    /**
     * The base class always returns the portrait value, so callers get landscape only by holding a
     * TabletLayoutConfig.
     */
    public ScreenOrientation getScreenOrientation() {
        return SCREEN_ORIENTATION;
    }

    public int getBaseCameraWidth() {
        return BASE_CAMERA_WIDTH;
    }

    /**
     * Fixed at false for the phone layout; TabletLayoutConfig returns true.
     */
    public boolean useHd() {
        return false;
    }

    public float getTextureGameoverScale() {
        return TEXTURE_GAMEOVER_SCALE;
    }

    public float getTextureCorrectWrongScale() {
        return TEXTURE_CORRECT_WRONG_SCALE;
    }

    public float getBackgroundTextMargin() {
        return BACKGROUND_TEXT_MARGIN;
    }

    public float getCountdownNumberInitScale() {
        return COUNTDOWN_NUMBER_INIT_SCALE;
    }

    public int getHeaderHeight() {
        return HEADER_HEIGHT;
    }

    public int getHeaderProgressBarHeight() {
        return HEADER_PROGRESS_BAR_HEIGHT;
    }

    public int getHeaderScoreLeftMargin() {
        return HEADER_SCORE_LEFT_MARGIN;
    }

    public int getBasicFontSize() {
        return BASIC_FONT_SIZE;
    }

    public float getBucketsLeftRightMargin() {
        return BUCKETS_LEFT_RIGHT_MARGIN;
    }

    public float getBucketsBucketBottomMargin() {
        return BUCKETS_BUCKET_BOTTOM_MARGIN;
    }

    public float getBucketsButtonBottomMargin() { return BUCKETS_BUTTON_BOTTOM_MARGIN; }

    public float getBucketsButtonSize() { return BUCKETS_BUTTON_SIZE; }

    public float getBucketsBucketScale() {
        return BUCKETS_BUCKET_SCALE;
    }

    public float getBucketsDropScale() {
        return BUCKETS_DROP_SCALE;
    }

    public int getBucketsAnswerButtonFontSize() {
        return BUCKETS_ANSWER_BUTTON_FONT_SIZE;
    }

    public float getStacksTopBottomMargin() {
        return STACKS_TOP_BOTTOM_MARGIN;
    }

    public float getStacksLeftRightMargin() {
        return STACKS_LEFT_RIGHT_MARGIN;
    }

    public int getStacksLabelFontSize() {
        return STACKS_LABEL_FONT_SIZE;
    }

    public float getStacksLabelMargin() {
        return STACKS_LABEL_MARGIN;
    }

    /**
     * Looks up the integer scale for a number of answers: 2 gives 11, 3 gives 13 and 4 gives 14.
     * Any other count, including 0, 1, 5 or a negative number, falls back to 1. The containsKey
     * check must come first, because get on a missing key yields null, and unboxing that null into
     * the int return type would throw NullPointerException.
     */
    public int getStacksTopViewScale(int numberOfAnswers) {
        return (STACKS_ANSWER_SCALES.containsKey(numberOfAnswers))? STACKS_ANSWER_SCALES.get(numberOfAnswers) : 1;
    }

    public float getBlocksGridScale() {
        return BLOCKS_GRID_SCALE;
    }

    public int getBlocksAnswerButtonFontSize() {
        return BLOCKS_ANSWER_BUTTON_FONT_SIZE;
    }

    public float getBlocksAnswerBottomMargin() {
        return BLOCKS_ANSWER_BOTTOM_MARGIN;
    }

    public float getBlocksAnswerSpacing() {
        return BLOCKS_ANSWER_SPACING;
    }

    public float getBlocksBlockScale() {
        return BLOCKS_BLOCK_SCALE;
    }

    public int getBlocksAnswerButtonSize() {
        return BLOCKS_ANSWER_BUTTON_SIZE;
    }

    public float getBlocksGridBorderSize() {
        return BLOCKS_GRID_BORDER_SIZE;
    }

    public float getBlocksGridCellSize() {
        return BLOCKS_GRID_CELL_SIZE;
    }

    public float getBlocksGridCenterOffset() {
        return BLOCKS_GRID_CENTER_OFFSET;
    }

    public int getMatchingPairsCellsMargin() {
        return MATCHING_PAIRS_CELLS_MARGIN;
    }

    public float getMatchingPairsScale() {
        return MATCHING_PAIRS_SCALE;
    }

    public float getSilhouetteTopBoxHeight() {
        return SILHOUETTE_TOP_BOX_HEIGHT;
    }

    public float getSilhouettePuzzleScale() {
        return SILHOUETTE_PUZZLE_SCALE;
    }

    public float getSilhouetteScale() {
        return SILHOUETTE_SCALE;
    }

    public int getMemoryDropFontSize() { return MEMORY_DROP_FONT_SIZE; }

    public float getMemoryDropItemScale() {
        return MEMORY_DROP_ITEM_SCALE;
    }

    public float getMemoryDropFunnelScale() {
        return MEMORY_DROP_FUNNEL_SCALE;
    }

    public int getMemoryDropAnswersBottomMargin() {
        return MEMORY_DROP_ANSWERS_BOTTOM_MARGIN;
    }

    public float getMemoryDropAnswersScale() {
        return MEMORY_DROP_ANSWERS_SCALE;
    }

    public float getMemoryDropFunnelPositionRatio() {
        return MEMORY_DROP_FUNNEL_POSITION_RATIO;
    }

    /**
     * The constant is an int but the getter returns a float, so 5 reaches callers as 5.0f; the
     * tablet layout does not override this getter.
     */
    public float getMemoryDropItemSpacingRatio() {
        return MEMORY_DROP_ITEM_SPACING_RATIO;
    }

    public int getMemoryDropItemsTopMargin() {
        return MEMORY_DROP_ITEMS_TOP_MARGIN;
    }

    public int getMemoryDropFunnelTextMargin() {
        return MEMORY_DROP_FUNNEL_TEXT_MARGIN;
    }

    public int getMemoryDropFunnelItemsMargin() {
        return MEMORY_DROP_FUNNEL_ITEMS_MARGIN;
    }

    public float getCoinGridCellSize() {
        return COIN_GRID_CELL_SIZE;
    }

    public float getCoinGridSmallBorder() {
        return COIN_GRID_SMALL_BORDER;
    }

    public float getCoinGridBigBorder() {
        return COIN_GRID_BIG_BORDER;
    }

    public float getCoinGameScale() {
        return COIN_GAME_SCALE;
    }

    public float getCoinLeftRightMargin() {
        return COIN_LEFT_RIGHT_MARGIN;
    }

    public float getSpeedSortButtonScale() {
        return SPEED_SORT_BUTTON_SCALE;
    }

    public int getSpeedSortBottomMargin() {
        return SPEED_SORT_BOTTOM_MARGIN;
    }

    public int getSpeedSortSideMargin() {
        return SPEED_SORT_SIDE_MARGIN;
    }

    public float getSpeedSortItemScale() {
        return SPEED_SORT_ITEM_SCALE;
    }

    /**
     * The int constant widens to float here, so callers receive 5.0f; the tablet layout inherits
     * this unchanged.
     */
    public float getSpeedSortHolderPaddingRatio() {
        return SPEED_SORT_HOLDER_PADDING_RATIO;
    }

    public float getSpeedSortItemDistanceRatio() {
        return SPEED_SORT_ITEM_DISTANCE_RATIO;
    }

    public int getPerfectPatternsTileFontSize() {
        return PERFECT_PATTERNS_TILE_FONT_SIZE;
    }

    public int getPerfectPatternsRomanFontSize() {
        return PERFECT_PATTERNS_ROMAN_FONT_SIZE;
    }

    public float getPerfectPatternsCellScale() {
        return PERFECT_PATTERNS_CELL_SCALE;
    }

    public float getPerfectPatternsAnswersMargin() {
        return PERFECT_PATTERNS_ANSWERS_MARGIN;
    }

    public float getPerfectPatternsMargin() {
        return PERFECT_PATTERNS_MARGIN;
    }

    public float getPerfectPatternsTopBoxHeight() {
        return PERFECT_PATTERNS_TOP_BOX_HEIGHT;
    }

    public float getSpotDifferenceBoxScale() {
        return SPOT_DIFFERENCE_BOX_SCALE;
    }

    public float getSpotDifferenceObjectScale() {
        return SPOT_DIFFERENCE_OBJECT_SCALE;
    }

    public int getSpotDifferenceFontSize() {
        return SPOT_DIFFERENCE_FONT_SIZE;
    }

    public int getSpotDifferenceTextMargin() {
        return SPOT_DIFFERENCE_TEXT_MARGIN;
    }

    /**
     * Unlike the other getters this one is static, so it is bound at compile time and a subclass
     * cannot override it. The value 275 therefore applies to the tablet layout as well as the
     * phone layout.
     */
    public static int getSynonymButtonSize() {
        return SYNONYM_BUTTON_SIZE;
    }

    /**
     * Static like getSynonymButtonSize, so 48 holds for both layouts and cannot be replaced by
     * overriding.
     */
    public static int getSynonymButtonFontSize() {
        return SYNONYM_BUTTON_FONT_SIZE;
    }
}
