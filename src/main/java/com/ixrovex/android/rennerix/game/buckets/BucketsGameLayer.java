/*
 * Draws one round of the buckets game: two or three colored buckets fill with falling drops, and
 * after the last drop lands the player picks which bucket got more. drawGame stores the level and
 * rebuilds the layer. drawBuckets then picks drop counts, the correct button index, per-drop
 * delays and distinct colors, builds the buckets and adds three answer buttons. The buttons stay
 * hidden and untouchable until a timer fires when the last drop reaches its bucket. A click
 * unregisters the timer and all touch areas and reports whether the correct button was pressed.
 */
package com.ixrovex.android.rennerix.game.buckets;

import android.content.Context;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TextureRegion;

public class BucketsGameLayer extends GameLayer<BucketsGameResources, BucketsGameLevel> {

    /**
     * Fall time in seconds for each drop speed level: speed 1 uses 2.1 and speed 3 uses 1.5, so a
     * higher speed falls faster.
     */
    private static final float[] BUCKETS_DROP_DURATIONS = new float[]{2.1F, 1.8F, 1.5F};

    private final Random random = new Random();
    private BucketsGameLevel gameLevel;

    private final float bucketBottomMargin;
    private final float buttonBottomMargin;
    private final float buttonSize;
    private final float leftRightMargin;
    /**
     * Set in drawAnswerButtons; both stay null until the first round is drawn, which
     * unregisterTouchAreas checks.
     */
    private TimerHandler showButtonsTimerHandler;
    private List<ButtonSprite> answerButtons;

    public BucketsGameLayer(float pX, float pY, float pWidth, float pHeight, BucketsGameResources gameResources, Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);

        LayoutConfig layoutConfig = gameResources.getLayoutConfig();
        bucketBottomMargin = layoutConfig.getBucketsBucketBottomMargin();
        buttonBottomMargin = layoutConfig.getBucketsButtonBottomMargin();
        buttonSize = layoutConfig.getBucketsButtonSize();
        leftRightMargin = layoutConfig.getBucketsLeftRightMargin();
    }

    @Override
    public void drawGame(BucketsGameLevel gameLevel) {
        this.gameLevel = gameLevel;

        // Removes the previous round's buckets and buttons before drawing new ones.
        detachChildren();
        drawBuckets();
    }

    @Override
    public void unregisterTouchAreas() {
        // Removing the timer keeps the hidden buttons from being shown and registered later if
        // this runs before the last drop lands.
        if (showButtonsTimerHandler != null) {
            unregisterUpdateHandler(showButtonsTimerHandler);
        }

        if (answerButtons != null) {
            for (ButtonSprite button : answerButtons) {
                scene.unregisterTouchArea(button);
            }
        }
    }

    private void drawBuckets() {
        TextureRegion bucketBottomTexture = gameResources.getBucketBottomTexture(0);
        TextureRegion bucketTopTexture = gameResources.getBucketTopTexture();

        float bucketWidth = bucketBottomTexture.getWidth();
        // The bottom sprite starts half the top's height below the bucket's y, so that half is
        // added to the height; sizes are read from the color-0 texture.
        float bucketHeight = bucketBottomTexture.getHeight() + bucketTopTexture.getHeight() / 2;
        // Stacks up from the layer's bottom edge: button margin, button, bucket margin, then the
        // bucket.
        float bucketY = getHeight() - buttonSize - bucketHeight - bucketBottomMargin - buttonBottomMargin;

        float dropDuration = getDropDuration();

        List<Integer> numbersOfDrops = calculateNumbersOfDrops();
        int correctAnswer = getCorrectAnswer(numbersOfDrops);
        List<List<Float>> dropDelays = calculateDropDeplays(numbersOfDrops);
        float lastDropDelay = getLastDropDelay(dropDelays);

        List<BucketColor> colors = getColors();

        // Two buckets sit at the left and right margins, and three add one centered between them;
        // any count other than 2 takes the three-bucket branch.
        if (gameLevel.getNumberOfBuckets() == 2) {
            attachChild(createBucket(leftRightMargin, bucketY, colors.get(0), dropDuration, dropDelays.get(0)));
            attachChild(createBucket(getWidth() - bucketWidth - leftRightMargin, bucketY, colors.get(1), dropDuration, dropDelays.get(1)));
        } else {
            attachChild(createBucket(leftRightMargin, bucketY, colors.get(0), dropDuration, dropDelays.get(0)));
            attachChild(createBucket((getWidth() - bucketWidth) / 2, bucketY, colors.get(1), dropDuration, dropDelays.get(1)));
            attachChild(createBucket(getWidth() - bucketWidth - leftRightMargin, bucketY, colors.get(2), dropDuration, dropDelays.get(2)));
        }

        List<String> answerButtonTexts = getAnswerButtonTexts(colors);
        drawAnswerButtons(correctAnswer, lastDropDelay, answerButtonTexts);
    }

    private Bucket createBucket(float x, float y, BucketColor color, float dropDuration, List<Float> dropDelays) {
        Bucket bucket = new Bucket(x, y, gameResources, color, dropDuration);

        for (Float dropDelay : dropDelays) {
            // The angle in degrees lies strictly between -maxDropAngle and maxDropAngle, with a
            // random sign.
            float angle = (random.nextBoolean() ? 1 : -1) * random.nextFloat() * gameLevel.getMaxDropAngle();
            bucket.addDrop(dropDelay, angle);
        }

        return bucket;
    }

    /**
     * Drop counts are indexed like the colors and buckets. Every count after the first is derived
     * from the first only, so with three buckets the second and third do not depend on each other.
     */
    private List<Integer> calculateNumbersOfDrops() {
        List<Integer> numbersOfDrops = new ArrayList<>(gameLevel.getNumberOfBuckets());

        numbersOfDrops.add(calculateFirstNumberOfDrops());

        for (int i = 1; i < gameLevel.getNumberOfBuckets(); ++i) {
            int numberOfDrops = calculateNumberOfDrops(numbersOfDrops.get(0));

            numbersOfDrops.add(numberOfDrops);
        }

        // With more than two buckets, keep the maximum unique so there is a single right answer
        if (gameLevel.getNumberOfBuckets() > 2) {
            int max = Collections.max(numbersOfDrops);
            // Only the first bucket holding the maximum keeps it, and later ties drop by one; e.g.
            // [5, 7, 7] becomes [5, 7, 6].
            boolean notFirst = false;

            for (int i = 0; i < numbersOfDrops.size(); ++i) {
                if (numbersOfDrops.get(i) == max) {
                    if (notFirst) {
                        numbersOfDrops.set(i, numbersOfDrops.get(i) - 1);
                    } else {
                        notFirst = true;
                    }
                }
            }
        }

        return numbersOfDrops;
    }

    private int calculateFirstNumberOfDrops() {
        int numberOfDrops;
        int range = gameLevel.getMaxDropsPerBucket() - gameLevel.getMinDropsPerBucket() + 1;

        // When twice the minimum difference exceeds the range, a middle count leaves no room for
        // the second bucket on either side, so the count comes from an end. E.g. min 3 and max 8
        // give range 6; a minimum difference of 4 gives diff 2, so the count is 3 or 4, or 8 or 7.
        if (gameLevel.getMinDiffBetweenBuckets() * 2 > range) {
            int diff = Math.abs(range - gameLevel.getMinDiffBetweenBuckets());
            if (random.nextBoolean()) {
                numberOfDrops = gameLevel.getMinDropsPerBucket() + random.nextInt(diff);
            } else {
                numberOfDrops = gameLevel.getMaxDropsPerBucket() - random.nextInt(diff);
            }
        } else {
            // Otherwise the count is any value from min to max inclusive.
            numberOfDrops = gameLevel.getMinDropsPerBucket() + random.nextInt(range);
        }

        return numberOfDrops;
    }

    private int calculateNumberOfDrops(int numberOfDrops) {
        // The offset is uniform from the minimum to the maximum difference inclusive.
        int minMaxDiff = gameLevel.getMinDiffBetweenBuckets() + random.nextInt(gameLevel.getMaxDiffBetweenBuckets() - gameLevel.getMinDiffBetweenBuckets() + 1);

        // The count goes up if going down by the minimum difference would pass the minimum count,
        // down if going up would pass the maximum, and otherwise in a random direction. E.g. min
        // 2, max 10, differences 3..5 and a first count of 4: 4-3=1<2, so the result is 7 to 9.
        if (numberOfDrops - gameLevel.getMinDiffBetweenBuckets() < gameLevel.getMinDropsPerBucket()) {
            numberOfDrops += minMaxDiff;
        } else if (numberOfDrops + gameLevel.getMinDiffBetweenBuckets() > gameLevel.getMaxDropsPerBucket()) {
            numberOfDrops -= minMaxDiff;
        } else if (random.nextBoolean()) {
            numberOfDrops += minMaxDiff;
        } else {
            numberOfDrops -= minMaxDiff;
        }

        // Clamps into [min, max], because an offset up to the maximum difference can overshoot.
        if (numberOfDrops < gameLevel.getMinDropsPerBucket()) {
            numberOfDrops = gameLevel.getMinDropsPerBucket();
        }

        if (numberOfDrops > gameLevel.getMaxDropsPerBucket()) {
            numberOfDrops = gameLevel.getMaxDropsPerBucket();
        }

        return numberOfDrops;
    }

    private int getCorrectAnswer(List<Integer> numbersOfDrops) {
        int correctAnswer;

        // Returns a button index: with two buckets, 0 means left has more, 1 is the middle
        // same-amount button and 2 means right has more; e.g. [6, 4] gives 0 and [5, 5] gives 1.
        if (gameLevel.getNumberOfBuckets() == 2) {
            int left = numbersOfDrops.get(0);
            int right = numbersOfDrops.get(1);

            correctAnswer = left == right ? 1 : left > right ? 0 : 2;
        } else {
            // With three buckets, the index of the maximum is both the bucket and its button;
            // calculateNumbersOfDrops has already made the maximum unique.
            int max = Collections.max(numbersOfDrops);
            correctAnswer = numbersOfDrops.indexOf(max);
        }

        return correctAnswer;
    }

    private List<List<Float>> calculateDropDeplays(List<Integer> numbersOfDrops) {
        List<List<Float>> dropDelays = new ArrayList<>(gameLevel.getNumberOfBuckets());
        List<Float> intervals = new ArrayList<>(gameLevel.getNumberOfBuckets());

        for (int i = 0; i < gameLevel.getNumberOfBuckets(); ++i) {
            // Each bucket gets its own base interval, from the minimum up to the minimum plus the
            // maximum.
            float interval = gameLevel.getMinIntervalBetweenDrops() + random.nextFloat() * gameLevel.getMaxIntervalBetweenDrops();

            intervals.add(interval);
        }

        List<Float> durations = new ArrayList<>(gameLevel.getNumberOfBuckets());

        for (int i = 0; i < gameLevel.getNumberOfBuckets(); ++i) {
            float interval = intervals.get(i);
            int numberOfDrops = numbersOfDrops.get(i) - 1;

            // Time from a bucket's first drop to its last at the base interval.
            durations.add(interval * numberOfDrops);
        }

        float maxDuration = Collections.max(durations);

        for (int i = 0; i < gameLevel.getNumberOfBuckets(); ++i) {
            int numberOfDrops = numbersOfDrops.get(i);
            List<Float> currentBucketDropDelays = new ArrayList<>(numberOfDrops);
            dropDelays.add(currentBucketDropDelays);
            // Starting late by the gap to the longest duration makes every bucket's last drop fall
            // due at maxDuration. E.g. intervals 0.5 and 0.4 with 4 and 6 drops give durations 1.5
            // and 2.0, so the first bucket starts at 0.5 and the second at 0.
            float delay = maxDuration - durations.get(i);

            if (!gameLevel.isSameTimeFinish()) {
                // Without the same-finish rule, the start shifts by up to about half a second
                // either way, never below zero.
                delay = Math.max(0, delay + (random.nextBoolean() ? 1 : -1) * random.nextInt(1000) / 2000F);
            }

            for (int j = 0; j < numberOfDrops; ++j) {
                // The jitter added on each step can drift the last drop, so under the same-finish
                // rule it is pinned to maxDuration.
                if (j == numberOfDrops - 1 && gameLevel.isSameTimeFinish()) {
                    delay = maxDuration;
                }

                currentBucketDropDelays.add(delay);

                // Each later drop follows after the base interval, plus or minus up to
                // maxIntervalDeviation.
                delay += intervals.get(i) +
                        (random.nextBoolean() ? 1 : -1) * random.nextFloat() * gameLevel.getMaxIntervalDeviation();
            }
        }

        return dropDelays;
    }

    /**
     * Largest delay across all buckets; the buttons appear only once this drop has also fallen.
     */
    private float getLastDropDelay(List<List<Float>> dropDelays) {
        List<Float> maxDropDelays = new ArrayList<>(dropDelays.size());

        for (List<Float> currentBucketDropDelays : dropDelays) {
            maxDropDelays.add(Collections.max(currentBucketDropDelays));
        }

        return Collections.max(maxDropDelays);
    }

    private List<BucketColor> getColors() {
        BucketColor[] allColors = BucketColor.values();
        List<BucketColor> colors = new ArrayList<>(gameLevel.getNumberOfBuckets());

        for (int i = 0; i < gameLevel.getNumberOfBuckets(); ++i) {
            BucketColor color;

            // Draws again until it finds an unused color, so the colors are distinct; the loop
            // ends as long as buckets do not outnumber the eight colors.
            do {
                color = allColors[random.nextInt(allColors.length)];
            } while (colors.contains(color));

            colors.add(color);
        }

        return colors;
    }

    private float getDropDuration() {
        // dropSpeed is 1-based, so 1 maps to the first entry.
        return BUCKETS_DROP_DURATIONS[gameLevel.getDropSpeed() - 1];
    }

    private void drawAnswerButtons(final int correctAnswer, float lastDropDelay, List<String> answerButtonTexts) {
        TextureRegion bucketBottomTexture = gameResources.getBucketBottomTexture(0);
        TextureRegion bucketsButtonTexture = gameResources.getBucketsButton();

        float bucketWidth = bucketBottomTexture.getWidth();
        // The side buttons center under the left and right buckets. The middle button centers on
        // the layer, which puts it under the middle bucket when there are three.
        float sameButtonX = (getWidth() - buttonSize) / 2;
        float buttonY = getHeight() - buttonSize - buttonBottomMargin;

        Font answerButtonFont = gameResources.getAnswerButtonFont();
        answerButtons = new ArrayList<>(3);

        answerButtons.add(new AnswerButtonSprite(leftRightMargin + (bucketWidth - buttonSize) / 2, buttonY,
                bucketsButtonTexture, gameResources, buttonSize, answerButtonTexts.get(0), answerButtonFont));
        answerButtons.add(new AnswerButtonSprite(sameButtonX, buttonY,
                bucketsButtonTexture, gameResources, buttonSize, answerButtonTexts.get(1), answerButtonFont));
        answerButtons.add(new AnswerButtonSprite(getWidth() - bucketWidth - leftRightMargin + (bucketWidth - buttonSize) / 2, buttonY,
                bucketsButtonTexture, gameResources, buttonSize, answerButtonTexts.get(2), answerButtonFont));

        // Fires when the last drop reaches its opening, which is its delay plus the fall time.
        showButtonsTimerHandler = new TimerHandler(getDropDuration() + lastDropDelay, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                for (ButtonSprite button : answerButtons) {
                    scene.registerTouchArea(button);
                    button.setVisible(true);
                    answerListener.showSecondaryText();
                }
            }
        });
        registerUpdateHandler(showButtonsTimerHandler);

        ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Unregistering first stops a second answer in the same round and cancels the
                // timer.
                unregisterTouchAreas();

                // The answer is correct only if the pressed button is the one at correctAnswer;
                // the index is final so the listener can capture it.
                answerListener.setAnswer(pButtonSprite.equals(answerButtons.get(correctAnswer)));
            }
        };

        for (ButtonSprite button : answerButtons) {
            button.setOnClickListener(answerPressedListener);
            // Each button stays hidden and is not a touch area until the timer registers it.
            button.setVisible(false);
            attachChild(button);
        }
    }

    private List<String> getAnswerButtonTexts(List<BucketColor> colors) {
        String base = RennerixApp.getContext().getString(R.string.bucket_more) + "\n";

        List<String> texts = new ArrayList<>(3);

        int i = 0;
        // Text order matches the button order that getCorrectAnswer uses. With two colors, the
        // middle text is the same-amount text and the last names the second color; with three,
        // each text names its own bucket's color.
        texts.add(base + RennerixApp.getContext().getString(colors.get(i++).getTextResource()));

        if (colors.size() == 2) {
            texts.add(RennerixApp.getContext().getString(R.string.bucket_same_amount));
        } else {
            texts.add(base + RennerixApp.getContext().getString(colors.get(i++).getTextResource()));
        }

        texts.add(base + RennerixApp.getContext().getString(colors.get(i).getTextResource()));

        return texts;
    }
}
