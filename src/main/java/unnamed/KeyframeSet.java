package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSet {
    int a;
    Keyframe b;
    Keyframe c;
    Interpolator d;
    ArrayList<Keyframe> e;
    @Override
    public Object clone() {
        return b();
    }

    public KeyframeSet(Keyframe... keyframes) {
        this.a= keyframes.length;
        this.e = new ArrayList<Keyframe>();
        this.e.addAll(Arrays.asList(keyframes));

        this.b = this.e.get(0);
        this.c = this.e.get(this.a - 1);

        this.d = c.c();

    }

    public static KeyframeSet a(int... values) {
        int numKeyframes = values.length;
        Keyframe.IntKeyframe keyframes[] = new Keyframe.IntKeyframe[Math.max(numKeyframes,2)];
        if (numKeyframes == 1) {
            keyframes[0] = (Keyframe.IntKeyframe) Keyframe.a(0f);
            keyframes[1] = (Keyframe.IntKeyframe) Keyframe.a(1f, values[0]);
        } else {
            keyframes[0] = (Keyframe.IntKeyframe) Keyframe.a(0f, values[0]);
            for (int i = 1; i < numKeyframes; ++i) {
                keyframes[i] = (Keyframe.IntKeyframe) Keyframe.a((float) i / (numKeyframes - 1), values[i]);
            }
        }
        return new IntKeyframeSet(keyframes);
    }

    @Override
    public String toString() {
        String returnVal = " ";
        for (int j = 0; j < a; ++j) {
            returnVal += this.e.get(j).a() + "  ";
        }
        return returnVal;
    }

    public KeyframeSet b() {
        ArrayList<Keyframe> keyframes = this.e;
        int numKeyframes = this.e.size();
        Keyframe[] newKeyframes = new Keyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = keyframes.get(i).d();
        }
        return new KeyframeSet(newKeyframes);
    }
    }
