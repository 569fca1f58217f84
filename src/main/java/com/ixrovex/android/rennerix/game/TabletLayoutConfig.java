/*
 * Tablet variant of the layout numbers: landscape orientation, a base camera width of 2068, HD
 * turned on, and different values for most per-screen settings. Each replaced value is a private
 * constant paired with an overriding getter, and any getter this class does not override returns
 * the phone value from LayoutConfig. It also holds a minDpi flag, which starts true and changes
 * only through setIsMinDpi. A fixed minimum DPI of 240 is exposed through a static getter.
 */
package com.ixrovex.android.rennerix.game;

import org.andengine.engine.options.ScreenOrientation;

/**
 * isMinDpi, setIsMinDpi and getMinimumDpi are declared only here, so a caller needs a
 * TabletLayoutConfig reference, not a plain LayoutConfig, to reach them.
 */
public class TabletLayoutConfig extends LayoutConfig {

    private static final ScreenOrientation SCREEN_ORIENTATION = ScreenOrientation.LANDSCAPE_FIXED;
    /**
     * The only instance state in either layout class: it defaults to true and changes only through
     * setIsMinDpi, so each instance keeps its own flag.
     */
    private boolean minDpi = true;
    /**
     * Read only by the static getMinimumDpi; nothing in this class compares it with minDpi.
     */
    private static final int MINIMUM_DPI = 240;

    /**
     * Replaces the phone value 640, and takes effect only through the getBaseCameraWidth override
     * below.
     */
    private static final int BASE_CAMERA_WIDTH = 2068;
    /**
     * Only the correct/wrong texture scale is replaced; the game-over scale stays the inherited
     * 1.1.
     */
    private static final float TEXTURE_CORRECT_WRONG_SCALE = 1.15f;

    @Override
    public ScreenOrientation getScreenOrientation() {
        return SCREEN_ORIENTATION;
    }

    @Override
    public int getBaseCameraWidth() {
        return BASE_CAMERA_WIDTH;
    }

    /**
     * Returns true here, where the phone layout returns false.
     */
    @Override
    public boolean useHd() {
        return true;
    }

    public boolean isMinDpi() {
        return minDpi;
    }
    
    /**
     * A plain assignment with no checks, and it affects only this instance.
     */
    public void setIsMinDpi(boolean isMinDpi){
    	minDpi = isMinDpi;
    }

    /**
     * The side margin is 600 against the phone's 55. The bucket and button bottom margins are not
     * overridden, so both stay 20.
     */
    private static final float BUCKETS_LEFT_RIGHT_MARGIN = 600f;
    private static final float BUCKETS_BUTTON_SIZE = 160;
    private static final float BUCKETS_BUCKET_SCALE = 0.6f;
    private static final float BUCKETS_DROP_SCALE = 0.6f;
    private static final int BUCKETS_ANSWER_BUTTON_FONT_SIZE = 35;

    @Override
    public float getTextureCorrectWrongScale() {
        return TEXTURE_CORRECT_WRONG_SCALE;
    }

    @Override
    public float getBucketsLeftRightMargin() {
        return BUCKETS_LEFT_RIGHT_MARGIN;
    }

    @Override
    public float getBucketsButtonSize() {
        return BUCKETS_BUTTON_SIZE;
    }

    @Override
    public float getBucketsBucketScale() {
        return BUCKETS_BUCKET_SCALE;
    }

    @Override
    public float getBucketsDropScale() {
        return BUCKETS_DROP_SCALE;
    }

    @Override
    public int getBucketsAnswerButtonFontSize() {
        return BUCKETS_ANSWER_BUTTON_FONT_SIZE;
    }

    /**
     * Only these four stack settings change. getStacksTopViewScale is inherited, so the
     * 2/3/4-answer scale table is the same as on phones.
     */
    private static final float STACKS_TOP_BOTTOM_MARGIN = 10f;
    private static final float STACKS_LEFT_RIGHT_MARGIN = 550f;
    private static final int STACKS_LABEL_FONT_SIZE = 25;
    private static final float STACKS_LABEL_MARGIN = 8f;

    @Override
    public float getStacksTopBottomMargin() {
        return STACKS_TOP_BOTTOM_MARGIN;
    }

    @Override
    public float getStacksLeftRightMargin() {
        return STACKS_LEFT_RIGHT_MARGIN;
    }

    @Override
    public int getStacksLabelFontSize() {
        return STACKS_LABEL_FONT_SIZE;
    }

    @Override
    public float getStacksLabelMargin() {
        return STACKS_LABEL_MARGIN;
    }

    /**
     * The grid scale drops from the phone's 1.4 to 1.0 while the cell size rises from 70 to 100;
     * the answer bottom margin and spacing are inherited and stay 20.
     */
    private static final float BLOCKS_GRID_SCALE = 1.0f;
    private static final int BLOCKS_ANSWER_BUTTON_FONT_SIZE = 65;
    private static final int BLOCKS_BLOCK_PNG_SIZE = 170;
    /**
     * Equals 100 / 170, BLOCKS_GRID_CELL_SIZE over BLOCKS_BLOCK_PNG_SIZE, the same ratio the phone
     * layout uses with 70 / 85. It is a literal, so it does not follow changes to either constant.
     */
    private static final float BLOCKS_BLOCK_SCALE = 0.5882353f;
    private static final int BLOCKS_ANSWER_BUTTON_SIZE = 155;
    private static final float BLOCKS_GRID_BORDER_SIZE = 20f;
    private static final float BLOCKS_GRID_CELL_SIZE = 100f;
    private static final float BLOCKS_GRID_CENTER_OFFSET = 70f;

    @Override
    public float getBlocksGridScale() {
        return BLOCKS_GRID_SCALE;
    }

    @Override
    public int getBlocksAnswerButtonFontSize() {
        return BLOCKS_ANSWER_BUTTON_FONT_SIZE;
    }

    @Override
    public float getBlocksBlockScale() {
        return BLOCKS_BLOCK_SCALE;
    }

    @Override
    public int getBlocksAnswerButtonSize() {
        return BLOCKS_ANSWER_BUTTON_SIZE;
    }

    @Override
    public float getBlocksGridBorderSize() {
        return BLOCKS_GRID_BORDER_SIZE;
    }

    @Override
    public float getBlocksGridCellSize() {
        return BLOCKS_GRID_CELL_SIZE;
    }

    @Override
    public float getBlocksGridCenterOffset() {
        return BLOCKS_GRID_CENTER_OFFSET;
    }

    /**
     * Only the scale changes; the cells margin stays the phone value 4.
     */
    private static final float MATCHING_PAIRS_SCALE = 0.7f;

    @Override
    public float getMatchingPairsScale() {
        return MATCHING_PAIRS_SCALE;
    }

    /**
     * The silhouette puzzle scale is not overridden and stays 0.45.
     */
    private static final float SILHOUETTE_TOP_BOX_HEIGHT = 200f;
    private static final float SILHOUETTE_SCALE = 1.0f;

    @Override
    public float getSilhouetteTopBoxHeight() {
        return SILHOUETTE_TOP_BOX_HEIGHT;
    }

    @Override
    public float getSilhouetteScale() {
        return SILHOUETTE_SCALE;
    }

    /**
     * The font size, answers bottom margin and item spacing ratio are inherited, so they stay 35,
     * 15 and 5.
     */
    private static final float MEMORY_DROP_ITEM_SCALE = 0.5f;
    private static final float MEMORY_DROP_FUNNEL_SCALE = 0.8f;
    private static final float MEMORY_DROP_ANSWERS_SCALE = 0.7f;
    private static final float MEMORY_DROP_FUNNEL_POSITION_RATIO = 2.7f;
    private static final int MEMORY_DROP_ITEMS_TOP_MARGIN = 60;
    private static final int MEMORY_DROP_FUNNEL_TEXT_MARGIN = 50;
    private static final int MEMORY_DROP_FUNNEL_ITEMS_MARGIN = 50;

    @Override
    public float getMemoryDropItemScale() {
        return MEMORY_DROP_ITEM_SCALE;
    }

    @Override
    public float getMemoryDropFunnelScale() {
        return MEMORY_DROP_FUNNEL_SCALE;
    }

    @Override
    public float getMemoryDropAnswersScale() {
        return MEMORY_DROP_ANSWERS_SCALE;
    }

    @Override
    public float getMemoryDropFunnelPositionRatio() {
        return MEMORY_DROP_FUNNEL_POSITION_RATIO;
    }

    @Override
    public int getMemoryDropItemsTopMargin() {
        return MEMORY_DROP_ITEMS_TOP_MARGIN;
    }

    @Override
    public int getMemoryDropFunnelTextMargin() {
        return MEMORY_DROP_FUNNEL_TEXT_MARGIN;
    }

    @Override
    public int getMemoryDropFunnelItemsMargin() {
        return MEMORY_DROP_FUNNEL_ITEMS_MARGIN;
    }

    /**
     * The cell size and both borders are exactly double the phone values 137, 7 and 26, while the
     * game scale falls from 0.625 to 0.45.
     */
    private static final float COIN_GRID_CELL_SIZE = 274f;
    private static final float COIN_GRID_SMALL_BORDER = 14f;
    private static final float COIN_GRID_BIG_BORDER = 52f;
    private static final float COIN_GAME_SCALE = 0.45f;
    /**
     * Non-zero here, whereas the phone layout uses 0.
     */
    private static final float COIN_LEFT_RIGHT_MARGIN = 250f;

    @Override
    public float getCoinGridCellSize() {
        return COIN_GRID_CELL_SIZE;
    }

    @Override
    public float getCoinGridSmallBorder() {
        return COIN_GRID_SMALL_BORDER;
    }

    @Override
    public float getCoinGridBigBorder() {
        return COIN_GRID_BIG_BORDER;
    }

    @Override
    public float getCoinGameScale() {
        return COIN_GAME_SCALE;
    }

    @Override
    public float getCoinLeftRightMargin() {
        return COIN_LEFT_RIGHT_MARGIN;
    }

    /**
     * The holder padding ratio and the item distance ratio are not overridden, so they stay 5 and
     * 0.65.
     */
    private static final float SPEED_SORT_BUTTON_SCALE = 0.8f;
    private static final int SPEED_SORT_BOTTOM_MARGIN = 30;
    private static final int SPEED_SORT_SIDE_MARGIN = 600;
    private static final float SPEED_SORT_ITEM_SCALE = 0.5f;

    @Override
    public float getSpeedSortButtonScale() {
        return SPEED_SORT_BUTTON_SCALE;
    }

    @Override
    public int getSpeedSortBottomMargin() {
        return SPEED_SORT_BOTTOM_MARGIN;
    }

    @Override
    public int getSpeedSortSideMargin() {
        return SPEED_SORT_SIDE_MARGIN;
    }

    @Override
    public float getSpeedSortItemScale() {
        return SPEED_SORT_ITEM_SCALE;
    }

    private static final int PERFECT_PATTERNS_TILE_FONT_SIZE = 90;
    private static final int PERFECT_PATTERNS_ROMAN_FONT_SIZE = 65;
    private static final float PERFECT_PATTERNS_CELL_SCALE = 0.65f;
    private static final float PERFECT_PATTERNS_ANSWERS_MARGIN = 75f;
    private static final float PERFECT_PATTERNS_MARGIN = 18f;
    /**
     * Same 320 as the phone value, so this override returns what the inherited getter would.
     */
    private static final float PERFECT_PATTERNS_TOP_BOX_HEIGHT = 320f;

    @Override
    public int getPerfectPatternsTileFontSize() {
        return PERFECT_PATTERNS_TILE_FONT_SIZE;
    }

    @Override
    public int getPerfectPatternsRomanFontSize() {
        return PERFECT_PATTERNS_ROMAN_FONT_SIZE;
    }

    @Override
    public float getPerfectPatternsCellScale() {
        return PERFECT_PATTERNS_CELL_SCALE;
    }

    @Override
    public float getPerfectPatternsAnswersMargin() {
        return PERFECT_PATTERNS_ANSWERS_MARGIN;
    }

    @Override
    public float getPerfectPatternsMargin() {
        return PERFECT_PATTERNS_MARGIN;
    }

    @Override
    public float getPerfectPatternsTopBoxHeight() {
        return PERFECT_PATTERNS_TOP_BOX_HEIGHT;
    }

    /**
     * The box scale repeats the phone value 0.8; only the object scale, font size and text margin
     * differ from the phone values.
     */
    private static final float SPOT_DIFFERENCE_BOX_SCALE = 0.8f;
    private static final float SPOT_DIFFERENCE_OBJECT_SCALE = 0.9f;
    private static final int SPOT_DIFFERENCE_FONT_SIZE = 35;
    private static final int SPOT_DIFFERENCE_TEXT_MARGIN = 20;

    @Override
    public float getSpotDifferenceBoxScale() {
        return SPOT_DIFFERENCE_BOX_SCALE;
    }

    @Override
    public float getSpotDifferenceObjectScale() {
        return SPOT_DIFFERENCE_OBJECT_SCALE;
    }

    @Override
    public int getSpotDifferenceFontSize() {
        return SPOT_DIFFERENCE_FONT_SIZE;
    }

    @Override
    public int getSpotDifferenceTextMargin() {
        return SPOT_DIFFERENCE_TEXT_MARGIN;
    }

    /**
     * Static, so it can be called without an instance; it returns 240 whatever minDpi holds.
     */
    public static int getMinimumDpi() {
        return MINIMUM_DPI;
    }
}
