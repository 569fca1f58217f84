/*
 * Tests each game's rule for right and wrong answers by driving its layer through a GameHost,
 * built for one game type and skill. Each round draws a level, and often advances time so the
 * answers can be tapped. The test then reads the layer's private fields by name to work out which
 * answer the rule calls right, taps that answer or another one, and checks the answers the host
 * recorded. Most tests run two rounds on one host, first a right tap and then a wrong one. The
 * checks expect host.answers to hold only the current round's answer after each draw.
 */
package com.ixrovex.android.rennerix.game;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.game.buckets.Bucket;
import com.ixrovex.android.rennerix.game.coinsolving.Coin;
import com.ixrovex.android.rennerix.game.stacks.StacksGameResources;
import com.ixrovex.android.rennerix.game.WorldWords.WorldWordsChoice;
import com.ixrovex.android.rennerix.game.WorldWords.WorldWordsGameResources;
import com.ixrovex.android.rennerix.game.synonyms.SynonymsGameResources;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static com.ixrovex.android.rennerix.game.GameHost.advance;
import static com.ixrovex.android.rennerix.game.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each game's rule for right and wrong answers: a round is drawn, and the player taps what the
 * rule calls right, or something it calls wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLayersTest {
    /**
     * Expected answer records for tests that draw one round per case rather than looping over
     * both.
     */
    private static final List<Boolean> RIGHT = Collections.singletonList(true);
    private static final List<Boolean> WRONG = Collections.singletonList(false);

    /**
     * The cast throws ClassCastException if a game's buttons are plain ButtonSprites rather than
     * AnswerButtonSprites.
     */
    private static String label(ButtonSprite button) {
        return ((AnswerButtonSprite) button).getButtonText().getText().toString();
    }

    @Test
    public void blocksRightAnswerIsTheNumberOfBlocks() {
        GameHost host = new GameHost(GameType.QUICK_BLOCKS, GameSkill.BEGINNER);
        for (boolean right : new boolean[]{true, false}) {
            // Each pass draws a fresh level-2 round, so the right and wrong cases see different
            // block counts.
            host.draw(2);
            // The generic field read is cast to int, unboxing the stored count; its decimal string
            // is what the right button shows.
            String blocks = String.valueOf((int) host.layerField("numberOfBlocks"));
            for (ButtonSprite button : host.<List<ButtonSprite>>layerField("answerButtons")) {
                if (label(button).equals(blocks) == right) {
                    host.tap(button);
                    // Stopping after the first matching button keeps the round to a single
                    // recorded answer.
                    break;
                }
            }
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void bucketsRightAnswerNamesTheBucketWithMostDropsOrSame() {
        GameHost host = new GameHost(GameType.BUCKETS, GameSkill.BEGINNER);
        for (boolean right : new boolean[]{true, false}) {
            // Buckets are found by type among the layer's children, in child order, so the first
            // is taken as the left bucket.
            host.draw(0);
            List<Integer> drops = new ArrayList<>();
            for (int i = 0; i < host.layer.getChildCount(); i++) {
                if (host.layer.getChildByIndex(i) instanceof Bucket) {
                    // The test takes a bucket's drops to be all children but two, so a bucket with
                    // 5 children holds 3 drops.
                    drops.add(((Bucket) host.layer.getChildByIndex(i)).getChildCount() - 2);
                }
            }
            // Two buckets: [more in the left one][same][more in the right one]
            int correct = drops.get(0).equals(drops.get(1)) ? 1 : drops.get(0) > drops.get(1) ? 0 : 2;
            // Worked example: 3 drops left and 1 right gives index 0, equal counts give 1, and 1
            // left with 3 right gives 2.
            List<ButtonSprite> buttons = host.layerField("answerButtons");
            // This tap comes before the drops have fallen and must record nothing.
            host.tap(buttons.get(correct));
            assertEquals("buttons show when the drops are in", Collections.emptyList(), host.answers);

            // Ten seconds of game time let the drops land and the buttons appear.
            advance(10);
            // Adding one modulo 3 always picks a different button, wrapping index 2 round to 0.
            host.tap(buttons.get(right ? correct : (correct + 1) % 3));
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void coinSolvingRightAnswerIsTheLargerSum() {
        GameHost host = new GameHost(GameType.COIN_CALC, GameSkill.INTERMEDIATE);
        for (boolean right : new boolean[]{true, false}) {
            host.draw(1);
            // The test takes the layer's first two children to be the two coin grids.
            Entity[] grids = {(Entity) host.layer.getChildByIndex(0), (Entity) host.layer.getChildByIndex(1)};
            int[] sums = new int[2];
            for (int g = 0; g < 2; g++) {
                for (int i = 0; i < grids[g].getChildCount(); i++) {
                    if (grids[g].getChildByIndex(i) instanceof Coin) {
                        sums[g] += ((Coin) grids[g].getChildByIndex(i)).getCoinValue();
                    }
                }
            }
            // On equal sums the comparison is false, so grid 1 is tapped as the right answer and
            // grid 0 as the wrong one.
            host.tap(grids[(sums[0] > sums[1]) == right ? 0 : 1]);
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void matchingPairsRightWhenAllPairsAreFoundWrongOnAMismatch() {
        GameHost host = new GameHost(GameType.MATCHING_PAIRS, GameSkill.BEGINNER);
        // A single round per case here: completing every pair gives one right answer.
        host.draw(0);
        advance(0.5f);
        // Copying before sorting leaves the layer's own list order untouched.
        List<ButtonSprite> tiles = new ArrayList<>(host.<List<ButtonSprite>>layerField("answers"));
        // Sorting by tag puts tiles with equal tags side by side, so tapping in order matches each
        // pair in turn.
        tiles.sort((a, b) -> Integer.compare(a.getTag(), b.getTag()));
        for (ButtonSprite tile : tiles) {
            host.tap(tile);
        }
        assertEquals(RIGHT, host.answers);

        host.draw(0);
        advance(0.5f);
        tiles = new ArrayList<>(host.<List<ButtonSprite>>layerField("answers"));
        tiles.sort((a, b) -> Integer.compare(a.getTag(), b.getTag()));
        // In tag order, tiles 0 and 3 fall in different pairs, so this second tap is a mismatch.
        host.tap(tiles.get(0));
        host.tap(tiles.get(3));
        assertEquals(WRONG, host.answers);
    }

    @Test
    public void memoryDropRightAnswerIsTheMissingItemOnceDropped() {
        GameHost host = new GameHost(GameType.MEMORY_DROP, GameSkill.BEGINNER);
        for (boolean right : new boolean[]{true, false}) {
            host.draw(0);
            List<ButtonSprite> buttons = host.layerField("answerButtons");
            // The layer's own correct index is read instead of being worked out from the shown
            // items.
            int correct = host.layerField("correctAnswerIndex");
            // Answers are hidden: the touch goes to the scene and starts the drop.
            host.tap(buttons.get(correct));
            // One second lets the drop finish so the answers become tappable.
            advance(1);
            host.tap(buttons.get(right ? correct : (correct + 1) % buttons.size()));
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void perfectPatternsRightAnswerIsTheMissingPiece() {
        GameHost host = new GameHost(GameType.PERFECT_PATTERNS, GameSkill.ADVANCED);
        // Every level of the advanced factory is tried, giving two rounds per level index from 0
        // to the maximum.
        for (int level = 0; level <= host.factory.getMaxLevelIndex(); level++) {
            for (boolean right : new boolean[]{true, false}) {
                host.draw(level);
                // The wait of 0.7 seconds lets the answer shapes appear before the tap.
                advance(0.7f);
                List<ButtonSprite> answers = host.layerField("answerShapes");
                int correct = host.layerField("correctAnswerIndex");
                host.tap(answers.get(right ? correct : (correct + 1) % answers.size()));
                assertEquals(Collections.singletonList(right), host.answers);
            }
        }
    }

    @Test
    public void silhouettesRightWhenEveryCopyIsTappedWrongOnAnotherShape() {
        GameHost host = new GameHost(GameType.SHADOW_SHAPES, GameSkill.BEGINNER);
        for (boolean right : new boolean[]{true, false}) {
            host.draw(1);
            advance(1);
            // Shadows whose tag equals mainShape are the copies to find.
            int mainShape = host.layerField("mainShape");
            // Iterating over a copy keeps the loop off the layer's own list while taps are being
            // handled.
            for (Sprite shadow : new ArrayList<>(host.<List<Sprite>>layerField("answers"))) {
                if ((shadow.getTag() == mainShape) == right) {
                    host.tap(shadow);
                    // In the wrong case one tap on another shape ends the round, so the loop stops
                    // there.
                    if (!right) {
                        break;
                    }
                }
            }
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void speedSortScoresEachItemSortedToItsCategoryWrongOnTheOther() {
        GameHost host = new GameHost(GameType.SPEED_SORT, GameSkill.BEGINNER);
        for (boolean right : new boolean[]{true, false}) {
            host.draw(0);
            Object[] buttons = host.layerField("answers");
            LinkedList<Sprite> stack = host.layerField("itemsStack");
            // The stack size is read before sorting starts and fixes the expected score.
            int items = stack.size();
            // Resetting the score isolates this round: 6 items sorted right must give 60, ten per
            // item.
            host.partialScore = 0;
            while (host.answers.isEmpty()) {
                int tag = stack.getFirst().getTag();
                // An item belongs to button 0 when button 0's holder has a child carrying the
                // item's tag.
                boolean first = ((Sprite) field(buttons[0], "holder")).getChildByTag(tag) != null;
                // The loop taps until the round records an answer; in the wrong case the first
                // wrong sort ends it with no points.
                host.tap(buttons[first == right ? 0 : 1]);
            }
            assertEquals(Collections.singletonList(right), host.answers);
            assertEquals(right ? items * 10 : 0, host.partialScore);
        }
    }

    @Test
    public void spotTheDifferenceRightWhenEveryAddedShapeIsTappedWrongOnAShownOne() {
        GameHost host = new GameHost(GameType.SPOT_THE_DIFFERENCE, GameSkill.BEGINNER);
        host.draw(2);
        // Four seconds of game time bring the round to the changed grid.
        advance(4);
        List<ButtonSprite> boxes = host.layerField("boxes");
        List<Integer> positions = host.layerField("positions");
        int shown = host.<List<Integer>>layerField("initialShapes").size();
        // Shape indexes from the count of initial shapes up to the length of changedShapes are the
        // added ones.
        for (int i = shown; i < host.<int[]>layerField("changedShapes").length; i++) {
            // positions maps a shape index to the box that holds it.
            host.tap(boxes.get(positions.get(i)));
        }
        assertEquals(RIGHT, host.answers);

        host.draw(2);
        advance(0.5f);
        // A tap on the layer skips to the changed grid.
        host.touch(host.layer.getWidth() / 2, host.layer.getY() + host.layer.getHeight() / 2);
        advance(0.5f);
        boxes = host.layerField("boxes");
        // Position 0 belongs to a shape shown from the start, so tapping its box is wrong.
        host.tap(boxes.get(host.<List<Integer>>layerField("positions").get(0)));
        assertEquals(WRONG, host.answers);
    }

    @Test
    public void stacksRightAnswerIsTheStackSeenFromTheTop() {
        GameHost host = new GameHost(GameType.STACKED_DISCS, GameSkill.INTERMEDIATE);
        // Textures are compared by identity against the factory's resources.
        StacksGameResources resources = (StacksGameResources) host.factory.getResources();
        for (boolean right : new boolean[]{true, false}) {
            host.draw(2);
            // 1.5 seconds let the round settle before its children are inspected.
            advance(1.5f);
            int box = -1;
            int label = -1;
            for (int i = 0; i < host.layer.getChildCount(); i++) {
                Object child = host.layer.getChildByIndex(i);
                if (child instanceof Sprite && ((Sprite) child).getTextureRegion() == resources.getUpperStacksBackground()) {
                    box = i;
                } else if (child instanceof Text && ((Text) child).getText().toString().equals(host.activity.getString(R.string.stacked_discs_upper_box_text))) {
                    label = i;
                }
            }
            // A higher child index draws later, so the label must come after the box.
            assertTrue("the box's label is drawn over the box", box >= 0 && label > box);
            Integer[] sizes = host.layerField("sizes");
            List<Integer> colors = host.layerField("colors");
            for (ButtonSprite answer : host.<List<ButtonSprite>>layerField("answers")) {
                // A matching answer has one child per disc plus one more at index 0, which the
                // disc checks skip.
                boolean same = answer.getChildCount() == sizes.length + 1;
                for (int i = 0; same && i < sizes.length; i++) {
                    Sprite disc = (Sprite) answer.getChildByIndex(i + 1);
                    // Each disc must use the top texture for its size and colour, and its width
                    // must keep the stack's proportions.
                    same = disc.getTextureRegion() == resources.getStackTopTexture(sizes[i] - 1, colors.get(i))
                            && disc.getWidth() * sizes[sizes.length - 1] == ((Sprite) answer.getChildByIndex(sizes.length)).getWidth() * sizes[i];
                }
                if (same == right) {
                    host.tap(answer);
                    break;
                }
            }
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void synonymsRightAnswerNamesTheRelationOfTheWords() {
        GameHost host = new GameHost(GameType.SYNONYMS, GameSkill.BEGINNER);
        SynonymsGameResources resources = (SynonymsGameResources) host.factory.getResources();
        for (boolean right : new boolean[]{true, false}) {
            host.draw(0);
            AnswerButtonSprite synonyms = host.layerField("button");
            AnswerButtonSprite antonyms = host.layerField("button2");
            // When the resources hold "synonyms", the button field is right and button2 wrong;
            // otherwise it is the reverse.
            host.tap(resources.getSynOrAnt().equals("synonyms") == right ? synonyms : antonyms);
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }

    @Test
    public void worldWordsRightAnswerIsTheWordInAnotherLanguage() {
        GameHost host = new GameHost(GameType.WORLD_WORDS, GameSkill.BEGINNER);
        WorldWordsGameResources resources = (WorldWordsGameResources) host.factory.getResources();
        for (boolean right : new boolean[]{true, false}) {
            host.draw(0);
            List<WorldWordsChoice> words = resources.getWords();
            List<AnswerButtonSprite> buttons = host.layerField("buttons");
            // Buttons are taken to line up with words by index, so button i stands for word i.
            for (int i = 0; i < words.size(); i++) {
                // The right word is the one whose keyword equals the native word.
                if (words.get(i).getKeyword().equals(resources.getNativeWord()) == right) {
                    host.tap(buttons.get(i));
                    break;
                }
            }
            assertEquals(Collections.singletonList(right), host.answers);
        }
    }
}
