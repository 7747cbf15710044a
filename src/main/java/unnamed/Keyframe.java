/*
 * Represents one point of an animation: a fraction of its duration, a value type, an optional
 * value and an optional interpolator. The ofInt factories build IntKeyframe instances. clone goes
 * through the abstract copy, so each subclass decides how its value is duplicated.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable {
    float mFraction;
    Class mValueType;
    private Interpolator mInterpolator = null;
    /**
     * Only the two-argument IntKeyframe constructor sets this; the fraction-only one leaves it
     * false and mValue at 0.
     */
    boolean mHasValue = false;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Builds a keyframe that holds a value; the fraction is not range-checked.
     */
    public static Keyframe ofInt(float fraction, int value) {
        return new IntKeyframe(fraction, value);
    }

    public static Keyframe ofInt(float fraction) {
        return new IntKeyframe(fraction);
    }

    public abstract Keyframe copy();

    public abstract Object getValue();

    public float getFraction() {
        return mFraction;
    }

    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    static class IntKeyframe extends Keyframe {
         int mValue;

        @Override
        public Object clone() {
            return copyIntKeyframe();
        }

        IntKeyframe(float fraction, int value) {
            this.mFraction = fraction;
            this.mValue = value;
            this.mValueType = int.class;
            this.mHasValue = true;
        }

        // no value yet
        IntKeyframe(float fraction) {
            this.mFraction = fraction;
            this.mValueType = int.class;
        }

        @Override
        public Object getValue() {
            return Integer.valueOf(mValue);
        }

        @Override
        public Keyframe copy() {
            return copyIntKeyframe();
        }

        /**
         * The copy gets the same fraction and value and shares the interpolator object, so changes
         * to that interpolator's state affect both keyframes.
         */
        public Keyframe.IntKeyframe copyIntKeyframe() {
            Keyframe.IntKeyframe kfCopy = new Keyframe.IntKeyframe(getFraction(), mValue);
            kfCopy.setInterpolator(getInterpolator());
            return kfCopy;
        }
    }
}
