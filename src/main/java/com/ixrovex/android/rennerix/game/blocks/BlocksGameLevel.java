package com.ixrovex.android.rennerix.game.blocks;

import com.ixrovex.android.rennerix.game.GameLevel;

/**
 * Level contains information about scores, game characteristics, difficulty, etc...
 *
 */
public class BlocksGameLevel extends GameLevel {
	private final int numberOfRows;
	private final int numberOfColumns;
	private final int minBlocks;
	private final int maxBlocks;
	private final boolean notTouching;
	private final int numberOfColors;

	/**
	 * Creates level with parameters given by arguments
	 * @param numberOfRows number of rows
	 * @param numberOfColumns number of columns
	 * @param minBlocks minimum number of blocks on screen
	 * @param maxBlocks maximum number of blocks on screen
	 * @param notTouching if blocks are not touching
	 * @param numberOfColors number of colors
	 */
	public BlocksGameLevel(int numberOfRows, int numberOfColumns, int minBlocks, int maxBlocks, boolean notTouching, int numberOfColors) {
		// The score grows with difficulty, for example non-touching blocks, 3 to 5 blocks and 2
		// colours give 40 + 15 + 25 + 60 = 140.
		super((notTouching ? 40 : 0) + ((minBlocks * 5) + (maxBlocks * 5)) + numberOfColors * 30);
		this.numberOfRows = numberOfRows;
		this.numberOfColumns = numberOfColumns;
		this.minBlocks = minBlocks;
		this.maxBlocks = maxBlocks;
		this.notTouching = notTouching;
		this.numberOfColors = numberOfColors;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public int getNumberOfColumns() {
		return numberOfColumns;
	}

	public int getMinBlocks() {
		return minBlocks;
	}

	public int getMaxBlocks() {
		return maxBlocks;
	}

	public boolean isNotTouching() {
		return notTouching;
	}

	public int getNumberOfColors() {
		return numberOfColors;
	}
}
