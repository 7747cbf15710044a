package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

class ed {
    int a;
    ec b;
    ec c;
    Interpolator d;
    ArrayList<ec> e;
    @Override
    public Object clone() {
        return b();
    }

    public ed(ec... keyframes) {
        this.a= keyframes.length;
        this.e = new ArrayList<ec>();
        this.e.addAll(Arrays.asList(keyframes));

        this.b = this.e.get(0);
        this.c = this.e.get(this.a - 1);

        this.d = c.c();

    }

    public static ed a(int... values) {
        int numKeyframes = values.length;
        ec.a keyframes[] = new ec.a[Math.max(numKeyframes,2)];
        if (numKeyframes == 1) {
            keyframes[0] = (ec.a) ec.a(0f);
            keyframes[1] = (ec.a) ec.a(1f, values[0]);
        } else {
            keyframes[0] = (ec.a) ec.a(0f, values[0]);
            for (int i = 1; i < numKeyframes; ++i) {
                keyframes[i] = (ec.a) ec.a((float) i / (numKeyframes - 1), values[i]);
            }
        }
        return new eb(keyframes);
    }

    @Override
    public String toString() {
        String returnVal = " ";
        for (int j = 0; j < a; ++j) {
            returnVal += this.e.get(j).a() + "  ";
        }
        return returnVal;
    }

    public ed b() {
        ArrayList<ec> keyframes = this.e;
        int numKeyframes = this.e.size();
        ec[] newKeyframes = new ec[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = keyframes.get(i).d();
        }
        ed newSet = new ed(newKeyframes);
        return newSet;
    }
    }
