/*
 * Runs one round of the coin comparison game: drawGame builds two random coin piles within the
 * level's limits, makes their totals differ, and shows them as two clickable grids side by side.
 * The grid worth more is the right answer. The shared click listener removes both touch areas,
 * checks the pressed grid's tag against that maximum and reports the result to the answer
 * listener. The grids list holds the current buttons so that their touch areas can be unregistered
 * later.
 */
package com.ixrovex.android.rennerix.game.coinsolving;

import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.apache.commons.math3.random.RandomDataGenerator;

public class CoinSolvingGameLayer extends GameLayer<CoinSolvingGameResources, CoinSolvingGameLevel> {

    private static final int GRID_COUNT = 2;
    private VertexBufferObjectManager vertexBufferObjectManager;
    private final RandomDataGenerator randomDataGenerator;
    /**
     * Highest total of the two grids this round; it is set in drawGameSprites and read by the
     * click listener.
     */
    private int answerCoinValue;
    private List<CoinSolvingAnswerButtonSprite> grids;

    public CoinSolvingGameLayer(float pX, float pY, float pWidth, float pHeight, CoinSolvingGameResources gameResources, Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);
        vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
        randomDataGenerator = new RandomDataGenerator();
        grids = new ArrayList<>(GRID_COUNT);
    }

    private ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {
        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

            // Unregistering must come before clearing, because unregisterTouchAreas walks the
            // grids list; it also keeps a second tap from answering twice.
            unregisterTouchAreas();
            grids.clear();

            boolean isCorrect = false;

            if (pButtonSprite.getTag() == answerCoinValue) {
                isCorrect = true;
            }

            if (isCorrect && pButtonSprite instanceof CoinSolvingAnswerButtonSprite) {
                ((CoinSolvingAnswerButtonSprite) pButtonSprite).setBright();
            }

            answerListener.setAnswer(isCorrect);
        }
    };

    @Override
    public void drawGame(CoinSolvingGameLevel gameLevel) {
        //generate numbers of coins
        int nLeft = getRndInt(gameLevel.getMinCoins(), gameLevel.getMaxCoins());
        int nRight = getRndInt(gameLevel.getMinCoins(), gameLevel.getMaxCoins());

        //generate what is common - left and right stack contains same coins from start to index common
        int common = Math.min(Math.max(Math.max(nLeft, nRight) - gameLevel.getMaxDiffCoins(), 0), Math.min(nLeft, nRight));

        //generate coins: pile[left = 0, right = 1][0..<counts>]
        int[][] pile = new int[GRID_COUNT][20];
        int[] sum = new int[GRID_COUNT];
        sum[0] = 0;
        sum[1] = 0;

        int i;

        //common coins
        for (i = 0; i < common; i++) {
            // Shared coins are drawn against the longer pile's remaining count, so that pile's
            // budget under getMaxValue holds for both piles.
            int coin = getRandomCoinWithCurrentSum(sum[0], Math.max(nLeft, nRight) - i, gameLevel.getMaxValue());
            pile[0][i] = pile[1][i] = coin;
            sum[0] += CoinSolvingGameResources.COIN_VALUES[coin];
            sum[1] += CoinSolvingGameResources.COIN_VALUES[coin];
        }

        //left and right pile coins
        for (i = 0; i < GRID_COUNT; i++) {
            int n = (i == 0) ? nLeft : nRight;
            // Each pile continues from its own running sum, with n - j coins still to place.
            for (int j = common; j < n; j++) {
                int coin = getRandomCoinWithCurrentSum(sum[i], n - j, gameLevel.getMaxValue());
                pile[i][j] = coin;
                sum[i] += CoinSolvingGameResources.COIN_VALUES[coin];
            }
        }

        //check same sum
        if (sum[0] == sum[1]) {
            int pile_to_alter = 0;
            int delta = 0;

            if (common == nLeft) {
                pile_to_alter = 1;
            } else if (common == nRight) {
                pile_to_alter = 0;
            } else {
                pile_to_alter = getRndInt(0, 1);
            }

            int n = (pile_to_alter == 0) ? nLeft : nRight;
            int nGtOne = 0;

            for (int j = common; j < n; j++) {
                nGtOne += (pile[pile_to_alter][j] > 0) ? 1 : 0;
            }

            //if all non-common coins in pile_to_alter are worth 1, the first one becomes a 5 coin, so the sum grows by 4
            if (nGtOne == 0) {
                pile[pile_to_alter][common] = 1;
                delta = 4;
            } else {
                // Picks the rnd-th coin above the 1 coin and steps it down one index, making delta
                // negative; a 10 turned into a 5 gives 5 - 10 = -5.
                int rnd = getRndInt(0, nGtOne - 1);

                for (int j = common; j < n; j++) {
                    if (pile[pile_to_alter][j] != 0) {
                        if (rnd == 0) {
                            pile[pile_to_alter][j]--;
                            delta = CoinSolvingGameResources.COIN_VALUES[pile[pile_to_alter][j]] - CoinSolvingGameResources.COIN_VALUES[pile[pile_to_alter][j] + 1];
                            break;
                        }
                        rnd--;
                    }
                }
            }
            sum[pile_to_alter] += delta;
        }
        // Removes the previous round's grids before the new ones are attached.
        detachChildren();
        drawGameSprites(nLeft, nRight, pile);
    }

    @Override
    public void unregisterTouchAreas() {
        if (grids != null) {
            for (CoinSolvingAnswerButtonSprite button : grids) {
                scene.unregisterTouchArea(button);
            }
        }
    }

    // picks a random coin index whose value still leaves at least 1 for each remaining coin
    private int getRandomCoinWithCurrentSum(int sum, int coinsLeft, int maxValue) {
        // Example: maxValue 50, sum 40 and 3 coins left give sumLeft 10 and maxCoin 8; the scan
        // stops at index 1, the 5 coin, so the pick is the 1 or the 5 coin.
        int sumLeft = maxValue - sum;
        int maxCoin = sumLeft - (coinsLeft - 1);
        int j = CoinSolvingGameResources.COIN_VALUES.length - 1;
        while (CoinSolvingGameResources.COIN_VALUES[j] > maxCoin) {
            j--;
        }
        return getRndInt(0, j);
    }

    private int getRndInt(int from, int to) {
        // RandomDataGenerator.nextInt is inclusive at both ends and rejects equal bounds, so the
        // shortcut covers cases such as minCoins equal to maxCoins.
        return (from == to) ? from : randomDataGenerator.nextInt(from, to);
    }

    private void drawGameSprites(int nLeft, int nRight, int[][] pile) {
        float containerWidth = getWidth();
        float containerHeight = getHeight();
        float coinLeftRightMargin = gameResources.getLayoutConfig().getCoinLeftRightMargin();
        float scale = gameResources.getLayoutConfig().getCoinGameScale();

        CoinSolvingAnswerButtonSprite leftGrid = new CoinSolvingAnswerButtonSprite(0, 0, scale, nLeft, pile, 0, gameResources, vertexBufferObjectManager);
        // Both grids are centred vertically and placed on the quarter and three-quarter lines of
        // the layer, each pushed toward the middle by the margin.
        leftGrid.setPosition(containerWidth / 4 - leftGrid.getWidth() / 2 + coinLeftRightMargin, (containerHeight - leftGrid.getHeight()) / 2);
        CoinSolvingAnswerButtonSprite rightGrid = new CoinSolvingAnswerButtonSprite(0, 0, scale, nRight, pile, 1, gameResources, vertexBufferObjectManager);
        rightGrid.setPosition(containerWidth * 3 / 4 - rightGrid.getWidth() / 2 - coinLeftRightMargin, (containerHeight - rightGrid.getHeight()) / 2);

        answerCoinValue = Math.max(leftGrid.getTag(), rightGrid.getTag());

        leftGrid.setOnClickListener(answerPressedListener);
        rightGrid.setOnClickListener(answerPressedListener);
        scene.registerTouchArea(leftGrid);
        scene.registerTouchArea(rightGrid);

        // Clearing first keeps only this round's two buttons, which are the ones
        // unregisterTouchAreas will remove.
        grids.clear();
        grids.add(leftGrid);
        grids.add(rightGrid);

        attachChild(leftGrid);
        attachChild(rightGrid);
    }
}
