/*
 * Holds the ordered keyframes of one animated property and caches the first, the last and the
 * count. ofInt spreads int values evenly over fractions 0 to 1, and copy builds a new set from
 * copies of each keyframe.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    int mNumKeyframes;
    Keyframe mFirstKeyframe;
    Keyframe mLastKeyframe;
    Interpolator mInterpolator;
    ArrayList<Keyframe> mKeyframes;
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Needs at least one keyframe, because an empty array makes get(0) throw
     * IndexOutOfBoundsException. The set's interpolator is taken from the last keyframe.
     */
    public KeyframeSet(Keyframe... keyframes) {
        this.mNumKeyframes= keyframes.length;
        this.mKeyframes = new ArrayList<Keyframe>();
        this.mKeyframes.addAll(Arrays.asList(keyframes));

        this.mFirstKeyframe = this.mKeyframes.get(0);
        this.mLastKeyframe = this.mKeyframes.get(this.mNumKeyframes - 1);

        this.mInterpolator = mLastKeyframe.getInterpolator();

    }

    public static KeyframeSet ofInt(int... values) {
        int numKeyframes = values.length;
        // At least two slots, so that a single value still spans from start to end.
        Keyframe.IntKeyframe keyframes[] = new Keyframe.IntKeyframe[Math.max(numKeyframes,2)];
        // A single value animates from an unset start (fraction 0, no value) to that value at
        // fraction 1. An empty array falls to the else branch and throws
        // ArrayIndexOutOfBoundsException at values[0].
        if (numKeyframes == 1) {
            keyframes[0] = (Keyframe.IntKeyframe) Keyframe.ofInt(0f);
            keyframes[1] = (Keyframe.IntKeyframe) Keyframe.ofInt(1f, values[0]);
        } else {
            keyframes[0] = (Keyframe.IntKeyframe) Keyframe.ofInt(0f, values[0]);
            for (int i = 1; i < numKeyframes; ++i) {
                // Even spacing: with three values, i=1 gives 1/2 = 0.5 and i=2 gives 2/2 = 1.0.
                keyframes[i] = (Keyframe.IntKeyframe) Keyframe.ofInt((float) i / (numKeyframes - 1), values[i]);
            }
        }
        return new IntKeyframeSet(keyframes);
    }

    @Override
    public String toString() {
        String returnVal = " ";
        for (int j = 0; j < mNumKeyframes; ++j) {
            returnVal += this.mKeyframes.get(j).getValue() + "  ";
        }
        return returnVal;
    }

    public KeyframeSet copy() {
        ArrayList<Keyframe> keyframes = this.mKeyframes;
        int numKeyframes = this.mKeyframes.size();
        Keyframe[] newKeyframes = new Keyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = keyframes.get(i).copy();
        }
        return new KeyframeSet(newKeyframes);
    }
    }
