package unnamed;

import java.util.ArrayList;

class IntKeyframeSet extends KeyframeSet {
    private boolean f = true;
    public IntKeyframeSet(Keyframe.IntKeyframe... keyframes) {
		super(keyframes);
	}

    @Override
    public KeyframeSet b() {
        return a();
    }

    @Override
    public Object clone() {
        return a();
    }

    public IntKeyframeSet a() {
        ArrayList<Keyframe> keyframes = this.e;
        int numKeyframes = this.e.size();
        Keyframe.IntKeyframe[] newKeyframes = new Keyframe.IntKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = (Keyframe.IntKeyframe)keyframes.get(i).d();
        }
        return new IntKeyframeSet(newKeyframes);
    }
}
