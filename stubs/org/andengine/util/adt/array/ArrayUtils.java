// Stand-in for the game engine (org.andengine, GLES2 branch): array helpers.
package org.andengine.util.adt.array;

public class ArrayUtils {
    public static <T> void reverse(T[] pArray) {
        for (int i = 0, j = pArray.length - 1; i < j; i++, j--) {
            T value = pArray[i];
            pArray[i] = pArray[j];
            pArray[j] = value;
        }
    }
}
