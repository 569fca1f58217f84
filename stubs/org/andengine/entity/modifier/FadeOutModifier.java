// Stand-in for the game engine (org.andengine, GLES2 branch): takes an entity's alpha from 1 to 0.
package org.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier {
    public FadeOutModifier(float pDuration) {
        super(pDuration, 1, 0);
    }
}
