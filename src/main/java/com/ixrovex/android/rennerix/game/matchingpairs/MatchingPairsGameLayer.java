/*
 * Runs one round of a pairs-matching puzzle on a grid of tiles. drawGame resets the round state,
 * builds a shuffled list of shape indices and rebuilds the backdrop, then relies on two one-shot
 * timers: after 0.15 s it lays out plain flipping tiles, and after 0.35 s drawShapes replaces them
 * with clickable shape buttons tagged by shape index. One shared click listener pairs two taps by
 * tag, removes matched tiles and reports to the answer listener. Both the layout and the shape
 * list index cells column-major as rows * column + row, which keeps each tile aligned with its
 * shape.
 */
package com.ixrovex.android.rennerix.game.matchingpairs;

import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.FlipSprite;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseStrongIn;
import org.apache.commons.math3.random.RandomDataGenerator;

public class MatchingPairsGameLayer extends GameLayer<MatchingPairsGameResources, MatchingPairsGameLevel> {
    private static final float FLIP_DELAY = 0.15f;
    private static final float SHAPES_FLIP_DURATION = 0.125f;
    private static final float SHAPES_DELAY = 0.35f;

    private final VertexBufferObjectManager vertexBufferObjectManager;
    private final float cellWidth;
    private final float cellsMargin;

    private MatchingPairsGameLevel gameLevel;
    private Sprite background;
    private int shapeType;
    private int numberOfRows;
    private int numberOfColumns;
    private int numberOfPairs;
    private List<Integer> rndShapes;
    private List<ButtonSprite> answers;
    /**
     * First tile of the current selection, or null when no tile is waiting for a partner;
     * calculateParameters clears it for every level.
     */
    private ButtonSprite firstPressed;
    ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            if( (firstPressed != null) ) {
                if(firstPressed.equals(pButtonSprite) == false) {
                    // Tags are the shape indices set in drawShapes, so equal tags mean both tiles
                    // show the same shape. The matched tiles stop taking touches and leave the
                    // board, and only the last pair reports a correct answer.
                    if(firstPressed.getTag() == pButtonSprite.getTag()) {
                        pairsFound++;
                        scene.unregisterTouchArea(firstPressed);
                        scene.unregisterTouchArea(pButtonSprite);
                        background.detachChild(firstPressed);
                        background.detachChild(pButtonSprite);
                        firstPressed = null;
                        if(pairsFound == numberOfPairs) {
                            answerListener.setAnswer(true);
                        }
                        return;
                    } else {
                        // A mismatch reports a wrong answer, and the first tile stays selected.
                        answerListener.setAnswer(false);
                    }
                }
                // Tapping the selected tile a second time clears the selection.
                if (firstPressed.equals(pButtonSprite)) {
                    firstPressed = null;
                }
            } else {
                firstPressed = pButtonSprite;
            }
        }
    };
    private final RandomDataGenerator randomDataGenerator = new RandomDataGenerator();
    private int pairsFound;

    public MatchingPairsGameLayer(float pX, float pY, float pWidth, float pHeight, MatchingPairsGameResources pGameResources, Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight, pGameResources, scene, answerListener);

        this.vertexBufferObjectManager = pGameResources.getVertexBufferObjectManager();
        this.cellWidth = pGameResources.getTileFrontTexture().getWidth();

        LayoutConfig layoutConfig = pGameResources.getLayoutConfig();
        this.cellsMargin = layoutConfig.getMatchingPairsCellsMargin();
    }

    @Override
    public void drawGame(final MatchingPairsGameLevel gameLevel) {
        this.gameLevel = gameLevel;

        // The order matters. Parameters and counters are reset before createGame reads them, the
        // old buttons are unregistered before drawShapes replaces the answers list, and all
        // children are detached so the new background starts on an empty layer.
        calculateParameters();
        unregisterTouchAreas();
        createGame();
        this.detachChildren();
        drawBackground();
        drawEmptyCells();
        TimerHandler showShapes = new TimerHandler(SHAPES_DELAY, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                drawShapes();
            }
        });
        // The shapes timer fires at 0.35 s, after the 0.15 s tile timer, so drawShapes finds the
        // flip tiles on the background and swaps them out.
        registerUpdateHandler(showShapes);
    }

    @Override
    public void unregisterTouchAreas() {
        // The answers list is null until drawShapes has run once, so the first level has nothing
        // to unregister.
        if(this.answers != null) {
            for (ButtonSprite answer : answers) {
                scene.unregisterTouchArea(answer);
            }

        }
    }

    private void calculateParameters() {
        this.shapeType = gameLevel.getShapeType();
        this.numberOfRows = gameLevel.getNumberOfRows();
        this.numberOfColumns = gameLevel.getNumberOfColumns();
        this.numberOfPairs = gameLevel.getNumberOfPairs();
        this.firstPressed = null;
        this.pairsFound = 0;
    }

    private void createGame() {
        // Example with 2 rows, 3 columns, 2 pairs and type 0: permSize is 6 and perm is a random
        // order of 0 to 19, say 7,3,12,5,... The pair loop copies slot 0 to slot 5 and slot 1 to
        // slot 4, giving 7,3,12,5,3,7, which is then shuffled into two pairs plus two single
        // shapes.
        int permSize = numberOfRows * numberOfColumns;
        int totalNumberOfShapes = getShapeCount(shapeType);
        // The array is at least as long as the full permutation, so the copy below fits even when
        // the grid has fewer cells than the set has shapes.
        int[] permArr = new int[Math.max(permSize, totalNumberOfShapes)];
        int[] perm = randomDataGenerator.nextPermutation(totalNumberOfShapes, totalNumberOfShapes);
        for (int i = 0; i < totalNumberOfShapes; i++) {
            permArr[i] = perm[i];
        }

        // Each of the first numberOfPairs shapes is duplicated into the last slots of the grid
        // range. numberOfPairs must be at most half of permSize, or the copies overwrite the
        // originals they mirror.
        for (int i = 0; i < numberOfPairs; i++) {
            permArr[permSize - i - 1] = permArr[i];
        }

        rndShapes = new ArrayList<Integer>();
        for (int i = 0; i < permSize; i++) {
            rndShapes.add(permArr[i]);
        }

        Collections.shuffle(rndShapes);
    }

    public int getShapeCount(int shapeType){
        // Indexed by shape type 0, 1 or 2. The counts 23 and 29 run past the 20 letters and 9
        // numbers, and getShape in the resources class serves those extra indices from the other
        // set, so type 1 adds three numbers and type 2 adds all twenty letters.
        int[] shapeCounts = new int[]{20, 23, 29};
        return shapeCounts[shapeType];
    }

    private void drawBackground() {
        TextureRegion backgroundTexture = gameResources.getBackBoxTopTexture();
        background = new Sprite(0,0, backgroundTexture, vertexBufferObjectManager);

        // width & height of tile layout
        background.setSize(numberOfColumns * cellWidth + 2 * cellsMargin, numberOfRows * cellWidth + 2 * cellsMargin);
        // Centres the backdrop in the layer. Tiles are square, so cellWidth sets both the width
        // and the height of each cell.
        background.setPosition((getWidth() - background.getWidthScaled()) / 2, (getHeight() - background.getHeightScaled()) / 2);
        this.attachChild(background);

        LayoutConfig layoutConfig = gameResources.getLayoutConfig();
        // The scale is set on the whole layer and not on the backdrop, so the tiles attached to
        // the backdrop scale with it.
        setScale(layoutConfig.getMatchingPairsScale());
    }

    private void drawEmptyCells() {
        TimerHandler flipCells = new TimerHandler(FLIP_DELAY, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                final TextureRegion tileFrontTexture = gameResources.getTileFrontTexture();
                for(int i = 0; i < numberOfColumns; i++) {
                    for(int j = 0; j < numberOfRows; j++) {
                        // The sign alternates with the cell index: index 0 gives 1 - 0 = 1 (90
                        // degrees) and index 1 gives 1 - 2 = -1 (-90 degrees), so neighbouring
                        // cells in a column turn opposite ways.
                        int xRotation = 1 - ((numberOfRows * i + j) % 2) * 2;
                        FlipSprite tile = new FlipSprite(cellsMargin + i * cellWidth, cellsMargin + j * cellWidth, tileFrontTexture, vertexBufferObjectManager, 0, xRotation*90, SHAPES_FLIP_DURATION, EaseStrongIn.getInstance());
                        background.attachChild(tile);
                    }
                }
            }
        });
        registerUpdateHandler(flipCells);
    }

    private void drawShapes() {
        final int shapeType = gameLevel.getShapeType();
        // Removes the flip tiles placed by drawEmptyCells before the answer buttons are added at
        // the same cell positions.
        background.detachChildren();
        answers = new ArrayList<ButtonSprite>();
        for(int i = 0; i < numberOfColumns; i++) {
            for(int j = 0; j < numberOfRows; j++) {
                int currentShape = rndShapes.get(numberOfRows * i + j);
                float x = cellsMargin + i * cellWidth;
                float y = cellsMargin + j * cellWidth;
                TextureRegion shapeTextureRegion = gameResources.getShape(shapeType, currentShape);
                MatchingPairsAnswerButtonSprite answerTile = new MatchingPairsAnswerButtonSprite(x, y, shapeTextureRegion, gameResources);
                answerTile.setTogglableHighlight(true);
                // The click listener compares this tag to detect a pair.
                answerTile.setTag(currentShape);
                background.attachChild(answerTile);
                answers.add(answerTile);
                // Registering on the scene lets touches reach the button. unregisterTouchAreas
                // walks the answers list to undo this on the next level.
                scene.registerTouchArea(answerTile);
                answerTile.setOnClickListener(answerPressedListener);
            }
        }
    }
}
