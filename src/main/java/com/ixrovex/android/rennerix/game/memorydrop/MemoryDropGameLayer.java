/*
 * Sets up and runs one memory round on a layer. assignRandomItems picks a row of distinct item
 * indices, removes one of them, and builds an answer set that always holds the removed value; the
 * draw methods then read that shared state. The full row pops in at the top, the row without the
 * removed item sits at the funnel, and hidden answer buttons are laid along the bottom. After
 * TIME_BEFORE_DROP seconds, or on the first scene touch, timeToDropDown animates both rows and
 * later reveals the buttons. Pressing a button unregisters every button and reports whether it was
 * the one showing the removed item.
 */
package com.ixrovex.android.rennerix.game.memorydrop;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.PopEffectModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.apache.commons.math3.random.RandomDataGenerator;

public class MemoryDropGameLayer extends GameLayer<MemoryDropGameResources,MemoryDropGameLevel>{


    /**
     * Seconds the lower row waits, once the drop starts, before it falls below the funnel, so the
     * top row lands in the funnel first.
     */
    public static final float DROP_FROM_FUNNEL_DELAY = .3f;
    /**
     * Seconds from the start of the drop until the answer buttons become visible and touchable.
     */
    public static final float SHOW_ANSWERS_DELAY = .7f;
    private final RandomDataGenerator randomDataGenerator;
    private final VertexBufferObjectManager vertexBufferObjectManager;

    private final float itemSize;
    private final float answerSize;
    private final float funnelPosition;
    private final int memoryDropItemsTopMargin;
    private final int memoryDropFunnelItemsMargin;
    private final float itemSpacing;
    private final int bottomMargin;
    private final float speedUpTextY;


    /**
     * Sprites for the full top row, in the same order as assignedItemsPermutation; timeToDropDown
     * moves these into the funnel.
     */
    private List<Sprite> assignedItems;
    /**
     * Sprites for the row missing the removed item; timeToDropDown drops these below the funnel.
     */
    private List<Sprite> remainingItems;
    private Text speedUpText;
    private TimerHandler dropTimerHandler;

    /**
     * Distinct 0-based item indices for the top row; each value v is drawn with texture number v +
     * 1.
     */
    private int[] assignedItemsPermutation;
    /**
     * Distinct 0-based indices shown on the answer buttons, in button order.
     */
    private int[] answersPermutation;
    /**
     * Position in assignedItemsPermutation of the item left out of the lower row.
     */
    private int removedItemIndex;
    /**
     * Position in answersPermutation, and so in answerButtons, of the button whose value equals
     * the removed item.
     */
    private int correctAnswerIndex;
    private ShapeType shapeType;
    private ArrayList<ButtonSprite> answerButtons;


    public MemoryDropGameLayer(final float pX, final float pY, final float pWidth, final float pHeight, MemoryDropGameResources gameResources, Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight, gameResources,scene,answerListener);
        vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
        randomDataGenerator = new RandomDataGenerator();

        LayoutConfig layoutConfig = gameResources.getLayoutConfig();
        // The first number texture's width serves as the slot width for every shape type, since
        // all item textures are loaded with the same item scale.
        itemSize = gameResources.getNumberTexture(1).getWidth();
        // Centres the funnel on the point height / ratio. For example, a height of 800, a ratio of
        // 2 and a funnel 100 high give a top edge at 350.
        funnelPosition = getHeight() / layoutConfig.getMemoryDropFunnelPositionRatio() - gameResources.getFunnelTexture().getHeight() / 2;
        // The speed-up hint sits just under the funnel's bottom edge, offset by the configured
        // margin.
        speedUpTextY = funnelPosition + gameResources.getFunnelTexture().getHeight() + layoutConfig.getMemoryDropFunnelTextMargin();

        answerSize = gameResources.getBoxTexture().getWidth();
        // Gap between neighbouring items, as a fraction of the item width; it is also used between
        // answer buttons.
        itemSpacing = itemSize / layoutConfig.getMemoryDropItemSpacingRatio();
        bottomMargin = layoutConfig.getMemoryDropAnswersBottomMargin();
        memoryDropItemsTopMargin = layoutConfig.getMemoryDropItemsTopMargin();
        memoryDropFunnelItemsMargin = layoutConfig.getMemoryDropFunnelItemsMargin();
    }


    @Override
    public void drawGame(MemoryDropGameLevel gameLevel) {
        // Removes the previous round's sprites, buttons and text before the new round is built.
        this.detachChildren();
        // Must run first, because every draw step below reads the permutations and indices it
        // sets.
        assignRandomItems(gameLevel);
        // register timer to automatically drop down items from funnel if user doesn't speed it up
        dropTimerHandler = new TimerHandler(MemoryDropGameResources.TIME_BEFORE_DROP, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                timeToDropDown();
            }
        });
        registerUpdateHandler(dropTimerHandler);

        drawAssignedItems();
        drawRemaining(gameLevel.getShufflePieces());
        drawFunnel();
        enableSpeedup();
        createAnswers();
        // Re-orders the attached children by their z-index after all of them have been added.
        sortChildren();
    }

    @Override
    public void unregisterTouchAreas() {
        // answerButtons is null until createAnswers has run once, so calling this before the first
        // drawGame does nothing.
        if (answerButtons != null) {
            for (ButtonSprite button : answerButtons) {
                scene.unregisterTouchArea(button);
            }
        }
    }

    private void timeToDropDown() {
        // Clears the touch listener and the drop timer before anything else, so a later touch or
        // the timer firing cannot start the drop a second time.
        scene.setOnSceneTouchListener(null);
        unregisterUpdateHandler(dropTimerHandler);
        speedUpText.setVisible(false);

        for (Sprite item : assignedItems) {
            // The y position at which the item's bottom edge meets the funnel's bottom edge.
            float endPositionY = funnelPosition + gameResources.getFunnelTexture().getHeight() - itemSize;
            // Every top item moves to the same horizontal centre, so the row collapses into one
            // stack inside the funnel over one second with a bounce.
            item.registerEntityModifier(new MoveModifier(1, item.getX(), getWidth() / 2 - itemSize / 2, item.getY(),
                    endPositionY, EaseBounceOut.getInstance()));
        }

        for (Sprite remainingItem : remainingItems) {
            // Just under the funnel plus a margin. Each lower item keeps its x and only falls,
            // starting DROP_FROM_FUNNEL_DELAY seconds after the top row.
            float newPositionY = funnelPosition + gameResources.getFunnelTexture().getHeight() + memoryDropFunnelItemsMargin;
            remainingItem.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(DROP_FROM_FUNNEL_DELAY),
                    new MoveModifier(1, remainingItem.getX(), remainingItem.getX(), remainingItem.getY(),
                    newPositionY, EaseBounceOut.getInstance())));
        }
        // One-shot timer: the buttons become touchable only here, because createAnswers leaves
        // them hidden and unregistered.
        TimerHandler th = new TimerHandler(SHOW_ANSWERS_DELAY, false, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                for (ButtonSprite sprite : answerButtons) {
                    sprite.setVisible(true);
                    scene.registerTouchArea(sprite);
                }
                answerListener.showSecondaryText();
            }
        });
        registerUpdateHandler(th);
    }

    private void assignRandomItems(MemoryDropGameLevel gameLevel) {
        shapeType = gameLevel.getShapeType();
        int numberOfItems = gameLevel.getNumberOfPieces();
        int numberOfAnswers = gameLevel.getNumberOfAnswers();
        // permutation - array without duplicates
        assignedItemsPermutation = randomDataGenerator.nextPermutation(shapeType.getCount(), numberOfItems);
        // Both bounds are inclusive, so any position in the row can be chosen.
        removedItemIndex = randomDataGenerator.nextInt(0, assignedItemsPermutation.length - 1);
        // The answers are drawn independently from the same pool, so they may or may not include
        // the removed value.
        answersPermutation = randomDataGenerator.nextPermutation(shapeType.getCount(), numberOfAnswers);
        // check if one of the answers is correct
        int correctAnswer = assignedItemsPermutation[removedItemIndex];
        boolean containsCorrectAnswer = false;
        for (int i = 0; i < answersPermutation.length; i++) {
            if (answersPermutation[i] == correctAnswer) {
                correctAnswerIndex = i;
                containsCorrectAnswer = true;
                break;
            }
        }
        // The removed value was not among the answers, so overwriting one slot with it keeps every
        // answer distinct. For example, answers [3,8,5] with correct value 6 and slot 1 give
        // [3,6,5] and correctAnswerIndex 1.
        if (!containsCorrectAnswer) {
            // if missing, replace random element with correct answer
            correctAnswerIndex = randomDataGenerator.nextInt(0, answersPermutation.length - 1);
            answersPermutation[correctAnswerIndex] = correctAnswer;
        }

    }

    private void enableSpeedup() {
        // Any touch anywhere on the scene starts the drop early; timeToDropDown then clears this
        // listener.
        scene.setOnSceneTouchListener(new IOnSceneTouchListener() {
            @Override
            public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
                timeToDropDown();
                return true;
            }
        });
        speedUpText = new Text(0,0, gameResources.getFont(), RennerixApp.getContext().getResources().getString(R.string.missing_pieces_speed_up_text), new TextOptions(HorizontalAlign.CENTER), vertexBufferObjectManager);
        // Centres the hint horizontally using the text's measured width.
        speedUpText.setPosition((getWidth() - speedUpText.getWidth()) / 2, speedUpTextY);
        attachChild(speedUpText);
    }

    private void drawFunnel() {
        float containerWidth = getWidth();
        TextureRegion funnelTexture = gameResources.getFunnelTexture();
        Sprite funnel = new Sprite((containerWidth - funnelTexture.getWidth())/2, funnelPosition, funnelTexture, vertexBufferObjectManager);
        attachChild(funnel);
    }

    private void drawAssignedItems() {
        float startPositionY = memoryDropItemsTopMargin;
        assignedItems = createSprites(assignedItemsPermutation, startPositionY);
        drawWithPopEffect(assignedItems);
    }

    private void drawRemaining(boolean shufflePieces) {
        // Copies the values on both sides of the removed position. For example, [4,7,2] with
        // removedItemIndex 1 gives [4,2].
        int[] remaining = new int[assignedItemsPermutation.length - 1];
        System.arraycopy(assignedItemsPermutation, 0, remaining, 0, removedItemIndex);
        System.arraycopy(assignedItemsPermutation, removedItemIndex + 1, remaining, removedItemIndex, assignedItemsPermutation.length
                - removedItemIndex - 1);

        // Shuffling breaks the match between lower-row order and top-row order, so the player
        // cannot find the gap by its position.
        if (shufflePieces) {
            List<Integer> remainingList = new ArrayList<>(remaining.length);
            for (int arrayElement : remaining) {
                remainingList.add(arrayElement);
            }
            Collections.shuffle(remainingList);
            int i = 0;
            for (Integer listElement : remainingList) {
                remaining[i++] = listElement;
            }
        }
        // The lower row starts at the funnel's top edge.
        remainingItems = createSprites(remaining, funnelPosition);
        drawWithPopEffect(remainingItems);
    }

    private List<Sprite> createSprites(int[] items, float startPositionY) {
        // A row is centred on the layer. For example, 3 items 100 wide with a spacing of 20 span
        // 340, so the row starts at width / 2 - 170.
        float itemsWidth = items.length * itemSize + (items.length - 1) * itemSpacing;
        float startPositionX = getWidth() / 2 - itemsWidth / 2;
        List<Sprite> sprites = new ArrayList<Sprite>(items.length);
        for (int i = 0; i < items.length; i++) {
            float itemX = startPositionX + i * (itemSpacing + itemSize);
            // Permutation values are 0-based, while resource texture numbers start at 1.
            Sprite item = new Sprite(itemX, startPositionY, gameResources.getTexture(shapeType, items[i] + 1),
                    vertexBufferObjectManager);
            sprites.add(item);
        }
        return sprites;
    }

    private void drawWithPopEffect(List<Sprite> sprites) {
        int i = 0;
        for (Sprite sprite : sprites) {
            // Each sprite starts invisible at scale 0, and PopEffectModifier receives the sprite's
            // position in the row.
            sprite.setScale(0);
            sprite.registerEntityModifier(new PopEffectModifier(i++));
            attachChild(sprite);
        }
    }

    private void createAnswers() {
        int numberOfAnswers = answersPermutation.length;
        float answersWidth = numberOfAnswers * answerSize + (numberOfAnswers - 1) * itemSpacing;
        float startPositionX = getWidth() / 2 - answersWidth / 2;
        // The button row's bottom edge sits bottomMargin above the layer's bottom.
        float startPositionY = getHeight() - bottomMargin - answerSize;
        answerButtons = new ArrayList<ButtonSprite>();
        for (int i = 0; i < answersPermutation.length; i++) {
            float answerButtonX = startPositionX + i * (itemSpacing + answerSize);
            ButtonSprite answerButton = new AnswerButtonSprite(answerButtonX,startPositionY, gameResources.getBoxTexture(), gameResources);
            TextureRegion texture = gameResources.getTexture(shapeType, answersPermutation[i] + 1);
            // The item sprite uses the button's local coordinates, so equal offsets on both axes
            // centre it inside the box.
            float buttonImageOffset = (answerSize - texture.getWidth()) / 2;
            Sprite itemOnButton = new Sprite(buttonImageOffset, buttonImageOffset, texture,
                    vertexBufferObjectManager);
            // Buttons stay hidden and are not registered as touch areas until the answer timer in
            // timeToDropDown fires.
            answerButton.setVisible(false);
            itemOnButton.setZIndex(answerButton.getZIndex() + 1);
            attachChild(answerButton);
            answerButton.attachChild(itemOnButton);
            answerButtons.add(answerButton);
        }
        // One listener is shared by all buttons. It unregisters every button first, so only one
        // answer is reported per round, then compares the pressed button with the one at
        // correctAnswerIndex.
        ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                unregisterTouchAreas();
                answerListener.setAnswer(pButtonSprite.equals(answerButtons.get(correctAnswerIndex)));
            }};
        for (ButtonSprite button : answerButtons) {
            button.setOnClickListener(answerPressedListener);
        }
    }
}
