package unnamed;

import java.util.ArrayList;

class IntKeyframeSet extends KeyframeSet {
    private boolean firstTime = true;
    public IntKeyframeSet(Keyframe.IntKeyframe... keyframes) {
		super(keyframes);
	}

    @Override
    public KeyframeSet copy() {
        return copyIntKeyframeSet();
    }

    @Override
    public Object clone() {
        return copyIntKeyframeSet();
    }

    public IntKeyframeSet copyIntKeyframeSet() {
        ArrayList<Keyframe> keyframes = this.mKeyframes;
        int numKeyframes = this.mKeyframes.size();
        Keyframe.IntKeyframe[] newKeyframes = new Keyframe.IntKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = (Keyframe.IntKeyframe)keyframes.get(i).copy();
        }
        return new IntKeyframeSet(newKeyframes);
    }
}
