/*
 * Holds one coin-solving difficulty: the range of coin counts, the allowed count difference
 * between the piles and the value limit, plus a score derived from them.
 */
package com.ixrovex.android.rennerix.game.coinsolving;

import com.ixrovex.android.rennerix.game.GameLevel;

public class CoinSolvingGameLevel extends GameLevel {
    private final int minCoins;
    private final int maxCoins;
    private final int maxDiffCoins;
    private final int maxValue;

    public CoinSolvingGameLevel(int minCoins, int maxCoins, int maxDiffCoins, int maxValue) {
        super(minCoins * 5);

        // Example: min 3, max 6, diff 2 and maxValue 100 give 15 + 40 + 30 = 85; with maxValue 150
        // or more only the 15 remains.
        int score = 0;
        score += minCoins * 5;
        if (maxValue < 150) {
            score += (maxCoins - maxDiffCoins) * 10;
            score += (maxCoins - minCoins) * 10;
        }
        setScore(score);

        this.minCoins = minCoins;
        this.maxCoins = maxCoins;
        this.maxDiffCoins = maxDiffCoins;
        this.maxValue = maxValue;
    }

    public int getMinCoins() {
        return minCoins;
    }

    public int getMaxCoins() {
        return maxCoins;
    }

    public int getMaxDiffCoins() {
        return maxDiffCoins;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
