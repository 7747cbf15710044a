package unnamed;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable {
    float a;
    Class b;
    private Interpolator d = null;
    boolean c = false;

    @Override
    public Object clone() {
        return d();
    }

    public static Keyframe a(float fraction, int value) {
        return new IntKeyframe(fraction, value);
    }

    public static Keyframe a(float fraction) {
        return new IntKeyframe(fraction);
    }

    public abstract Keyframe d();

    public abstract Object a();

    public float b() {
        return a;
    }

    public Interpolator c() {
        return d;
    }

    public void a(Interpolator interpolator) {
        this.d = interpolator;
    }

    static class IntKeyframe extends Keyframe {
         int d;

        @Override
        public Object clone() {
            return e();
        }

        IntKeyframe(float fraction, int value) {
            this.a = fraction;
            this.d = value;
            this.b = int.class;
            this.c = true;
        }

        // no value yet
        IntKeyframe(float fraction) {
            this.a = fraction;
            this.b = int.class;
        }

        @Override
        public Object a() {
            return Integer.valueOf(d);
        }

        @Override
        public Keyframe d() {
            return e();
        }

        public Keyframe.IntKeyframe e() {
            Keyframe.IntKeyframe kfCopy = new Keyframe.IntKeyframe(b(), d);
            kfCopy.a(c());
            return kfCopy;
        }
    }
}
