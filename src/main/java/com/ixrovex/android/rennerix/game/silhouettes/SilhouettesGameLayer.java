/*
 * Runs one round of a find-the-silhouette game: a reference shape sits in a colored header box,
 * and below it a grid of shadow buttons holds that shape one or more times among decoys. drawGame
 * clears the layer and rebuilds the round in a fixed order: createGame picks the shapes,
 * drawTopBox and drawMainShape paint the header, and createShadows lays out the grid, whose
 * buttons are attached and made touchable only when a short timer fires. One shared click listener
 * counts taps on the main shape and reports to the AnswerListener. An optional repeating timer
 * keeps swapping the places of two remaining buttons, reading the same answers list the listener
 * trims.
 */
package com.ixrovex.android.rennerix.game.silhouettes;

import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.PopEffectModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseStrongOut;
import org.apache.commons.math3.random.RandomDataGenerator;

public class SilhouettesGameLayer extends GameLayer<SilhouettesGameResources,SilhouettesGameLevel> {
    /**
     * Length, in seconds, of the path animation that moves two buttons into each other's places.
     */
    public static final float SWAP_DURATION = 0.2f;

    private static final Color TOP_BOX_COLOR = new Color(0.5294118f,0.6784314f,0.7647059f);
    /**
     * Seconds between building the round and attaching and enabling its grid buttons.
     */
    private static final float SHOW_DELAY = 0.3f;
    /**
     * Seconds a tapped button stays visible after it stops taking touches, before it is detached.
     */
    private static final float HIDE_DELAY = 0.2f;

    private final VertexBufferObjectManager vertexBufferObjectManager;
    private final RandomDataGenerator randomDataGenerator;
    private final float headerShadowHeight;
    private final TextureRegion headerShadowTexture;
    private final TextureRegion transparentTexture;

    private SilhouettesGameLevel gameLevel;
    private int numberOfRows;
    private int numberOfColumns;
    private int shapeType;
    /**
     * Index of the target shape within the current shape type's range; a button counts as a hit
     * when its tag equals this.
     */
    private int mainShape;
    private int numberOfShapes;
    /**
     * One shape index per grid cell in row-major order, so cell (row i, column j) is at
     * numberOfColumns * i + j.
     */
    private List<Integer> shapes;
    private int silhouettesFound;
    private int numberOfSilhouettes;
    /**
     * Buttons still in play; tapped buttons are removed, so the swap timer only moves buttons that
     * are still on the board.
     */
    private List<Sprite> answers;
    private Rectangle topBox;
    private ShadowScale shadowScale;
    /**
     * Seconds between swaps, taken from SWAP_DELAY_MAP when the round is drawn.
     */
    private float swapDelay;

    /**
     * Maps a level's swap speed to a swap interval in seconds, so speed 2 swaps five times as
     * often as speed 1; any other speed has no entry.
     */
    private static final HashMap<Integer,Float> SWAP_DELAY_MAP = new HashMap<Integer,Float>() {
        {
            put(1, 5.0f);
            put(2, 1.0f);
        }
    };

    public SilhouettesGameLayer(float x, float y, float width, float height, SilhouettesGameResources gameResources, Scene scene, AnswerListener answerListener) {
        super(x, y, width, height, gameResources, scene, answerListener);

        vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
        randomDataGenerator = new RandomDataGenerator();

        transparentTexture = gameResources.getTransparentTexture();

        headerShadowHeight = gameResources.getHeaderShadowTexture().getHeight();
        headerShadowTexture = gameResources.getHeaderShadowTexture();
    }

    public void drawGame(SilhouettesGameLevel gameLevel) {

        // Drops timers still pending from a previous round (show, hide and the endless swap chain)
        // so none of them acts on the new grid.
        clearUpdateHandlers();

        this.gameLevel = gameLevel;

        detachChildren();

        // createGame has to come first because the header needs shapeType and mainShape, and
        // createShadows needs the header's size for its layout.
        createGame();

        drawTopBox();

        drawMainShape();

        createShadows();

        // The buttons already exist at scale 0 with their pop modifiers; this timer only attaches
        // them and registers their touch areas.
        registerUpdateHandler(new TimerHandler(SHOW_DELAY,new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                drawShadows();
            }
        }));

        int swapSpeed = gameLevel.getSwapSpeed();
        swapDelay = getSwapDelay(swapSpeed);
        // Speed 0, or any speed whose delay comes out as 0 and is not positive, starts no swap
        // chain.
        if (swapSpeed > 0) {
            swap(1);
        }
    }

    @Override
    public void unregisterTouchAreas() {
        // answers is null until the first round has built its buttons.
        if (answers != null) {
            for (Sprite answer : answers) {
                scene.unregisterTouchArea(answer);
            }
        }
    }

    /**
     * numberOfSilhouettes must not exceed rows times columns, or filling rndShapes overruns the
     * array. The shape type also needs at least two shapes so that a decoy can be drawn.
     */
    private void createGame() {

        numberOfRows = gameLevel.getNumberOfRows();
        numberOfColumns = gameLevel.getNumberOfColumns();
        shapeType = gameLevel.getShapeType();
        numberOfSilhouettes = gameLevel.getNumberOfSilhouettes();

        int shapeCount = gameResources.getShapeCount(shapeType);
        numberOfShapes = numberOfRows * numberOfColumns;
        int[] rndShapes = new int[numberOfShapes];

        /* We will select main shape out of the possible shapes in the puzzle */
        mainShape = randomDataGenerator.nextInt(0, shapeCount - 1);

        int i;

        /* First numberOfSilhouettes will always be the main shape */
        for (i = 0; i < numberOfSilhouettes; i++) {
            rndShapes[i] = mainShape;
        }

        /* The rest will be randomized among the remaining shapes */
        for (i = numberOfSilhouettes; i < numberOfShapes; i++) {
            // Drawing from one fewer value and stepping past mainShape keeps decoys uniform over
            // the other shapes and never equal to the main one; with shapeCount 5 and mainShape 2,
            // a draw of 2 becomes 3 and a draw of 3 becomes 4.
            int shape = randomDataGenerator.nextInt(0, shapeCount - 2);
            if (shape >= mainShape) {
                shape++;
            }
            rndShapes[i] = shape;
        }

        shapes = new ArrayList<>(numberOfShapes);

        for (i = 0; i < numberOfShapes; i++) {
            shapes.add(rndShapes[i]);
        }

        // Shuffling spreads the main-shape copies, which were placed at the start, across random
        // cells.
        Collections.shuffle(shapes);

        silhouettesFound = 0;
        shadowScale = getShadowScale(numberOfRows, numberOfColumns);
    }

    private void drawTopBox() {
        float height = gameResources.getLayoutConfig().getSilhouetteTopBoxHeight();

        // The box starts above the layer's top edge by the header shadow's height.
        topBox =  new Rectangle(0, -headerShadowHeight, getWidth(), height,vertexBufferObjectManager);
        topBox.setColor(TOP_BOX_COLOR);
        attachChild(topBox);

        // Because the box starts at -headerShadowHeight, this y places the shadow strip flush with
        // the box's bottom edge.
        Sprite topBoxShadowSprite = new Sprite(0, topBox.getHeight() - headerShadowHeight,headerShadowTexture,vertexBufferObjectManager);
        topBoxShadowSprite.setWidth(getWidth());
        attachChild(topBoxShadowSprite);
    }

    private void drawMainShape() {
        TextureRegion mainShapeTexture = gameResources.getShapeTexture(shapeType,SilhouetteTextureType.NORMAL,mainShape);
        // Centers the shape inside the header box, in the box's own coordinates.
        Sprite mainShapeSprite = new Sprite((topBox.getWidth() - mainShapeTexture.getWidth()) / 2.0f,(topBox.getHeight() - mainShapeTexture.getHeight()) / 2.0f,mainShapeTexture,vertexBufferObjectManager);
        topBox.attachChild(mainShapeSprite);
    }

    private void createShadows() {
        // Releases the previous round's buttons before the list is replaced.
        unregisterTouchAreas();

        answers = new ArrayList<Sprite>();

        float playAreaHeight = getHeight() - topBox.getY() - topBox.getHeight();
        float playAreaWidth = getWidth();

        // Cells are square and sized to the tighter dimension. For a 600-high, 400-wide play area
        // with 2 rows and 4 columns, the size is min(300, 100) = 100. The grid is then centered:
        // heightOffset adds (600 - 200) / 2 = 200 below the header and widthOffset is 0.
        float sizeOffset = Math.min(playAreaHeight / numberOfRows, playAreaWidth / numberOfColumns);
        float heightOffset = topBox.getY() + topBox.getHeight() + ((playAreaHeight - numberOfRows * sizeOffset) / 2.0f);
        float widthOffset = (playAreaWidth - numberOfColumns * sizeOffset) / 2.0f;

        boolean hasRotations = (gameLevel.getPiecesRotated() == 1);

        // A random permutation of 0 to numberOfShapes - 1, giving each cell a distinct value for
        // its pop modifier.
        int[] randomDrawOrder = randomDataGenerator.nextPermutation(numberOfShapes,numberOfShapes);

        for (int i = 0; i < numberOfRows; i++) {
            for (int j = 0; j < numberOfColumns; j++) {
                int index = shapes.get(numberOfColumns * i + j);

                TextureRegion shadowTexture = gameResources.getShapeTexture(shapeType,SilhouetteTextureType.SHADOW,index);
                TextureRegion highlightTexture = gameResources.getShapeTexture(shapeType,SilhouetteTextureType.HIGHLIGHT,index);

                SilhouetteAnswerButtonSprite answer = new SilhouetteAnswerButtonSprite(0, 0, transparentTexture, shadowTexture,highlightTexture, vertexBufferObjectManager);

                // Buttons start invisible; the pop modifier scales them up to the scale chosen in
                // getShadowScale.
                answer.setScale(0.0f);
                answer.registerEntityModifier(new PopEffectModifier(randomDrawOrder[numberOfColumns * i + j],shadowScale.getScale()));

                // Centers the button on the middle of its cell; with a cell size of 100, column 1
                // has its middle at x = 150 before widthOffset is added.
                answer.setPosition(sizeOffset * (2.0f * j + 1.0f) / 2.0f + widthOffset - (answer.getWidth() / 2.0f),sizeOffset * (2.0f * i + 1.0f) / 2.0f + heightOffset - (answer.getHeight() / 2.0f));
                if (hasRotations) {
                    // Quarter turns only: 0, 90, 180 or 270 degrees.
                    answer.setRotation(randomDataGenerator.nextInt(0,3) * 90);
                }
                // The tag carries the shape index, which the click listener compares with
                // mainShape.
                answer.setTag(index);
                answer.setOnClickListener(answerPressedListener);
                answers.add(answer);
            }
        }
    }

    private void drawShadows() {
        for (Sprite answer : answers) {
            scene.registerTouchArea(answer);
            attachChild(answer);
        }
    }

    /**
     * A wrong tap reports false at once but still removes that button. Success is reported only
     * when the hit count reaches numberOfSilhouettes.
     */
    private final ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

            if (pButtonSprite.getTag() == mainShape) {
                silhouettesFound++;
            } else {
                answerListener.setAnswer(false);
            }

            if (silhouettesFound == numberOfSilhouettes) {
                answerListener.setAnswer(true);
            }

            // Unregistering first means a button can be counted only once.
            scene.unregisterTouchArea(pButtonSprite);

            // Removing the button from answers keeps the swap timer from moving it during or after
            // its hide delay.
            answers.remove(pButtonSprite);

            TimerHandler hideButtonTimerHandler = new TimerHandler(HIDE_DELAY,new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    detachChild(pButtonSprite);
                }
            });
            registerUpdateHandler(hideButtonTimerHandler);
        }
    };

    /**
     * Each firing picks two distinct buttons, animates each to the other's position, swaps them in
     * answers, and schedules the next firing. The chain only stops when drawGame clears the update
     * handlers.
     */
    private void swap(final int k) {
        registerUpdateHandler(new TimerHandler(swapDelay,new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                int i = randomDataGenerator.nextInt(0,answers.size() - 1);
                // j is drawn from one fewer index and bumped past i when they are equal, so the
                // two buttons always differ; with 5 buttons, i = 2 and j = 2 gives j = 3.
                int j = randomDataGenerator.nextInt(0,answers.size() - 2);

                if (i == j) {
                    j++;
                }

                Sprite a = answers.get(i);
                Sprite b = answers.get(j);

                // The end points are read now, so each path runs from the button's current spot to
                // its partner's current spot.
                PathModifier aPathModifier = new PathModifier(SWAP_DURATION,new PathModifier.Path(new float[] {a.getX(), b.getX()}, new float[]{a.getY(), b.getY()}),EaseStrongOut.getInstance());
                PathModifier bPathModifier = new PathModifier(SWAP_DURATION,new PathModifier.Path(new float[] {b.getX(), a.getX()}, new float[]{b.getY(), a.getY()}),EaseStrongOut.getInstance());

                a.registerEntityModifier(aPathModifier);
                b.registerEntityModifier(bPathModifier);

                answers.set(i,b);
                answers.set(j,a);

                swap(k + 1);
            }
        }));
    }

    private float getSwapDelay(int swapSpeed) {
        // Unmapped speeds yield 0.
        return SWAP_DELAY_MAP.containsKey(swapSpeed) ? SWAP_DELAY_MAP.get(swapSpeed) : 0;
    }

    /**
     * Only the row count decides, except in the 5-row case. A 5 by 4 grid gets SMALL, while a 5 by
     * 5 grid or anything with more than 5 rows gets TINY.
     */
    private ShadowScale getShadowScale(int numberOfRows, int numberOfColumns) {
        ShadowScale shadowScale;

        if (numberOfRows < 3) {
            shadowScale = ShadowScale.EXTRA_LARGE;
        } else if (numberOfRows == 3) {
            shadowScale = ShadowScale.LARGE;
        } else if (numberOfRows == 4) {
            shadowScale = ShadowScale.MEDIUM;
        } else if (numberOfRows == 5 && numberOfColumns == 4) {
            shadowScale = ShadowScale.SMALL;
        } else {
            shadowScale = ShadowScale.TINY;
        }

        return shadowScale;
    }
}
