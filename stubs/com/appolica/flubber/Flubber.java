// Stand-in for the Flubber animation library (not served by any registry here): only the members
// that the app calls. SHAKE moves the view from side to side.
package com.appolica.flubber;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class Flubber {
    public enum AnimationPreset { SHAKE }

    private long duration = 300;

    public static Flubber with() {
        return new Flubber();
    }

    /**
     * Ignores the preset, so createFor always shakes, whereas Flubber plays the preset that was
     * chosen.
     */
    public Flubber animation(AnimationPreset preset) {
        return this;
    }

    public Flubber duration(long duration) {
        this.duration = duration;
        return this;
    }

    public Animator createFor(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(duration);
    }
}
