/*
 * Draws and runs one round of the sorting game: a random stack of shape sprites sits centred above
 * two answer buttons, each topped by a holder that shows its share of the round's shapes. drawGame
 * builds the round in a fixed order (random shapes, buttons with their categories, holders, then
 * the stack), and each step reads fields the earlier ones set. Each button tap takes the stack's
 * front item. If the tapped holder has a child tagged with that shape, the item flies into it and
 * score is added; otherwise the round ends as wrong. Emptying the stack ends the round as right.
 */
package com.ixrovex.android.rennerix.game.speedsort;

import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.PopEffectModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseExponentialOut;
import org.andengine.util.modifier.ease.EaseSineOut;
import org.apache.commons.math3.random.RandomDataGenerator;

/**
 * Game Layer for <b>Sequences</b> game.
 */
public class SpeedSortGameLayer extends GameLayer<SpeedSortGameResources, SpeedSortGameLevel> {
    private int partialScore;
    private final float buttonsPositionY;
    private final int bottomMargin;
    private final int sideMargin;
    /**
     * Item width divided by a layout ratio; it serves as the holders' inner margin, the gap
     * between holder items and the extra width around an item on each button.
     */
    private float holderPadding;

    private final RandomDataGenerator randomDataGenerator = new RandomDataGenerator();
    /**
     * Shape index to texture for the current round; its keys are exactly the values in
     * assignedShapesIndices.
     */
    private Map<Integer, TextureRegion> assignedShapes;
    private SpeedSortAnswer[] answers;
    /**
     * Distinct shape indices picked for the round, in random order; their positions decide which
     * button's category each shape joins.
     */
    private int[] assignedShapesIndices;
    /**
     * One shape index per stack slot, slot 0 being the front; values may repeat and need not cover
     * every assigned shape.
     */
    private int[] stackItemsIndices;
    /**
     * The front sprite is first, and every tap removes one sprite from the front whether or not
     * the answer is right.
     */
    private LinkedList<Sprite> itemsStack;
    private float buttonSize;
    private float itemSize;
    private final float stackItemsDistance;
    /**
     * Y of the front stack slot, set in drawItemsStack and reused by the click listener to drop
     * the remaining items into place.
     */
    private float stackPositionY;
    private final VertexBufferObjectManager vertexBufferObjectManager;

    private static final float STACK_FADE_DURATION = 0.15f;
    private static final float STACK_FALL_DOWN_DURATION = 0.2f;
    private static final float STACK_MOVE_ASIDE_DURATION = 0.4f;

    public SpeedSortGameLayer(float pX, float pY, float pWidth, float pHeight, SpeedSortGameResources gameResources, Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);

        this.vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();

        final LayoutConfig layoutConfig = gameResources.getLayoutConfig();
        // The layout treats every shape as the width of the first fruit texture.
        this.itemSize = gameResources.getFruitTexture(0).getWidth();
        this.bottomMargin = layoutConfig.getSpeedSortBottomMargin();
        this.buttonsPositionY = this.getHeight() - this.bottomMargin - gameResources.getButtonTexture().getHeight();
        this.buttonSize = gameResources.getButtonTexture().getWidth();
        this.stackItemsDistance = this.itemSize * layoutConfig.getSpeedSortItemDistanceRatio();
        this.sideMargin = layoutConfig.getSpeedSortSideMargin();
        this.holderPadding = this.itemSize / layoutConfig.getSpeedSortHolderPaddingRatio();
    }

    @Override
    public void drawGame(SpeedSortGameLevel gameLevel) {
        detachChildren();
        partialScore = gameLevel.getPartialScore();
        // randomly draw the icons from the assets dir, and assign them to stack
        // prepare two answers
        assignRandomItems(gameLevel);
        // Exactly two answers, left at index 0 and right at index 1; createButtons and
        // drawCategories fill this array, so it must exist before they run.
        answers = new SpeedSortAnswer[2];
        // draw answers and assigned icons
        createButtons();
        // draw the holders with their category items above the buttons
        drawCategories();
        // draw the stack in the middle (always the first one visible)
        drawItemsStack();

        // Applies the z-indices set in drawItemsStack so the front stack item renders above the
        // items behind it.
        sortChildren();
    }

    ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            // move the top one aside with fade out, while lowering the rest of items in the stack
            final Sprite topOfStack = itemsStack.removeFirst();
            final Sprite holder = ((SpeedSortAnswer) pButtonSprite).holder;
            // Holder children and stack items are both tagged with their shape index, so a
            // non-null lookup means the front item belongs to this button's category.
            final Sprite matchingSprite = (Sprite)holder.getChildByTag(topOfStack.getTag());

            if (matchingSprite == null) {
                unregisterTouchAreas();
                answerListener.setAnswer(false);
            } else {
                // The matching sprite's coordinates are relative to its holder, so the holder's
                // position is added to move the item onto that slot in layer coordinates.
                topOfStack.registerEntityModifier(new MoveModifier(STACK_MOVE_ASIDE_DURATION, topOfStack.getX(), holder.getX() + matchingSprite.getX(), topOfStack.getY(), holder.getY() + matchingSprite.getY(), EaseExponentialOut.getInstance()));
                topOfStack.registerEntityModifier(new AlphaModifier(STACK_FADE_DURATION, 1, 0));
                answerListener.addPartialScore(partialScore);

                if (itemsStack.isEmpty()) {
                    unregisterTouchAreas();
                    answerListener.setAnswer(true);
                } else {
                    // Each remaining item drops one slot: the new front (i = 0) lands on
                    // stackPositionY, the next one stackItemsDistance above it, and so on.
                    for (int i = 0; i < itemsStack.size(); i++) {
                        final Sprite item = itemsStack.get(i);
                        item.registerEntityModifier(new MoveModifier(STACK_FALL_DOWN_DURATION, item.getX(), item.getX(), item.getY(), stackPositionY - i * stackItemsDistance, EaseSineOut.getInstance()));
                    }
                }
            }
        }
    };

    @Override
    public void unregisterTouchAreas() {
        // answers stays null until the first drawGame, so this may be called before any round is
        // drawn.
        if (answers != null) {
            for (final SpeedSortAnswer answerButton : answers) {
                scene.unregisterTouchArea(answerButton);
            }
        }
    }

    private void assignRandomItems(SpeedSortGameLevel gameLevel) {
        // randomly select n unique shapes and shuffle them
        final ShapeType shapeType = gameLevel.getShapeType();
        final int stackSize = gameLevel.getStackSize();
        final int numberOfDifferentShapes = gameLevel.getNumberOfDifferentShapes();

        assignedShapes = new HashMap<Integer, TextureRegion>();

        // Picks numberOfDifferentShapes distinct indices from 0 to count-1 in random order;
        // commons-math rejects a request larger than the count. Example: FOODS with 3 shapes might
        // yield [2, 0, 3].
        assignedShapesIndices = randomDataGenerator.nextPermutation(shapeType.getCount(), numberOfDifferentShapes);
        for (final int shapeIndex : assignedShapesIndices) {
            assignedShapes.put(shapeIndex, gameResources.getTexture(shapeType, shapeIndex));
        }

        // randomly select stack of items, using previously prepared arrays of shapes as source
        stackItemsIndices = new int[stackSize];
        for (int i = 0; i < stackItemsIndices.length; i++) {
            // nextInt includes both bounds, so the upper bound is the last valid position of the
            // array.
            final int selectedShape = randomDataGenerator.nextInt(0, assignedShapesIndices.length - 1);
            stackItemsIndices[i] = assignedShapesIndices[selectedShape];
        }
    }

    private void drawItemsStack() {
        final float containerWidth = this.getWidth();
        final float containerHeight = this.getHeight();
        // Starts from the layer's bottom and subtracts the margin, button, margin, holder padding
        // and one item. Example: height 800, margin 20, button 140, padding 20, item 100 gives
        // 800-20-140-20-20-100 = 500.
        this.stackPositionY = containerHeight - this.bottomMargin - this.buttonSize - this.bottomMargin - this.holderPadding - this.itemSize;
        final float stackPositionX = containerWidth / 2 - this.itemSize / 2;

        this.itemsStack = new LinkedList<Sprite>();

        // draw the stack in the middle (always the first one visible)
        for (int i = 0 ; i < stackItemsIndices.length; i++) {
            final int textureID = stackItemsIndices[i];
            final TextureRegion texture = assignedShapes.get(textureID);

            final Sprite item = new Sprite(stackPositionX, this.stackPositionY - i * this.stackItemsDistance, texture, this.vertexBufferObjectManager);
            item.setTag(textureID);
            // Earlier items get a higher z-index: with 5 items the front gets 4 and the last gets
            // 0, so the front covers the items behind it once sortChildren runs.
            item.setZIndex(stackItemsIndices.length - 1 - i);

            this.itemsStack.add(item);
        }

        drawWithPopEffect(itemsStack);
    }

    private float answerPositionX(boolean isLeftAnswer) {
        // The right button's x comes from the unscaled button width, measured in from the right
        // margin.
        return isLeftAnswer ? this.sideMargin : this.getWidth() - this.sideMargin - this.buttonSize;
    }

    private void createButtons() {
        int i;
        for (i = 0; i < answers.length; i++) {
            final boolean isLeft = i == 0;
            final TextureRegion buttonTexture = this.gameResources.getButtonTexture();

            answers[i] = new SpeedSortAnswer(answerPositionX(isLeft), buttonsPositionY, buttonTexture, this.gameResources);

            // scale the button to fit one item plus padding on both sides
            answers[i].setScale((itemSize + 2 * holderPadding) / answers[i].getWidth());

            if (!isLeft) {
                answers[i].setFlippedHorizontal(true);
            }

            attachChild(answers[i]);
            scene.registerTouchArea(answers[i]);
            answers[i].setOnClickListener(answerPressedListener);
        }

        // fill in the categories with icons
        answers[1].categoryItems = new ArrayList<Integer>(assignedShapesIndices.length / 2 + 1);
        answers[0].categoryItems = new ArrayList<Integer>(assignedShapesIndices.length / 2 + 1);
        for (i = 0; i < assignedShapesIndices.length; i++) {
            if (i % 2 == 0) {
                answers[1].categoryItems.add(assignedShapesIndices[i]);
            } else {
                answers[0].categoryItems.add(assignedShapesIndices[i]);
            }
        }
    }

    private void drawCategories() {
        for (int i = 0; i < answers.length; i++) {
            final SpeedSortAnswer answer = answers[i];
            final boolean isLeft = i == 0;
            final TextureRegion holderTexture = gameResources.getHolderTexture();

            answer.holder = new Sprite(answerPositionX(isLeft), 0, holderTexture, vertexBufferObjectManager);
            float holderItemsSpacing = holderPadding;
            // The holder takes the button's scaled width, so createButtons must have set the scale
            // first.
            answer.holder.setWidth(answer.getWidthScaled());
            // Holds n items with one padding between items and at both ends: n = 2, item 100,
            // padding 20 gives 40 + 240 - 20 = 260; an empty category leaves one padding.
            answer.holder.setHeight(holderPadding * 2 + answer.categoryItems.size() * (itemSize + holderItemsSpacing) - holderItemsSpacing);
            final float holderPositionY = this.buttonsPositionY - this.bottomMargin - answer.holder.getHeight();
            answer.holder.setY(holderPositionY);
            answer.holder.setFlippedVertical(true);
            attachChild(answer.holder);

            // for each category, add the assigned sprites, centered horizontally within the holder
            for (int j = 0; j < answer.categoryItems.size(); j++) {
                final int textureID = answer.categoryItems.get(j);
                final TextureRegion texture = assignedShapes.get(textureID);

                // Coordinates are relative to the holder: slot j starts padding + j * (item +
                // padding) from the holder's top.
                final Sprite item = new Sprite(answer.holder.getWidthScaled() / 2 - itemSize / 2, holderPadding + j * (itemSize + holderItemsSpacing), texture, vertexBufferObjectManager);
                item.setTag(textureID);
                answer.holder.attachChild(item);
            }
        }
    }

    private void drawWithPopEffect(List< Sprite > sprites) {
        int i = 0;
        for (final Sprite sprite : sprites) {
            // Each sprite starts at scale zero and gets a PopEffectModifier built with its
            // position in the list, 0 for the first.
            sprite.setScale(0);
            sprite.registerEntityModifier(new PopEffectModifier(i++));
            attachChild(sprite);
        }
    }

    /**
     * Answer button together with its holder and the shape indices of its category.
     */
    private static class SpeedSortAnswer extends AnswerButtonSprite {
        public SpeedSortAnswer(float x, float y, ITextureRegion normalTextureRegion, GameResources gameResources) {
            super(x, y, normalTextureRegion, gameResources);
            super.setHighlightable(false);

        }

        /**
         * Set by drawCategories; the click listener searches its children for the tapped item's
         * shape.
         */
        Sprite holder;
        List<Integer> categoryItems;
    }
}
