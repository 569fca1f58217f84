/*
 * Runs one round of a spot-the-difference puzzle on a 5 × 5 grid of tappable boxes. drawGame picks
 * distinct shape indices and a shuffled set of box positions, and pops the initial shapes into
 * boxes. After HIDE_DELAY, or earlier if the player taps the full-size transparent background, it
 * clears the boxes and redraws the same shapes plus the added ones, each initial shape in its old
 * box. The player then taps boxes: tapping an initial shape reports a wrong answer through
 * answerListener, and finding every added shape reports a right one. The round state
 * (initialShapes, changedShapes, positions, boxes, shapesFound) is rebuilt on each drawGame call
 * and read by the click listeners.
 */
package com.ixrovex.android.rennerix.game.spotdifference;

import android.content.res.Resources;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.PopEffectModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseExponentialOut;
import org.apache.commons.math3.random.RandomDataGenerator;

public class SpotDifferenceGameLayer extends GameLayer<SpotDifferenceGameResources, SpotDifferenceGameLevel> {
    private static final int GRID_DIMENSION = 5;

    /**
     * Seconds after drawGame before the tap background is attached; SHOW_DELAY is the blank gap
     * between clearing the boxes and showing the changed shapes, and HIDE_DELAY is when the
     * changed shapes are shown if the player does not tap.
     */
    private static final float TAP_TEXT_DELAY = 0.2f;
    private static final float SHOW_DELAY = 0.3f;
    private static final float HIDE_DELAY = 3.2f;

    /**
     * Durations in seconds of the grow-in of each changed shape and the shrink-out of each initial
     * shape; the shrink starts at HIDE_DELAY - SHOW_DURATION = 3.1 s.
     */
    private static final float SHOW_DURATION = 0.1f;
    private static final float HIDE_DURATION = 0.3f;

    private final RandomDataGenerator randomDataGenerator;
    private final VertexBufferObjectManager vertexBufferObjectManager;

    /**
     * Transparent button covering the whole layer that carries tapText; while attached and
     * registered it catches taps that end the memorising phase early.
     */
    private final ButtonSprite background;
    private final Text tapText;
    /**
     * Shape indices in 0..19, below 10 an object texture and from 10 an alternative texture; the
     * first totalItems entries equal initialShapes and the rest are the added shapes to be found.
     */
    private int[] changedShapes;
    /**
     * Indices into boxes, reshuffled each round; entry i is the box that holds shape i both before
     * and after the change.
     */
    private final List<Integer> positions;
    private List<Integer> initialShapes;

    /**
     * Edge length of one grid cell, gridSize / GRID_DIMENSION.
     */
    private final float sizeOffset;
    private final float playAreaWidth;
    private final float playAreaHeight;
    private final float gridSize;

    private SpotDifferenceGameLevel gameLevel;
    private List<ButtonSprite> boxes;
    /**
     * Number of added shapes tapped so far this round; createGame resets it.
     */
    private int shapesFound;

    private ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            // Boxes with no shape ignore taps; this covers boxes already found and every box
            // during the SHOW_DELAY gap before the changed shapes appear.
            if (pButtonSprite.getChildCount() == 0) {
                return;
            }
            // The tag holds the shape index set in drawChangedShapes, so a tag among the initial
            // shapes means the player tapped something that did not change.
            if (initialShapes.contains(pButtonSprite.getTag())) {
                answerListener.setAnswer(false);
            } else {
                shapesFound++;
                // Unregistering the box and removing its shape makes a second tap on it do
                // nothing, so each added shape is counted once.
                scene.unregisterTouchArea(pButtonSprite);
                pButtonSprite.detachChildren();
                // The target is the number of added shapes; e.g. 4 initial and 2 added give
                // changedShapes.length 6 and a target of 2.
                if (shapesFound == changedShapes.length - initialShapes.size()) {
                    answerListener.setAnswer(true);
                }
            }
        }
    };

    private ButtonSprite.OnClickListener tapListener = new ButtonSprite.OnClickListener() {
        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            // skip the pending timers and show the changed shapes right away
            clearUpdateHandlers();
            // The cleared handlers include the HIDE_DELAY timer from drawGame; left in place it
            // would run drawChangedShapes a second time and redraw shapes in boxes the player has
            // already cleared.
            drawChangedShapes();
        }
    };

    public SpotDifferenceGameLayer(float pX, float pY, float pWidth, float pHeight, SpotDifferenceGameResources gameResources,
                                   Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);
        randomDataGenerator = new RandomDataGenerator();
        vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();

        // generate random positions
        int[] rndPositions = randomDataGenerator.nextPermutation(SpotDifferenceGameResources.NUMBER_OF_POSITIONS,
                SpotDifferenceGameResources.NUMBER_OF_POSITIONS);
        // Starts as a random permutation of 0..24; createGame shuffles it again each round.
        positions = new ArrayList<>();
        for (int i = 0; i < SpotDifferenceGameResources.NUMBER_OF_POSITIONS; i++) {
            positions.add(rndPositions[i]);
        }

        // init background
        float textMargin = gameResources.getLayoutConfig().getSpotDifferenceTextMargin();

        final Resources resources = RennerixApp.getContext().getResources();
        tapText = new Text(0, 0, gameResources.getTapLabelFont(),
                resources.getString(R.string.spot_the_difference_tap_text),
                new TextOptions(AutoWrap.WORDS, 1000, HorizontalAlign.CENTER, 0),
                vertexBufferObjectManager);
        // Centres the text horizontally and rests its bottom textMargin above the layer's bottom
        // edge.
        tapText.setPosition((getWidth() - tapText.getWidth()) / 2, getHeight() - tapText.getHeight() - textMargin);

        // The play area is the layer minus the text and a margin above and below it; e.g. height
        // 800, margin 20 and text height 60 give 700, and with width 600 gridSize is 600 and each
        // cell 120.
        playAreaHeight = getHeight() - 2 * textMargin - tapText.getHeight();
        playAreaWidth = getWidth();
        gridSize = Math.min(playAreaHeight, playAreaWidth);

        sizeOffset = (gridSize) / GRID_DIMENSION;

        background = new ButtonSprite(0, 0, gameResources.getTransparentTexture(), vertexBufferObjectManager);
        background.setSize(getWidth(), getHeight());
        background.attachChild(tapText);
        background.setOnClickListener(tapListener);

        boxes = new ArrayList<>(SpotDifferenceGameResources.NUMBER_OF_POSITIONS);
    }

    @Override
    public void drawGame(SpotDifferenceGameLevel gameLevel) {
        this.gameLevel = gameLevel;

        // createGame must run before drawGrid and drawInitialShapes, which read positions and
        // initialShapes; unregisterTouchAreas must run while boxes still holds the previous
        // round's boxes, before drawGrid replaces the list.
        createGame();
        unregisterTouchAreas();
        detachChildren();
        drawGrid();
        drawInitialShapes();
        // attach the tap background after a short delay
        registerUpdateHandler(new TimerHandler(TAP_TEXT_DELAY, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                attachChild(background);
                scene.registerTouchArea(background);
            }
        }));
        // show changed shapes
        registerUpdateHandler(new TimerHandler(HIDE_DELAY, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                drawChangedShapes();
            }
        }));
    }

    @Override
    public void unregisterTouchAreas() {
        if (boxes != null) {
            for (ButtonSprite box : boxes) {
                scene.unregisterTouchArea(box);
            }
        }
        scene.unregisterTouchArea(background);
    }

    private void createGame() {

        shapesFound = 0;

        // totalItems + numberOfAdded must lie in 1..20, the range nextPermutation accepts for 2 *
        // NUMBER_OF_OBJECTS, and must not exceed NUMBER_OF_POSITIONS, since shape i goes to box
        // positions.get(i).
        final int numberOfAdded = gameLevel.getAddedItems();
        final int totalItems = gameLevel.getTotalItems();
        // total random shapes we need, picked from the objects and their alternatives:
        final int[] shapes = randomDataGenerator.nextPermutation(2 * SpotDifferenceGameResources.NUMBER_OF_OBJECTS,
                totalItems + numberOfAdded);

        // randomize positions again for the next round
        Collections.shuffle(positions);

        // generate initial set of shapes
        initialShapes = new ArrayList<>(totalItems);
        for (int i = 0; i < totalItems; i++) {
            initialShapes.add(shapes[i]);
        }

        // generate changed shape list
        changedShapes = new int[numberOfAdded + totalItems];
        // Copying from index 0 makes the changed list the initial shapes followed by the added
        // ones, so each initial shape keeps its index and therefore its box.
        for (int i = 0; i < totalItems + numberOfAdded; i++) {
            changedShapes[i] = shapes[i];
        }
    }

    private void drawGrid() {
        boxes = new ArrayList<>();
        final TextureRegion gridTexture = gameResources.getBackBoxTexture();
        // align grid in the center
        final float widthOffset = (playAreaWidth - gridSize) / 2;
        final float heightOffset = (playAreaHeight - gridSize) / 2;
        for (int i = 0; i < GRID_DIMENSION; i++) {
            for (int j = 0; j < GRID_DIMENSION; j++) {
                // i steps along x and j along y, so the box index is i * 5 + j; half the spare
                // cell space is added so the unscaled texture sits mid-cell, e.g. cell 120 and
                // texture 80 give an offset of 20 and gridScale 1.5.
                ButtonSprite grid = new ButtonSprite(widthOffset + i * sizeOffset + (sizeOffset - gridTexture.getWidth()) / 2,
                        heightOffset + j * sizeOffset + (sizeOffset - gridTexture.getHeight()) / 2, gridTexture, vertexBufferObjectManager);
                // we want to scale the grid to the maximum
                final float gridScale = sizeOffset / grid.getWidth();

                // The box scale setting multiplies the fit-to-cell scale, so a value below 1
                // leaves a gap between neighbouring boxes.
                grid.setScale(gameResources.getLayoutConfig().getSpotDifferenceBoxScale() * gridScale);

                attachChild(grid);
                boxes.add(grid);
            }
        }
    }

    private void drawInitialShapes() {
        // Each shape receives a distinct random value from this permutation as the first
        // PopEffectModifier argument.
        final int[] randomDrawOrder = randomDataGenerator.nextPermutation(initialShapes.size(), initialShapes.size());
        for (int i = 0; i < initialShapes.size(); i++) {
            // Shape i goes into box positions.get(i), the same box drawChangedShapes uses for
            // index i.
            ButtonSprite grid = boxes.get(positions.get(i));
            Sprite shape = new Sprite(0, 0, gameResources.getObjectTexture(initialShapes.get(i)), vertexBufferObjectManager);
            // center the shape in the grid
            shape.setPosition((grid.getWidth() - shape.getWidth()) / 2, (grid.getHeight() - shape.getHeight()) / 2);
            grid.attachChild(shape);

            // we want to scale the item to the maximum
            final float itemScale;
            float largerSide = shape.getWidth() >= shape.getHeight() ? shape.getWidth() : shape.getHeight();

            // Fits the shape's larger side to the box's unscaled width, then applies the object
            // scale setting; e.g. box 80, shape 160 × 100 and setting 0.8 give 0.4. The shape is a
            // child of the box, so the box's own scale applies on top.
            itemScale = (grid.getWidth() / largerSide) * gameResources.getLayoutConfig().getSpotDifferenceObjectScale();
            // Starting at zero keeps the shape invisible until its modifiers scale it up.
            shape.setScale(0f);

            shape.registerEntityModifier(new PopEffectModifier(randomDrawOrder[i], itemScale));
            // After 3.1 s the shape shrinks to zero over HIDE_DURATION, so the initial shapes
            // vanish around when the HIDE_DELAY timer clears the boxes.
            shape.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(HIDE_DELAY - SHOW_DURATION),
                    new ScaleModifier(HIDE_DURATION, 1.0f, 0.0f, EaseExponentialOut.getInstance())
            ));
        }
    }

    private void drawChangedShapes() {
        // Removing the background and its touch area ends the early-tap option, so the tap
        // listener cannot run drawChangedShapes again this round.
        detachChild(background);
        scene.unregisterTouchArea(background);

        // Every box is emptied, so the player sees a blank grid for SHOW_DELAY before the changed
        // shapes appear.
        for (ButtonSprite box : boxes) {
            box.detachChildren();
        }

        answerListener.showSecondaryText();

        // show changed shapes
        registerUpdateHandler(new TimerHandler(SHOW_DELAY, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                for (int i = 0; i < changedShapes.length; i++) {
                    ButtonSprite grid = boxes.get(positions.get(i));
                    Sprite shape = new Sprite(0, 0,
                            gameResources.getObjectTexture(changedShapes[i]), vertexBufferObjectManager);
                    // center the shape in the grid
                    shape.setPosition((grid.getWidth() - shape.getWidth()) / 2, (grid.getHeight() - shape.getHeight()) / 2);
                    grid.attachChild(shape);
                    // The tag records which shape the box holds, for answerPressedListener to
                    // compare against initialShapes.
                    grid.setTag(changedShapes[i]);

                    final float itemScale;
                    float largerSide = shape.getWidth() >= shape.getHeight() ? shape.getWidth() : shape.getHeight();

                    // Same fit as in drawInitialShapes, e.g. a 160 × 100 shape in an 80-wide box
                    // with setting 0.8 gives 0.4.
                    itemScale = (grid.getWidth() / largerSide) * gameResources.getLayoutConfig().getSpotDifferenceObjectScale();
                    shape.setScale(0f);

                    shape.registerEntityModifier(new ScaleModifier(SHOW_DURATION, 0.0f, itemScale, EaseExponentialOut.getInstance()
                    ));
                }
            }
        }));

        // enable touch areas
        for (ButtonSprite box : boxes) {
            // Boxes are registered at once, before the SHOW_DELAY timer adds shapes; taps in that
            // gap hit empty boxes and return early in answerPressedListener.
            box.setOnClickListener(answerPressedListener);
            scene.registerTouchArea(box);
        }
    }
}
