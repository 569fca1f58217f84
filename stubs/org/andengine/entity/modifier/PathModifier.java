// Stand-in for the game engine (org.andengine, GLES2 branch): moves an entity along a path of
// points, at an even speed along its length.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class PathModifier extends EntityModifier {
    public static class Path {
        private final float[] mCoordinatesX;
        private final float[] mCoordinatesY;

        public Path(float[] pCoordinatesX, float[] pCoordinatesY) {
            // The engine rejects X and Y arrays of different lengths; this stub stores them
            // unchecked.
            mCoordinatesX = pCoordinatesX;
            mCoordinatesY = pCoordinatesY;
        }

        private float getSegmentLength(int pIndex) {
            return (float) Math.hypot(mCoordinatesX[pIndex + 1] - mCoordinatesX[pIndex], mCoordinatesY[pIndex + 1] - mCoordinatesY[pIndex]);
        }
    }

    private final Path mPath;
    private final float mLength;

    public PathModifier(float pDuration, Path pPath, IEaseFunction pEaseFunction) {
        super(pDuration, pEaseFunction);
        mPath = pPath;
        float length = 0;
        // The engine throws for fewer than two points; here such a path just moves nothing.
        for (int i = 0; i < pPath.mCoordinatesX.length - 1; i++) {
            length += pPath.getSegmentLength(i);
        }
        mLength = length;
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
        float distance = pPercentage * mLength;
        int last = mPath.mCoordinatesX.length - 1;
        for (int i = 0; i < last; i++) {
            float segmentLength = mPath.getSegmentLength(i);
            if (distance <= segmentLength || i == last - 1) {
                float share = segmentLength == 0 ? 1 : Math.min(1, distance / segmentLength);
                pEntity.setPosition(mPath.mCoordinatesX[i] + (mPath.mCoordinatesX[i + 1] - mPath.mCoordinatesX[i]) * share,
                        mPath.mCoordinatesY[i] + (mPath.mCoordinatesY[i + 1] - mPath.mCoordinatesY[i]) * share);
                return;
            }
            distance -= segmentLength;
        }
    }
}
