/*
 * A clickable grid that lays out one pile's coins in rows of three and stores their total value as
 * its tag. The game layer compares these tags to decide which pile is worth more. The constructor
 * reads the cell size and border widths from the layout config, chunks the pile into rows and
 * centres each coin in its cell. It also attaches a hidden highlight overlay that a release after
 * a press reveals.
 */
package com.ixrovex.android.rennerix.game.coinsolving;

import com.ixrovex.android.rennerix.game.PopEffectModifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinSolvingAnswerButtonSprite extends ButtonSprite {

    private static final int DELAY_MULTIPLIER = 2;
    private Sprite highlightSprite;

    public CoinSolvingAnswerButtonSprite(float pX, float pY, float scale, int numberOfCoins, int[][] pile, int pileIndex, CoinSolvingGameResources resources, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, resources.getCoinGridTextureRegion(), pVertexBufferObjectManager);
        setScale(scale);

        float cellSize = resources.getLayoutConfig().getCoinGridCellSize();
        float smallBorder = resources.getLayoutConfig().getCoinGridSmallBorder();
        float bigBorder = resources.getLayoutConfig().getCoinGridBigBorder();
        // Scales coins so that the 25 coin's texture height matches one cell.
        float coinScale = cellSize / resources.getCoinHeight();

        highlightSprite = new Sprite(0, 0, resources.getCoinHighlightRegion(), pVertexBufferObjectManager);
        highlightSprite.setSize(getWidth(), getHeight());
        highlightSprite.setVisible(false);
        attachChild(highlightSprite);

        int totalValue = 0;

        List<List<Integer>> gridValues = transformToGridValues(pile, pileIndex, 3, numberOfCoins);

        int i = 0;
        for (List<Integer> gridValue : gridValues) {
            int j = 0;

            for (Integer value : gridValue) {
                int coinValue = CoinSolvingGameResources.COIN_VALUES[value];
                Coin coin = new Coin(0, 0, coinValue, resources, pVertexBufferObjectManager);
                // Row i is offset by 5 - i cell steps, so the first row gets the largest offset
                // and a full sixth row gets none. Example: cell 40, small border 4 and big border
                // 10 put row 0, column 1 at a cell centre of x = 44 + 10 + 20 = 74 and y = 220 +
                // 10 + 20 = 250.
                float positionY = (5 - i) * (smallBorder + cellSize) + bigBorder + cellSize / 2 - coin.getHeight() / 2;
                float positionX = j * (smallBorder + cellSize) + bigBorder + cellSize / 2 - coin.getWidth() / 2;
                coin.setPosition(positionX, positionY);
                // Starting at scale zero leaves the final size to the pop modifier, which is
                // handed coinScale.
                coin.setScale(0);
                coin.registerEntityModifier(new PopEffectModifier(DELAY_MULTIPLIER, coinScale));
                attachChild(coin);
                totalValue += coin.getCoinValue();
                j++;
            }

            i++;
        }

        // The tag carries the pile's total value for the layer's answer check; for example, coins
        // 25, 10 and 1 give 36.
        setTag(totalValue);
    }

    /**
     * Splits the first min(numOfCoins, MAX_NUMBER_OF_COINS) pile entries into rows of columnCount,
     * and subListAdded tracks whether a partial last row is still pending. Example: 7 coins in 3
     * columns give rows of 3, 3 and 1, and 0 coins give an empty list.
     */
    private List<List<Integer>> transformToGridValues(int[][] pile, int pileIndex, int columnCount, int numOfCoins) {
        List<List<Integer>> result = new ArrayList<>();

        List<Integer> subList = new ArrayList<>();
        boolean subListAdded = true;
        for (int i = 0; i < Math.min(numOfCoins, CoinSolvingGameResources.MAX_NUMBER_OF_COINS); i++) {
            subList.add(pile[pileIndex][i]);
            subListAdded = false;
            if ((i + 1) % columnCount == 0) {
                result.add(subList);
                subListAdded = true;
                subList = new ArrayList<>();
            }
        }

        if (!subListAdded) {
            result.add(subList);
        }

        return result;
    }

    public void highlight() {
        highlightSprite.setVisible(true);
    }

    public void setBright() {
    }

    @Override
    public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
        // Only a release that ends a press reveals the highlight; the super call still runs, so
        // the button's own state and click handling proceed.
        if (sceneTouchEvent.isActionUp() && getState() == State.PRESSED) {
            highlight();
        }

        return super.onAreaTouched(sceneTouchEvent, touchAreaLocalX, touchAreaLocalY);
    }
}
