package unnamed;

import java.util.ArrayList;

class eb extends ed {
    private boolean f = true;
    public eb(ec.a... keyframes) {
		super(keyframes);
	}

    @Override
    public ed b() {
        return a();
    }

    @Override
    public Object clone() {
        return a();
    }

    public eb a() {
        ArrayList<ec> keyframes = this.e;
        int numKeyframes = this.e.size();
        ec.a[] newKeyframes = new ec.a[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = (ec.a)keyframes.get(i).d();
        }
        return new eb(newKeyframes);
    }
}
