package ie.calbenor.fennec.bodytransformationsstudio.animations;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Card flip between the two faces (children) of a ViewAnimator.
 */
public class AnimationFactory {

    private static final int HALF_FLIP_MILLIS = 150;

    public enum FlipDirection {
        LEFT_RIGHT
    }

    /**
     * Shrinks the shown face to its vertical centre line, then grows the other face out of it.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction) {
        // Squeezes the width to zero about the vertical centre line, keeping full height, in 150
        // ms.
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(HALF_FLIP_MILLIS);
        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(HALF_FLIP_MILLIS);
        // The incoming face waits out the outgoing half, so the whole flip takes 300 ms and the
        // faces never overlap.
        in.setStartOffset(HALF_FLIP_MILLIS);
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        // From child 0 it moves forward, otherwise back, so two children toggle.
        if (viewAnimator.getDisplayedChild() == 0) {
            viewAnimator.showNext();
        } else {
            viewAnimator.showPrevious();
        }
    }
}
