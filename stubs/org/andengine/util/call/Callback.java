// Stand-in for the game engine (org.andengine, GLES2 branch): a callback with a value.
package org.andengine.util.call;

public interface Callback<T> {
    void onCallback(T pCallbackValue);
}
