package com.ixrovex.android.rennerix.game.stacks;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.PopEffectModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.adt.array.ArrayUtils;
import org.apache.commons.math3.random.RandomDataGenerator;

/**
 * Draws one round: a side view of a disc stack in the upper box and tappable top views in the
 * lower box, exactly one of which matches the stack.
 */
public class StacksGameLayer extends GameLayer<StacksGameResources, StacksGameLevel> {

    /**
     * Part of the play area height used by the box that contains discs stacked as seen from the side
     */
    public static final float UPPER_BOX_HEIGHT_PERCENTAGE = 0.4f;
    /**
     * Part of the play area height used by the box that contains the possible choices
     */
    public static final float LOWER_BACKGROUND_HEIGHT_PERCENTAGE = 0.6f;
    /**
     * Base delay before showing the possible choices (discs as seen from the top)
     */
    private static final float STACKS_SHOW_DELAY = 0.25f;
    /**
     * Largest disc size
     */
    private static final int MAX_SIZE = StacksGameResources.NUMBER_OF_COLORS;
    private final VertexBufferObjectManager vertexBufferObjectManager;
    private final RandomDataGenerator randomDataGenerator;
    private final List<Integer> colors;
    private StacksGameLevel gameLevel;
    private List<ButtonSprite> answers;
    private Integer[] sizes;

    /**
     * Margin for the boxes (upper and lower box)
     */
    private float topBottomMargin;
    /**
     * Margin for the boxes (upper and lower box)
     */
    private float leftRightMargin;
    /**
     * Width of all the boxes (upper and lower box)
     */
    private float playAreaWidth;
    /**
     * Height of the upper box (the one showing the discs as seen from the side) without
     * the vertical margins
     */
    private float upperBoxHeight;
    /**
     * Height of the lower box (the one showing all the possible choices) without the
     * vertical margins
     */
    private float lowerBoxHeight;
    /**
     * Vertical position of the middle of the lower box
     */
    private float midOfLowerBox;
    /**
     * Vertical position at which the lower box starts
     */
    private float topOfLowerBox;
    /**
     * Height of the layer without the top and bottom margins
     */
    private float playAreaHeight;
    /**
     * Width of one disc in the side view
     */
    private float sideStackWidth;
    /**
     * Height of one disc in the side view
     */
    private float sideStackHeight;
    /**
     * Height of the label on top of each box
     */
    private float labelTextBoxHeight;
    /**
     * Margin between the label and the box
     */
    private float labelMargin;

    public StacksGameLayer(float x, float y, float width, float height, StacksGameResources gameResources, Scene scene,
                           AnswerListener answerListener) {
        super(x, y, width, height, gameResources, scene, answerListener);
        vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
        randomDataGenerator = new RandomDataGenerator();
        int[] rndColors = randomDataGenerator.nextPermutation(StacksGameResources.NUMBER_OF_COLORS,
                StacksGameResources.NUMBER_OF_COLORS);
        colors = new ArrayList<Integer>();
        for (int i = 0; i < StacksGameResources.NUMBER_OF_COLORS; i++) {
            colors.add(rndColors[i]);
        }
        calculateSizes();
    }

    private void calculateSizes() {
        LayoutConfig layoutConfig = gameResources.getLayoutConfig();

        topBottomMargin = layoutConfig.getStacksTopBottomMargin();
        leftRightMargin = layoutConfig.getStacksLeftRightMargin();
        labelMargin = layoutConfig.getStacksLabelMargin();
        labelTextBoxHeight = layoutConfig.getStacksLabelFontSize() + labelMargin * 2;
        playAreaHeight = getHeight() - 2 * topBottomMargin;
        playAreaWidth = getWidth() - 2 * leftRightMargin;
        upperBoxHeight = playAreaHeight * UPPER_BOX_HEIGHT_PERCENTAGE - topBottomMargin / 2;
        lowerBoxHeight = playAreaHeight * LOWER_BACKGROUND_HEIGHT_PERCENTAGE - topBottomMargin / 2;
        sideStackHeight = upperBoxHeight / 8;
        // MAX_SIZE + 4 slots leave room on both sides of the widest disc, which spans MAX_SIZE
        // slots; with 6 colors and a 500 px play area each slot is 50 px.
        sideStackWidth = playAreaWidth / (MAX_SIZE + 4);
        // Caps the disc slot at 80 px so wide screens do not give oversized discs.
        sideStackWidth = sideStackWidth > 80 ? 80 : sideStackWidth;
        // Two margins sit above the lower box: the outer top margin and the gap between the boxes.
        topOfLowerBox = topBottomMargin * 2 + upperBoxHeight;
        midOfLowerBox = topOfLowerBox + lowerBoxHeight / 2;
    }

    @Override
    public void drawGame(StacksGameLevel gameLevel) {
        this.gameLevel = gameLevel;
        createGame();
        // Clears the previous round's sprites; createGame has already built the new answers, but
        // they are attached only later by drawTopViewStacks.
        detachChildren();
        drawBackground();
        drawSideViewStacks();

        // The choices appear after the side stack has popped in, with 0.15 s more delay per disc;
        // for 4 discs the delay is 0.25 + 0.6 = 0.85 s.
        registerUpdateHandler(new TimerHandler(STACKS_SHOW_DELAY + gameLevel.getStackSize() * .15f,
                new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        drawTopViewStacks();
                    }
                }
        ));
    }

    @Override
    public void unregisterTouchAreas() {
        // Null before the first round has been drawn.
        if (answers != null) {
            for (ButtonSprite answer : answers) {
                scene.unregisterTouchArea(answer);
            }
        }
    }

    private void createGame() {
        int stackSize = gameLevel.getStackSize();
        sizes = new Integer[stackSize];
        if (gameLevel.isConeShape()) {
            // permutation of numbers from 1 to MAX_SIZE
            int[] rndSizes = randomDataGenerator.nextPermutation(MAX_SIZE, stackSize);
            for (int i = 0; i < stackSize; i++) {
                // we're filling it from bottom up, so the sizes must be strictly from
                // largest to smallest
                sizes[i] = rndSizes[i] + 1;
            }
            // Index 0 is the bottom disc, so the largest size must come first.
            Arrays.sort(sizes, Collections.reverseOrder());
        } else {
            for (int i = 0; i < stackSize; i++) {
                // if it's not a coned shaped size it doesn't matter if the same number
                // appears multiple times
                sizes[i] = randomDataGenerator.nextInt(1, MAX_SIZE);
            }
            // One pass moves the largest value seen into index 0 and the smallest into the last
            // index, so the bottom disc is the widest and the top disc the narrowest.
            for (int i = 0; i < stackSize; i++) {
                // make sure that the maximum possible size and the minimum possible size
                // appear in the stack. We don't mind if the maximum and the minimum
                // actually appear in the answers as well because they are possible
                // answers so it won't trick the player in any way
                if (sizes[i] > sizes[0]) {
                    int temp = sizes[i];
                    sizes[i] = sizes[0];
                    sizes[0] = temp;
                }
                if (sizes[i] < sizes[stackSize - 1]) {
                    int temp = sizes[i];
                    sizes[i] = sizes[stackSize - 1];
                    sizes[stackSize - 1] = temp;
                }
            }
        }
        // Colors are indexed by disc position, so shuffling here gives each round a new color
        // order.
        Collections.shuffle(colors);
        createAnswers();
    }

    private void createAnswers() {
        answers = new ArrayList<ButtonSprite>();

        int numberOfChoices = gameLevel.getNumberOfChoices();
        boolean sameColorsInAnswer = gameLevel.isSameColorsInAnswers();

        // Both bounds are inclusive, so any choice slot can hold the correct answer.
        int correctAnswerIndex = randomDataGenerator.nextInt(0, numberOfChoices - 1);

        for (int i = 0; i < numberOfChoices; i++) {
            if (i == correctAnswerIndex) {
                // The correct answer reuses the question's own size and color lists, so it matches
                // the stack exactly.
                addTopViewStack(i, sizes, colors);
            } else {
                Integer[] answerSizes;
                List<Integer> answerColors;
                do {
                    // the size for this answer might differ from the question size by one disc
                    int discs = gameLevel.getStackSize() +
                            randomDataGenerator.nextInt(0, 1) * (1 - 2 * randomDataGenerator.nextInt(0, 1));
                    // Keeps the count within 1..NUMBER_OF_COLORS, since each disc needs a distinct
                    // color from the list.
                    if (discs == 0) {
                        discs = 1;
                    }
                    if (discs > StacksGameResources.NUMBER_OF_COLORS) {
                        discs = StacksGameResources.NUMBER_OF_COLORS;
                    }
                    if (sameColorsInAnswer) {
                        // if the answers must have the same colors as the question, then there must be
                        // at least as many discs in the answers as there are in the question
                        discs = Math.max(discs, gameLevel.getStackSize());
                    }

                    answerSizes = new Integer[discs];
                    for (int j = 0; j < discs; j++) {
                        answerSizes[j] = randomDataGenerator.nextInt(1, MAX_SIZE);
                    }
                    // Largest first, like the question stack, so larger top-view discs are
                    // attached first and smaller ones are drawn over them.
                    Arrays.sort(answerSizes);
                    ArrayUtils.reverse(answerSizes);
                    if (sameColorsInAnswer) {
                        // The first "discs" number of colors are the same as in the question
                        answerColors = new ArrayList<Integer>(discs);
                        for (int j = 0; j < discs; j++) {
                            answerColors.add(colors.get(j));
                        }
                    } else {
                        // Uses all NUMBER_OF_COLORS colors; only the first "discs" entries are
                        // read when drawing.
                        answerColors = new ArrayList<>(colors);
                    }
                    Collections.shuffle(answerColors);
                    // make sure we don't generate an answer that is identical to the question
                } while (compareStacks(sizes, colors, answerSizes, answerColors));

                addTopViewStack(i, answerSizes, answerColors);
            }
        }

        ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Only the first tap counts; all choices stop taking touches once one is picked.
                unregisterTouchAreas();
                answerListener.setAnswer(pButtonSprite.equals(answers.get(correctAnswerIndex)));
            }
        };

        for (ButtonSprite answer : answers) {
            ((AnswerButtonSprite) answer).setHighlightable(false);
            answer.setOnClickListener(answerPressedListener);
            scene.registerTouchArea(answer);
        }
    }

    private void drawBackground() {
        // Upper background of the stacks (discs as seen from the side)
        final TextureRegion upperStacksBackground = gameResources.getUpperStacksBackground();
        // Lower background of the stacks (discs as seen from the top)
        final TextureRegion lowerStacksBackground = gameResources.getLowerStacksBackground();

        String upperText = RennerixApp.getContext().
                getResources().getString(R.string.stacked_discs_upper_box_text);
        String lowerText = RennerixApp.getContext().
                getResources().getString(R.string.stacked_discs_lower_box_text);

        Sprite upper = new Sprite((getWidth() - playAreaWidth) / 2, topBottomMargin, playAreaWidth, upperBoxHeight,
                upperStacksBackground, vertexBufferObjectManager);
        // Each box is attached before its label, so the label is drawn on top of it.
        attachChild(upper);

        Text upperLabel = new Text(0, 0, gameResources.getBkgLabelFont(), upperText,
                new TextOptions(AutoWrap.WORDS, 1000, HorizontalAlign.CENTER, 0),
                vertexBufferObjectManager);
        upperLabel.setPosition((getWidth() - upperLabel.getWidth()) / 2,
                topBottomMargin + upperBoxHeight - labelTextBoxHeight);
        attachChild(upperLabel);

        Sprite lower = new Sprite((getWidth() - playAreaWidth) / 2,
                topBottomMargin + upperBoxHeight + topBottomMargin, playAreaWidth, lowerBoxHeight,
                lowerStacksBackground, vertexBufferObjectManager);
        attachChild(lower);

        Text lowerLabel = new Text(0, 0, gameResources.getBkgLabelFont(), lowerText,
                new TextOptions(AutoWrap.WORDS, 1000, HorizontalAlign.CENTER, 0),
                vertexBufferObjectManager);
        lowerLabel.setPosition((getWidth() - lowerLabel.getWidth()) / 2,
                topOfLowerBox + lowerBoxHeight - labelTextBoxHeight);
        attachChild(lowerLabel);
    }

    private void drawSideViewStacks() {
        for (int i = 0; i < gameLevel.getStackSize(); i++) {
            // Centered horizontally; disc i sits (i + 1) disc heights above the label area, so
            // index 0 is the bottom disc.
            Sprite sideViewStack = new Sprite((getWidth() - sideStackWidth * sizes[i]) / 2,
                    upperBoxHeight + topBottomMargin - labelTextBoxHeight - labelMargin
                            - (i + 1) * sideStackHeight,
                    sideStackWidth * sizes[i], sideStackHeight,
                    gameResources.getStacksSideTexture(sizes[i] - 1, colors.get(i)),
                    vertexBufferObjectManager);
            // Starts invisible; PopEffectModifier(i) receives the disc index.
            sideViewStack.setScale(0);
            sideViewStack.registerEntityModifier(new PopEffectModifier(i));
            attachChild(sideViewStack);
        }
    }

    private void drawTopViewStacks() {
        for (ButtonSprite buttonSprite : answers) {
            // Detaching and then attaching again puts the choice last among the children, so it is
            // drawn above everything else.
            if (buttonSprite.hasParent()) {
                // make sure it is attached and on top of everything
                buttonSprite.detachSelf();
            }
            attachChild(buttonSprite);
        }
    }


    /**
     * Adds one set of stacked discs as seen from the top, inside the lower box
     *
     * @param index  The position it will have inside the box
     * @param sizes  Sizes of the discs for this set
     * @param colors Colors of the discs for this set
     */
    private void addTopViewStack(int index, Integer[] sizes, List<Integer> colors) {
        int topViewScale = gameResources.getLayoutConfig().getStacksTopViewScale(gameLevel.getNumberOfChoices());

        // The scale comes from the layout config for the current number of choices, so fewer
        // choices can give larger top views.
        float topStackWidth = lowerBoxHeight / topViewScale;

        AnswerButtonSprite abs = new AnswerButtonSprite(0, 0, gameResources.getTransparentBackground(),
                gameResources);

        // The square button is 5 disc units wide, and each disc is drawn concentric at size times
        // the unit.
        abs.setSize(5 * topStackWidth, 5 * topStackWidth);

        for (int i = 0; i < sizes.length; i++) {
            Sprite topViewStack = new Sprite((abs.getWidth() - sizes[i] * topStackWidth) / 2,
                    (abs.getHeight() - sizes[i] * topStackWidth) / 2,
                    sizes[i] * topStackWidth, sizes[i] * topStackWidth,
                    gameResources.getStackTopTexture(sizes[i] - 1, colors.get(i)),
                    vertexBufferObjectManager);
            abs.attachChild(topViewStack);
        }

        setPositionForAnswerIndex(abs, index);

        answers.add(abs);
    }

    private void setPositionForAnswerIndex(Sprite sprite, int i) {
        int numberOfChoices = gameLevel.getNumberOfChoices();
        // Quarter widths put two columns at 1/4 and 3/4 of the play area.
        float xDiff = playAreaWidth / 4;
        float yDiff = (lowerBoxHeight - labelTextBoxHeight) / 4;
        float widthOffset = (getWidth() - playAreaWidth) / 2;
        if (numberOfChoices == 2) {
            sprite.setPosition((i * 2 + 1) * xDiff - sprite.getWidth() / 2 + widthOffset,
                    midOfLowerBox - sprite.getHeight() / 2);
        } else if (numberOfChoices == 3) {
            if (i == 2) {
                // The third of three choices is centered horizontally on the lower row, raised by
                // half a label height.
                sprite.setPosition((getWidth() - sprite.getWidth()) / 2,
                        midOfLowerBox + yDiff - sprite.getHeight() / 2 - labelTextBoxHeight / 2);
            } else {
                sprite.setPosition((i * 2 + 1) * xDiff - sprite.getWidth() / 2 + widthOffset,
                        midOfLowerBox - yDiff - sprite.getHeight() / 2);
            }
        } else {
            // laid out in a 2x2 grid
            int row = i / 2;
            int column = i % 2;
            // Index i picks the horizontal slot by i / 2 and the vertical slot by i % 2, so
            // indexes 0 and 1 share an x position.
            sprite.setPosition((row * 2 + 1) * xDiff - sprite.getWidth() / 2 + widthOffset,
                    topOfLowerBox + (column * 2 + 1) * yDiff - sprite.getHeight() / 2);
        }
    }

    /**
     * Returns true when both stacks agree on every index up to the shorter length; differing
     * lengths alone do not make them differ. Integer values are compared with != and get() results
     * by reference.
     */
    private boolean compareStacks(Integer[] sizes1, List<Integer> colors1, Integer[] sizes2, List<Integer> colors2) {
        boolean result = false;

        int count = sizes1.length;
        if (count > sizes2.length) {
            count = sizes2.length;
        }
        for (int i = 0; i < count; i++) {
            if (sizes1[i] != sizes2[i] ||
                    colors1.get(i) != colors2.get(i)) {
                return result;
            }
        }
        return !result;
    }
}
