/*
 * Draws one round of a block-counting puzzle: a random number of coloured blocks on a square grid,
 * plus four numbered answer buttons, one of which shows the true count. drawGame runs the steps in
 * a fixed order because each step reads fields the previous one set. populateGridWithColorValues
 * fills gridWithColorValues, drawGrid places grid, drawBlocks positions blocks relative to grid,
 * and drawAnswers builds answerButtons. A tap on any button unregisters every button's touch area
 * and reports through answerListener whether the tapped button was the correct one.
 */
package com.ixrovex.android.rennerix.game.blocks;

import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.PopEffectModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.apache.commons.math3.random.RandomDataGenerator;

public class BlocksGameLayer extends GameLayer<BlocksGameResources, BlocksGameLevel> {
	private final RandomDataGenerator randomDataGenerator;
	private final VertexBufferObjectManager vertexBufferObjectManager;

	private final float answerButtonSize;
	private final float answerBottomMargin;

	private final float gridBorderSize;
    private final float gridCellSize;
    private final float blocksGridCenterOffset;

    private float answerSpacing;

	private int numberOfBlocks;
	private int[][] gridWithColorValues;
	private Sprite grid;
	private List<ButtonSprite> answerButtons;

    /**
     * Marks an empty cell in gridWithColorValues; colour indices chosen for blocks are never
     * negative.
     */
    public static final int NO_BLOCK = -1;

	public BlocksGameLayer(final float pX, final float pY, final float pWidth, final float pHeight, final BlocksGameResources gameResources, final Scene scene, final AnswerListener answerListener) {
		super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);
		vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();

		final LayoutConfig layoutConfig = gameResources.getLayoutConfig();
		this.answerButtonSize = layoutConfig.getBlocksAnswerButtonSize();
		this.answerSpacing = layoutConfig.getBlocksAnswerSpacing();
		this.answerBottomMargin = layoutConfig.getBlocksAnswerBottomMargin();
		this.gridBorderSize = layoutConfig.getBlocksGridBorderSize();
		this.gridCellSize = layoutConfig.getBlocksGridCellSize();
		this.blocksGridCenterOffset = layoutConfig.getBlocksGridCenterOffset();

		randomDataGenerator = new RandomDataGenerator();
	}

	@Override
	public void drawGame(final BlocksGameLevel gameLevel) {
		// Commons Math nextInt includes both bounds, so a level with min 3 and max 5 yields 3, 4
		// or 5.
		numberOfBlocks = randomDataGenerator.nextInt(gameLevel.getMinBlocks(), gameLevel.getMaxBlocks());

		detachChildren();
		populateGridWithColorValues(gameLevel);
		drawGrid();
		drawBlocks();
		drawAnswers();
	}

	@Override
	public void unregisterTouchAreas() {
		// answerButtons stays null until drawAnswers has run once, so a call before the first
		// round does nothing.
		if(answerButtons != null) {
			for(final ButtonSprite button : answerButtons) {
				scene.unregisterTouchArea(button);
			}
		}
	}

	private void populateGridWithColorValues(final BlocksGameLevel gameLevel) {
		gridWithColorValues = new int[BlocksGameResources.GRID_SIZE][BlocksGameResources.GRID_SIZE];
		// nextPermutation(8, k) returns k distinct colour indices from 0 to 7, and k must not
		// exceed 8. Index 8 is left out so it can replace the button colour below: a draw of {2,
		// 7, 4} becomes {2, 8, 4}, still distinct and never the button's texture.
		final int[] randomColors = randomDataGenerator.nextPermutation(BlocksGameResources.NUMBER_OF_COLORS - 1, gameLevel.getNumberOfColors());
		// Check if button color is one of selected colors (if it is than skip it)
		for(int i = 0; i < randomColors.length; i++) {
			if(randomColors[i] == BlocksGameResources.BUTTON_COLOR_INDEX) {
				randomColors[i] = BlocksGameResources.NUMBER_OF_COLORS - 1;
				break;
			}
		}
		final int rows = gameLevel.getNumberOfRows();
		final int columns = gameLevel.getNumberOfColumns();

		// Init list of blocks to draw
		final List<Integer> blocks = new ArrayList<>(rows * columns);
		for(int i = 0; i < rows * columns; i++) {
			blocks.add(i);
		}
		Collections.shuffle(blocks);

		// Mark every grid cell as empty
		for(final int[] gridRow : gridWithColorValues) {
			Arrays.fill(gridRow, BlocksGameLayer.NO_BLOCK);
		}

		// Greedily reorders the shuffled list so that each of the first numberOfBlocks cells is
		// orthogonally next to a cell placed earlier. For position i it scans the cells from i
		// onward, takes the first one with an occupied neighbour, marks it occupied and swaps it
		// into position i. Starting from the shuffled first cell keeps the shape random.
		if(!gameLevel.isNotTouching()) {
			// To ensure blocks are touching let's order the array in a way that the
			// i-th block touches any of the previous ones
			final int[][] occupied = new int[rows][columns];
			final int[] dx = {0, 1, 0, -1};
			final int[] dy = {1, 0, -1, 0};
			occupied[blocks.get(0) / columns][blocks.get(0) % columns] = 1;
			for(int i = 1; i < numberOfBlocks; i++) {
				for(int j = i; j < rows * columns; j++) {
					final int rr = blocks.get(j) / columns, cc = blocks.get(j) % columns;
					boolean hasNeighbor = false;
					for(int k = 0; k < 4; k++) {
						final int nr = rr + dx[k], nc = cc + dy[k];
						if(nr >= 0 && nr != rows && nc >= 0 && nc != columns && occupied[nr][nc] == 1) {
							hasNeighbor = true;
						}
					}
					if(hasNeighbor) {
						occupied[rr][cc] = 1;
						final int temp = blocks.get(i);
						blocks.set(i, blocks.get(j));
						blocks.set(j, temp);
						break;
					}
				}
			}
		}

		final int deltaRow = (rows == BlocksGameResources.GRID_SIZE) ? 0 : randomDataGenerator.nextInt(0, BlocksGameResources.GRID_SIZE - rows);
		final int deltaColumn = (columns == BlocksGameResources.GRID_SIZE) ? 0 : randomDataGenerator.nextInt(0, BlocksGameResources.GRID_SIZE - columns);
		for(int i = 0; i < numberOfBlocks; i++) {
			final int colorValue = randomColors.length == 1 ? randomColors[0] : randomColors[randomDataGenerator.nextInt(0, randomColors.length - 1)];
			gridWithColorValues[blocks.get(i) / columns + deltaRow][blocks.get(i) % columns + deltaColumn] = colorValue;
		}
	}

	private void drawGrid() {
		final float containerHeight = this.getHeight();
		final float containerWidth = this.getWidth();
		final TextureRegion gridTexture = gameResources.getGridTexture();
		// Centres the grid horizontally, and vertically apart from blocksGridCenterOffset;
		// drawBlock measures every block from this sprite's position.
		grid = new Sprite((containerWidth - gridTexture.getWidth()) / 2, (containerHeight - gridTexture.getHeight()) / 2 - blocksGridCenterOffset, gridTexture, vertexBufferObjectManager);
		attachChild(grid);
	}

	private void drawBlocks() {
		int i = 0;
		// A shuffled 0..numberOfBlocks-1 gives each block a distinct ordinal for its pop effect.
		// The chosen cell indices are distinct, so the row-major scan finds exactly numberOfBlocks
		// filled cells and i never runs past the array.
		final int[] randomDrawOrder = randomDataGenerator.nextPermutation(numberOfBlocks, numberOfBlocks);
		for(int row = 0; row < gridWithColorValues.length; row++) {
			for(int column = 0; column < gridWithColorValues[row].length; column++) {
				final int colorCode = gridWithColorValues[row][column];
				if(colorCode != BlocksGameLayer.NO_BLOCK) {
					drawBlock(row, column, colorCode, randomDrawOrder[i++]);
				}
			}
		}
	}

	private void drawBlock(final int row, final int column, final int color, final int ordinal) {
		// Blocks sit inside the grid border, one cell size apart; x comes from the row and y from
		// the column, so row 2 is gridBorderSize + 2 × gridCellSize from the grid's x.
		final float xBlock = grid.getX() + gridBorderSize + row * gridCellSize;
		final float yBlock = grid.getY() + gridBorderSize + column * gridCellSize;
		final Sprite block = new Sprite(xBlock, yBlock, gameResources.getBlockTexture(color), vertexBufferObjectManager);
		// The block starts at scale zero, so it stays invisible until the modifier registered next
		// changes its scale.
		block.setScale(0);
		block.registerEntityModifier(new PopEffectModifier(ordinal));
		attachChild(block);
	}

	private void drawAnswers() {
		final float answerButtonsWidth = BlocksGameResources.NUMBER_OF_ANSWER_BUTTONS * answerButtonSize + (BlocksGameResources.NUMBER_OF_ANSWER_BUTTONS - 1) * answerSpacing;
		final float answerButtonsY = this.getHeight() - answerBottomMargin - answerButtonSize;
		final float answerButtonsX = this.getWidth() / 2 - answerButtonsWidth / 2;
		final Font answerButtonFont = gameResources.getAnswerButtonFont();

		answerButtons = new ArrayList<>(BlocksGameResources.NUMBER_OF_ANSWER_BUTTONS);
		// The buttons show consecutive numbers counting up from numberOfBlocks -
		// correctAnswerIndex, so capping the index at numberOfBlocks - 1 keeps the smallest label
		// at least 1. With 2 blocks the index is 0 or 1, which gives labels 2–5 or 1–4.
		final int correctAnswerIndex = randomDataGenerator.nextInt(0, Math.min(BlocksGameResources.NUMBER_OF_ANSWER_BUTTONS - 1, numberOfBlocks - 1));
		for(int i = 0; i < BlocksGameResources.NUMBER_OF_ANSWER_BUTTONS; i++) {
			final int answerNumber = numberOfBlocks + i - correctAnswerIndex;
			final float answerButtonX = answerButtonsX + i * (answerButtonSize + answerSpacing);
			final AnswerButtonSprite answerButton = new AnswerButtonSprite(answerButtonX, answerButtonsY, gameResources.getBlockTexture(BlocksGameResources.BUTTON_COLOR_INDEX), gameResources, answerButtonSize,
					String.valueOf(answerNumber), answerButtonFont);
			answerButtons.add(answerButton);
		}

		// Register touch areas on scene
		for(final ButtonSprite button : answerButtons) {
			scene.registerTouchArea(button);
		}

		// Register touch event
		final ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Unregistering first means only the first tap of a round counts.
				unregisterTouchAreas();
				// The answer is judged by comparing the tapped button with the one at
				// correctAnswerIndex, not by reading its label.
				answerListener.setAnswer(pButtonSprite.equals(answerButtons.get(correctAnswerIndex)));
			}
		};

		// Attach button to layer
		for(final ButtonSprite button : answerButtons) {
			button.setOnClickListener(answerPressedListener);
			attachChild(button);
		}
	}
}
