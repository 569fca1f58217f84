/*
 * Holds the fixed settings of one buckets level that BucketsGameLayer reads when drawing a round:
 * bucket count, drop count range, the allowed gap between buckets, fall speed, drop timing and
 * tilt.
 */
package com.ixrovex.android.rennerix.game.buckets;

import com.ixrovex.android.rennerix.game.GameLevel;

public class BucketsGameLevel extends GameLevel {
    private final int numberOfBuckets;
    private final int minDropsPerBucket;
    /**
     * Inclusive bounds on any bucket's drop count.
     */
    private final int maxDropsPerBucket;
    /**
     * Inclusive bounds on how far later buckets' counts differ from the first bucket's count,
     * before clamping.
     */
    private final int minDiffBetweenBuckets;
    private final int maxDiffBetweenBuckets;
    /**
     * A 1-based index into the layer's three fall durations; higher is faster.
     */
    private final int dropSpeed;
    /**
     * In seconds; the layer draws each bucket's base interval from the minimum up to the minimum
     * plus the maximum.
     */
    private final float minIntervalBetweenDrops;
    private final float maxIntervalBetweenDrops;
    /**
     * In degrees; each drop tilts a random amount up to this, in either direction.
     */
    private final int maxDropAngle;
    /**
     * When true, every bucket's last drop lands at the same moment.
     */
    private final boolean sameTimeFinish;

    /**
     * Seconds that a single gap between drops may vary from the bucket's base interval.
     */
    private final float maxIntervalDeviation;

    public BucketsGameLevel(int numberOfBuckets, int minDropsPerBucket, int maxDropsPerBucket,
                            int minDiffBetweenBuckets, int maxDiffBetweenBuckets, int dropSpeed,
                            float minIntervalBetweenDrops, float maxIntervalBetweenDrops,
                            int maxDropAngle, boolean sameTimeFinish, float maxIntervalDeviation) {
        // Passes GameLevel a number combined from four settings; e.g. 3 buckets, 4 minimum drops,
        // speed 2 and angle 10 give 300 + 20 + 30 + 10 = 360.
        super(100 * numberOfBuckets + 5 * minDropsPerBucket + 15 * dropSpeed + maxDropAngle);

        this.numberOfBuckets = numberOfBuckets;
        this.minDropsPerBucket = minDropsPerBucket;
        this.maxDropsPerBucket = maxDropsPerBucket;
        this.minDiffBetweenBuckets = minDiffBetweenBuckets;
        this.maxDiffBetweenBuckets = maxDiffBetweenBuckets;
        this.dropSpeed = dropSpeed;
        this.minIntervalBetweenDrops = minIntervalBetweenDrops;
        this.maxIntervalBetweenDrops = maxIntervalBetweenDrops;
        this.maxDropAngle = maxDropAngle;
        this.sameTimeFinish = sameTimeFinish;
        this.maxIntervalDeviation = maxIntervalDeviation;
    }

    public int getNumberOfBuckets() {
        return numberOfBuckets;
    }

    public int getMinDropsPerBucket() {
        return minDropsPerBucket;
    }

    public int getMaxDropsPerBucket() {
        return maxDropsPerBucket;
    }

    public int getMinDiffBetweenBuckets() {
        return minDiffBetweenBuckets;
    }

    public int getMaxDiffBetweenBuckets() {
        return maxDiffBetweenBuckets;
    }

    public int getDropSpeed() {
        return dropSpeed;
    }

    public float getMinIntervalBetweenDrops() {
        return minIntervalBetweenDrops;
    }

    public float getMaxIntervalBetweenDrops() {
        return maxIntervalBetweenDrops;
    }

    public int getMaxDropAngle() {
        return maxDropAngle;
    }

    public boolean isSameTimeFinish() {
        return sameTimeFinish;
    }

    public float getMaxIntervalDeviation() {
        return maxIntervalDeviation;
    }
}
