/*
 * Builds and shows one round of a number-pattern puzzle: a row of shapes whose values follow an
 * arithmetic, geometric or quadratic sequence with one piece hidden, plus a row of answer buttons
 * holding the hidden piece and nearby wrong values. drawGame runs a fixed order: createGame fills
 * rndShapes, missingPosition, correctAnswerIndex and answers through createShapes and
 * createValues, which share usedShapes, usedShapesAndValues and sequencesMask. The drawing steps
 * then read those fields: tile backgrounds go into the top box, shape holders replace them after
 * 0.25 s, and answer buttons are attached after 0.6 s. A click on an answer unregisters every
 * answer touch area and reports whether that button's tag equals correctAnswerIndex.
 */
package com.ixrovex.android.rennerix.game.perfectpatterns;

import android.util.Pair;

import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.FlipSprite;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;
import com.ixrovex.android.rennerix.utilities.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuintIn;
import org.andengine.util.modifier.ease.EaseQuintOut;
import org.apache.commons.math3.random.RandomDataGenerator;

/**
 * Layer rendering a {@link PerfectPatternsGameLevel}: a pattern with one missing piece and the answer choices.
 */
public class PerfectPatternsGameLayer extends GameLayer<PerfectPatternsGameResources, PerfectPatternsGameLevel> {
    private static final Color TOP_BOX_COLOR = new Color(0.5294118f, 0.6784314f, 0.7647059f);
    // ===========================================================
    // Fields
    // ===========================================================

    private final RandomDataGenerator randomDataGenerator;
    /**
     * Used for single uniform picks (answer slot, hidden position, shape, sequence type, step,
     * start); randomDataGenerator supplies the permutations.
     */
    private final Random random;
    private final GameSkill gameSkill;
    private final VertexBufferObjectManager vertexBufferObjectManager;
    /**
     * Taken from the pattern tile texture width and used as both width and height of each pattern
     * and answer cell in the layout math.
     */
    private final float cellSize;
    private final float patternMargin;
    private final float answersMargin;
    private final float topBoxHeight;
    private final float headerShadowHeight;
    private final TextureRegion headerShadowTexture;
    private PerfectPatternsGameLevel gameLevel;
    /**
     * Zero-based index into rndShapes of the piece shown as missing.
     */
    private int missingPosition;
    /**
     * Slot in answers that holds the hidden piece; also the tag carried by the correct answer
     * button.
     */
    private int correctAnswerIndex;
    private Rectangle topBox;
    /**
     * Bit 0 arithmetic, bit 1 geometric, bit 2 quadratic; built from the level in createValues and
     * pruned there when a type cannot fit the value range.
     */
    private int sequencesMask;
    /**
     * Indexed by shape id; an entry is 1 when the pattern uses that shape, which limits the shapes
     * wrong answers may take before the fallback.
     */
    private int[] usedShapes;
    /**
     * Replaced with a new list on each createShapes call; createGame rejects wrong answers whose
     * key is in it.
     */
    private List<Integer> usedShapesAndValues; // shapeId * 1000 + shapeValue
    /**
     * Pattern pieces in display order, each a shape type and its numeric value.
     */
    private List<Pair<ShapeType, Integer>> rndShapes;
    private List<Sprite> topBoxShapes;
    private List<AnswerButtonSprite> answerShapes;
    /**
     * Indexed by answer slot; its length is the number of choices and sets the answer row layout.
     */
    private Pair<ShapeType, Integer>[] answers;
    private final float patternY;
    private final float answerY;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PerfectPatternsGameLayer(float pX, float pY, float pWidth, float pHeight, PerfectPatternsGameResources gameResources, Scene scene, AnswerListener answerListener, GameSkill gameSkill) {
        super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);
        this.vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
        this.randomDataGenerator = new RandomDataGenerator();
        this.random = new Random();
        this.gameSkill = gameSkill;
        final LayoutConfig layoutConfig = gameResources.getLayoutConfig();
        this.cellSize = gameResources.getPatternTileTexture().getWidth();
        this.patternMargin = layoutConfig.getPerfectPatternsMargin();
        this.answersMargin = layoutConfig.getPerfectPatternsAnswersMargin();
        this.topBoxHeight = gameResources.getLayoutConfig().getPerfectPatternsTopBoxHeight();
        this.headerShadowHeight = gameResources.getHeaderShadowTexture().getHeight();
        this.headerShadowTexture = gameResources.getHeaderShadowTexture();

        // Centers a cell within a height of topBoxHeight minus the shadow height; box 300, shadow
        // 20 and cell 100 give (300 - 20 - 100) / 2 = 90.
        this.patternY = (topBoxHeight - headerShadowHeight - cellSize) / 2;
        // Centers a cell in the space below the top box; with layer height 800 and the values
        // above, 300 + (800 - 300 - 100) / 2 = 500.
        this.answerY = topBoxHeight + (getHeight() - topBoxHeight - cellSize) / 2;
    }


    /**
     * createGame must come first because every drawing step reads rndShapes, missingPosition or
     * answers; detachChildren then clears the previous round's sprites before new ones are added.
     */
    @Override
    public void drawGame(final PerfectPatternsGameLevel gameLevel) {
        this.gameLevel = gameLevel;
        createGame();
        detachChildren();
        drawTopBox();
        drawTiles();
        createShapes();
        // Only schedules the swap, so createShapes must have filled topBoxShapes before the timer
        // fires.
        flipShapes();
        // Buttons are built and registered for touch here; drawAnswers only delays attaching them.
        createAnswers();
        drawAnswers();
    }

    @Override
    public void unregisterTouchAreas() {
        // answerShapes is null until the first drawGame, so a call before then does nothing.
        if (answerShapes != null) {
            for (final ButtonSprite button : answerShapes) {
                scene.unregisterTouchArea(button);
            }
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private ButtonSprite.OnClickListener answerPressedListener = new ButtonSprite.OnClickListener() {

        @Override
        public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            // Unregistering all answer buttons before reporting stops later taps in this round
            // from reaching setAnswer.
            unregisterTouchAreas();
            answerListener.setAnswer(pButtonSprite.getTag() == correctAnswerIndex);
        }
    };

    /**
     * Generates the round: pattern values and shapes, the hidden position, and the answer list
     * with the correct answer in a random slot and the others filled with values near it.
     */
    private void createGame() {
        final int pieces = gameLevel.getNumberOfPieces();
        final int numberOfChoices = gameLevel.getNumberOfChoices();
        final int missingPiece = gameLevel.getMissingPiecePosition();
        final int maxShapeId = 5;

        correctAnswerIndex = random.nextInt(numberOfChoices);
        // The level gives a 1-based position with 0 meaning random; for example 3 hides index 2.
        missingPosition = (missingPiece != 0) ? missingPiece - 1 : random.nextInt(pieces);

        // Reset per round; each createShapes call marks the shape ids it uses.
        usedShapes = new int[maxShapeId];

        // two alternating sequences
        if (pieces == 6 && gameLevel.getNumberOfSequences() == 2) {
            // Two 3-piece sequences are interleaved: even positions 0, 2, 4 take seq2 and odd
            // positions 1, 3, 5 take seq1.
            final List<Pair<ShapeType, Integer>> seq1 = createShapes(pieces / 2);
            final List<Pair<ShapeType, Integer>> seq2 = createShapes(pieces / 2);
            final List<Pair<ShapeType, Integer>> mix = new ArrayList<>(pieces);

            for (int i = 0; i < 6; i++) {
                if ((i & 1) == 1) {
                    mix.add(seq1.get(i / 2));
                } else {
                    mix.add(seq2.get(i / 2));
                }
            }
            rndShapes = mix;
        } else {
            rndShapes = createShapes(pieces);
        }

        int shapeIdMissing = -1;
        int valueMissing = -1;

        // Reads the shape id and value of the hidden piece.
        for (int i = 0; i < pieces; i++) {
            if (i == missingPosition) {
                final Pair<ShapeType, Integer> pair = rndShapes.get(i);
                shapeIdMissing = pair.first.getId();
                valueMissing = pair.second;
            }
        }

        answers = new Pair[numberOfChoices];
        // The correct answer is rebuilt from the hidden piece's shape id and value.
        answers[correctAnswerIndex] = new Pair<ShapeType, Integer>(ShapeType.valueOf(shapeIdMissing), valueMissing);

        final int[] rndOrder = randomDataGenerator.nextPermutation(numberOfChoices, numberOfChoices); // answer slots in random order
        // offset of a wrong value from the missing one, alternating up and down
        int dv = 2;

        // fill the wrong answers
        for (int i = 0; i < numberOfChoices; ) {
            if (rndOrder[i] != correctAnswerIndex) { // skip correct one

                // pick random shape for wrong answer
                final int[] tmpShapeOrder = randomDataGenerator.nextPermutation(maxShapeId, maxShapeId);

                // Shapes are tried in a fresh random order, so a wrong answer takes the first
                // shape that fits the current offset.
                for (int l = 0; l < maxShapeId; l++) {
                    final ShapeType shapeType = ShapeType.valueOf(tmpShapeOrder[l]);
                    // Offsets run -1, +1, -2, +2, ... as dv goes 2, 3, 4, 5; once dv passes 100 it
                    // maps back (101 to 2) and the series restarts. With valueMissing 5, dv 2
                    // gives 4 and dv 3 gives 6.
                    final int dvTmp = dv > 100 ? dv - 99 : dv;
                    final int tmpShapeValue = valueMissing + ((dvTmp & 1) == 1 ? dvTmp / 2 : -dvTmp / 2);

                    // The value must be at least 1, at least POLYGON_MIN_SIDES for polygons, and
                    // at most the shape's max value.
                    if (tmpShapeValue >= 1
                            && (shapeType != ShapeType.POLYGON || tmpShapeValue >= PerfectPatternsGameResources.POLYGON_MIN_SIDES)
                            && tmpShapeValue <= shapeType.getMaxValue()) { // value must fit the shape

                        if ((dv > 100 // fallback: any fitting shape is accepted
                                || (usedShapes[shapeType.getId()] == 1 // otherwise only shapes of the pattern with unused values
                                && !usedShapesAndValues.contains(
                                shapeType.getId() * 1000
                                        + tmpShapeValue)))) {
                            answers[rndOrder[i]] = new Pair<ShapeType, Integer>(shapeType, tmpShapeValue);
                            i++;
                            // break leaves only the shape scan; dv still advances below.
                            break;
                        }
                    }
                }
                // no fitting shape found: the same slot is retried with the next offset
            } else {
                i++;
            }
            // dv grows on every pass, including the one that skips the correct slot, so each
            // attempt uses a new offset; a slot that found no shape is retried with it.
            dv++;
        }
    }

    /**
     * Returns count shape/value pairs for the values from createValues: with combining off, one
     * shape type that fits every value is used for all, otherwise each value gets a random fitting
     * type. Marks usedShapes and refills usedShapesAndValues as it goes.
     */
    private List<Pair<ShapeType, Integer>> createShapes(final int count) {
        final int[] rndValues = createValues(count);
        final List<Pair<ShapeType, Integer>> res = new ArrayList<>();
        usedShapesAndValues = new ArrayList<>();
        // Counts, per shape id, how many of the values each allowed type can show.
        final int[] possibleShapes = new int[5];
        int shapeId = -1;

        for (final ShapeType type : gameLevel.getAllowedShapeTypes()) {
            for (int i = 0; i < count; i++) {
                final int val = rndValues[i];
                if ((type != ShapeType.POLYGON || val >= PerfectPatternsGameResources.POLYGON_MIN_SIDES) &&
                        val <= type.getMaxValue()) {
                    possibleShapes[type.getId()]++;
                }
            }
        }

        if (gameLevel.getAllowShapesCombining() == 0) {
            int nOk = 0;
            for (int i = 0; i < 5; i++) {
                nOk += possibleShapes[i] == count ? 1 : 0;
            }
            // shapeId first holds a random rank among the nOk types that fit every value; if none
            // fits all, it stays 0 and shape id 0 is used.
            shapeId = nOk > 1 ? random.nextInt(nOk) : 0;
            for (int i = 0; i < 5; i++) {
                // Counting nOk down picks the type whose rank matches; with fitting ids 1 and 3,
                // rank 1 stops at id 1 (nOk 2 to 1) and rank 0 goes on to id 3.
                if (possibleShapes[i] == count && --nOk == shapeId) {
                    shapeId = i;
                    break;
                }
            }
        }

        for (int i = 0; i < count; i++) {
            final int val = rndValues[i];
            int use = shapeId;

            // Combining allowed: possibleShapes is reused as a list of the type ids that can show
            // this value, and one is drawn at random.
            if (use == -1) {
                int n = 0;
                for (final ShapeType type : gameLevel.getAllowedShapeTypes()) {
                    if ((type != ShapeType.POLYGON || val >= PerfectPatternsGameResources.POLYGON_MIN_SIDES) &&
                            val <= type.getMaxValue()) {
                        possibleShapes[n++] = type.getId();
                    }
                }
                use = n > 1 ? possibleShapes[random.nextInt(n)] : possibleShapes[0];
            }

            // Marks the shape for createGame, which draws wrong answers from marked shapes.
            usedShapes[use] = 1;

            // Key is shape id * 1000 + value, so id 2 with value 7 gives 2007.
            usedShapesAndValues.add(use * 1000 + val);
            res.add(new Pair<ShapeType, Integer>(ShapeType.valueOf(use), val));
        }

        return res;
    }

    /**
     * Returns count values forming one sequence type the level allows, between minVal and maxVal,
     * maybe reversed; returns null if count is below 3, fewer than 3 values fit the range, or no
     * sequence type remains.
     */
    private int[] createValues(int count) {
        if (count < 3)
            return null;

        // Polygons start at POLYGON_MIN_SIDES, so the floor is raised only when polygons are the
        // sole allowed type.
        int minVal = gameLevel.getAllowedShapeTypes().size() == 1 && gameLevel.getAllowedShapeTypes().get(0) == ShapeType.POLYGON ?
                PerfectPatternsGameResources.POLYGON_MIN_SIDES : // min value for Polygon is 3
                1;
        int maxVal = 0;

        for (int i = 0; i < 5; i++) {
            final ShapeType type = ShapeType.valueOf(i);
            if (gameLevel.getAllowedShapeTypes().contains(type)) {
                maxVal = Math.max(maxVal, type.getMaxValue());
            }
        }

        // maxVal is the largest max value among allowed types, capped by the level's value limit.
        maxVal = Math.min(maxVal, gameLevel.getValueLimit());

        if (maxVal - minVal + 1 < 3)
            return null;

        // The level stores types as decimal digits read left to right as bits 0, 1, 2: 110 becomes
        // 3 (arithmetic and geometric), 1 becomes 4 (quadratic only).
        sequencesMask = bitMaskFromInt(gameLevel.getAllowedSequenceTypes(), 3);

        // Geometric needs at least 4 terms, doubling from 1 must stay within maxVal, and the floor
        // must not be raised to polygon sides.
        if (canUseSequence(1) != 0) {
            boolean ok = true;
            if (minVal == PerfectPatternsGameResources.POLYGON_MIN_SIDES) {
                ok = false; // pow sequence not possible for minVal=3
            }
            if (count < 4) {
                ok = false; // pow sequence not possible for count < 4
            }
            // For example count 6 needs maxVal of at least 32.
            if (1 << (count - 1) > maxVal) { // 2^(count-1) must be <= maxVal
                ok = false;
            }
            if (!ok) {
                // XOR clears bit 1 here because this branch runs only when that bit is set.
                sequencesMask ^= 2; // pow sequence not allowed
            }
        }

        if (canUseSequence(2) != 0) {
            boolean ok = true;
            if (count < 4) {
                ok = false; // quad sequence not possible for count < 4
            }
            // The smallest quadratic series, from minVal with step 1, ends at exactly this bound;
            // count 4 with minVal 1 needs maxVal of at least 7.
            if ((count - 1) * count / 2 + minVal > maxVal) { // count * (count - 1) / 2 + minVal must be <= maxVal
                ok = false;
            }
            if (!ok) {
                sequencesMask ^= 4; // quad sequence not allowed
            }
        }

        if (sequencesMask != 0) {
            int seqType = 0;
            int mask = sequencesMask;
            int z, seqTypeCnt = 0;

            // Counts the set bits of the mask.
            for (int i = 0; i < 3; i++) {
                z = ((mask & (1 << i)) > 0 ? 1 : 0);
                seqTypeCnt += (z == 1) ? 1 : 0;
            }

            // pick one of the allowed sequence types at random
            seqType = random.nextInt(seqTypeCnt);

            // Walks the set bits, counting down until the count equals the random rank; with bits
            // 0 and 2 set, rank 1 picks arithmetic and rank 0 picks quadratic.
            for (int i = 0; i < 3; i++) {
                if (canUseSequence(i) != 0 && --seqTypeCnt == seqType) {
                    seqType = i;
                    break;
                }
            }

            // init result values array
            int[] res;

            // seqType == 0 :    arithmetic sequence used
            if (seqType == 0) {
                res = new int[count];
                // Step cap: the level's rate, or the largest step that still fits count terms in
                // the range.
                int maxRate = Math.min(gameLevel.getSequenceRate(),
                        (maxVal - minVal) / (count - 1));

                // The step is drawn from 1 to maxRate - 1 when that exceeds 1, else fixed at 1;
                // maxRate 5 gives 1 to 4.
                final int step = maxRate - 1 > 1
                        ? random.nextInt(maxRate - 1) + 1
                        : 1; // step
                // The start leaves room for count - 1 steps: minVal 1, maxVal 20, count 4 and step
                // 3 give a start of 1 to 11, e.g. 4, 7, 10, 13.
                final int start = minVal + random.nextInt(maxVal - (count - 1) * step - minVal + 1); // start

                for (int i = 0; i < count; i++) {
                    res[i] = start + step * i;
                }
            } else
                // seqType == 1 :    geometric sequence used
                if (seqType == 1) {
                    int proportion = 2;

                    // Larger ratios are offered only for 4 or 5 terms and only when
                    // ratio^(count-1) still fits: 4^3 = 64, 3^3 = 27, 3^4 = 81.
                    if (count < 6) {
                        if (count == 4) {
                            if (maxVal >= 64) {
                                proportion = 2 + random.nextInt(3); // proportion 2-4 possible
                            } else
                                if (maxVal >= 27) {
                                    proportion = 2 + random.nextInt(2); // proportion 2-3 possible
                                }
                        } else
                            if (count == 5) {
                                if (maxVal >= 81) {
                                    proportion = 2 + random.nextInt(2); // proportion 2-3 possible
                                }
                            }
                    }

                    res = new int[count];
                    // offset is how many multiples of the largest power fit under maxVal, and the
                    // start is drawn from 1 to offset; count 4, maxVal 30 and ratio 3 give offset
                    // 1 and 1, 3, 9, 27.
                    final int offset = maxVal / (int) Math.pow(proportion, count - 1);
                    final int startIndex = random.nextInt(offset) + 1;

                    for (int i = 0; i < count; i++) {
                        res[i] = (int) Math.pow(proportion, i) * startIndex;
                    }
                } else {
                    // seqType == 2 :    quadratic sequence used with pattern start + pos * step + pos * (pos - 1) / 2
                    res = new int[count];
                    // The extra i(i-1)/2 term reaches this amount at the last index.
                    final int offset = (count - 1) * (count - 2) / 2;
                    // Caps the base step by the level rate and by what still fits after reserving
                    // offset.
                    final int step = Math.min(gameLevel.getSequenceRate(),
                            (maxVal - minVal - offset) / (count - 1));
                    final int rnd = random.nextInt(step) + 1; // rate
                    // The start keeps the last term at or below maxVal.
                    final int rndStart = minVal + random.nextInt(maxVal - (count - 1) * rnd - offset - minVal + 1);

                    for (int i = 0; i < count; i++) {
                        // Step 2, start 1 and count 4 give 1, 3, 6, 10, with differences growing
                        // by 1.
                        res[i] = rnd * i + rndStart + (i - 1) * i / 2;
                    }
                }

            // 50% chance reversed
            if (random.nextInt(2) == 0) {
                // Reversal makes the sequence run downward.
                ArrayUtils.reverse(res);
            }

            return res;
        }

        return null;
    }

    private void drawTopBox() {
        // Raised by the shadow height, so the box spans layer y from -headerShadowHeight to
        // topBoxHeight - headerShadowHeight.
        topBox = new Rectangle(0, -headerShadowHeight, getWidth(), topBoxHeight, vertexBufferObjectManager);
        topBox.setColor(TOP_BOX_COLOR);
        attachChild(topBox);

        // Attached to the layer, not the box, so it starts at the box's bottom edge and ends at
        // topBoxHeight, where the answer area begins.
        final Sprite topBoxShadowSprite = new Sprite(0, topBox.getHeight() - headerShadowHeight, headerShadowTexture, vertexBufferObjectManager);
        topBoxShadowSprite.setWidth(getWidth());
        attachChild(topBoxShadowSprite);
    }

    /**
     * Places one tile background per pattern piece inside the top box, in the same columns the
     * shapes use later.
     */
    private void drawTiles() {
        final TextureRegion tileBackgroundTexture = gameResources.getTileTexture(gameSkill);
        final float patternOffset = getPatternOffset();

        for (int i = 0; i < rndShapes.size(); i++) {

            final FlipSprite tile = new FlipSprite(patternOffset + i * (cellSize + patternMargin), patternY, tileBackgroundTexture, vertexBufferObjectManager, EaseQuintIn.getInstance());
            topBox.attachChild(tile);
        }
    }

    /**
     * Builds one holder per piece without attaching it: the hidden slot gets the missing-shape
     * texture, the others the pattern tile with the piece's image or text centered on it.
     */
    private void createShapes() {
        ShapeType shape;
        topBoxShapes = new ArrayList<>();
        final float patternOffset = getPatternOffset();

        for (int i = 0; i < rndShapes.size(); i++) {
            shape = rndShapes.get(i).first;

            final float patternX = patternOffset + i * (cellSize + patternMargin);

            if (i == missingPosition) {
                final FlipSprite holder = new FlipSprite(patternX, patternY, gameResources.getMissingShapeTexture(),
                        vertexBufferObjectManager, -90, 0, 0.25f,
                        EaseQuintOut.getInstance());

                topBoxShapes.add(holder);
            } else {
                final FlipSprite holder = new FlipSprite(patternX, patternY, gameResources.getPatternTileTexture(),
                        vertexBufferObjectManager, -90, 0, 0.25f,
                        EaseQuintOut.getInstance());

                // The result of getPatternTexture is treated as a texture region for dice and
                // polygons and as a ready Text entity for other shapes.
                if (shape == ShapeType.DICE || shape == ShapeType.POLYGON) {
                    final Sprite img = new Sprite(0, 0, (TextureRegion) gameResources.getPatternTexture(shape, rndShapes.get(i).second), vertexBufferObjectManager);
                    holder.attachChild(img);
                    img.setPosition((holder.getWidth() - img.getWidth()) / 2, (holder.getHeight() - img.getHeight()) / 2);
                } else {
                    final Text txt = (Text) gameResources.getPatternTexture(shape, rndShapes.get(i).second);
                    holder.attachChild(txt);
                    txt.setPosition((holder.getWidth() - txt.getWidth()) / 2, (holder.getHeight() - txt.getHeight()) / 2);
                }
                topBoxShapes.add(holder);
            }
        }
    }

    /**
     * Left edge that centers the row; width 720, 6 cells of 100 and margin 10 give (720 - 600 -
     * 50) / 2 = 35.
     */
    private float getPatternOffset() {
        return (getWidth() - rndShapes.size() * cellSize - (rndShapes.size() - 1) * patternMargin) / 2;
    }

    /**
     * After 0.25 s the tile backgrounds are removed from the top box and the holders from
     * createShapes take their place.
     */
    private void flipShapes() {
        registerUpdateHandler(new TimerHandler(0.25f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                topBox.detachChildren();
                for (final Sprite shape : topBoxShapes) {
                    topBox.attachChild(shape);
                }
            }
        }));
    }

    /**
     * Builds one button per answer slot with its shape centered on it and registers it for touch;
     * the tag is the slot index, compared with correctAnswerIndex on click.
     */
    private void createAnswers() {
        // Same centering as getPatternOffset, over answers and answersMargin.
        final float answerOffset = (getWidth() - answers.length * cellSize - (answers.length - 1) * answersMargin) / 2;
        ShapeType shape;

        answerShapes = new ArrayList<>();
        for (int i = 0; i < answers.length; i++) {
            shape = answers[i].first;

            final AnswerButtonSprite holder = new AnswerButtonSprite(answerOffset + i * (cellSize + answersMargin), answerY, gameResources.getPatternTileTexture(), gameResources);

            if (shape == ShapeType.DICE || shape == ShapeType.POLYGON) {
                final Sprite img = new Sprite(0, 0, (TextureRegion) gameResources.getPatternTexture(shape, answers[i].second), vertexBufferObjectManager);
                holder.attachChild(img);
                img.setPosition((holder.getWidth() - img.getWidth()) / 2, (holder.getHeight() - img.getHeight()) / 2);
            } else {
                final Text txt = (Text) gameResources.getPatternTexture(shape, answers[i].second);
                holder.attachChild(txt);
                txt.setPosition((holder.getWidth() - txt.getWidth()) / 2, (holder.getHeight() - txt.getHeight()) / 2);
            }

            holder.setOnClickListener(answerPressedListener);
            scene.registerTouchArea(holder);
            holder.setTag(i);
            answerShapes.add(holder);
        }
    }

    /**
     * Attaches the answer buttons to the layer after 0.6 s.
     */
    private void drawAnswers() {
        this.registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                for (final Sprite shape : answerShapes) {
                    attachChild(shape);
                }
            }
        }));
    }

    /**
     * Reads x's decimal digits from the last one up, weighting them 2^(n-1), 2^(n-2), ...; n = 3
     * and x = 101 give 1*4 + 0*2 + 1*1 = 5.
     */
    private int bitMaskFromInt(int x, int n) {
        int ret = 0;
        int w = 1 << (n - 1);

        while (x > 0) {
            ret += x % 10 * w;
            x /= 10;
            w /= 2;
        }
        return ret;
    }

    /**
     * Nonzero when bit i of sequencesMask is set.
     */
    private int canUseSequence(int i) {
        return sequencesMask & (1 << i);
    }

}
