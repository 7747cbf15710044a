package unnamed;

import android.view.animation.Interpolator;

public abstract class ec implements Cloneable {
    float a;
    Class b;
    private Interpolator d = null;
    boolean c = false;

    @Override
    public Object clone() {
        return d();
    }

    public static ec a(float fraction, int value) {
        return new a(fraction, value);
    }

    public static ec a(float fraction) {
        return new a(fraction);
    }

    public abstract ec d();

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

    static class a extends ec {
         int d;

        @Override
        public Object clone() {
            return e();
        }

        a(float fraction, int value) {
            this.a = fraction;
            this.d = value;
            this.b = int.class;
            this.c = true;
        }

        // no value yet
        a(float fraction) {
            this.a = fraction;
            this.b = int.class;
        }

        @Override
        public Object a() {
            return Integer.valueOf(d);
        }

        @Override
        public ec d() {
            return e();
        }

        public ec.a e() {
            ec.a kfCopy = new ec.a(b(), d);
            kfCopy.a(c());
            return kfCopy;
        }
    }
}
