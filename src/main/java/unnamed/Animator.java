/*
 * Base for cloneable animators whose copies share listener objects but each keep their own
 * listener list.
 */
package unnamed;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    ArrayList<Object> mListeners = null;

    @Override
    public Object clone() {
        return copy();
    }

    public Animator copy() {
        try {
            // super.clone is shallow, so the fresh list stops listener changes on one animator
            // from reaching the other.
            Animator copy = (Animator) super.clone();
            if (mListeners != null) {
                ArrayList<Object> array = mListeners;
                copy.mListeners = new ArrayList<>();
                int count = array.size();
                for (int i=0; i<count; i++) {
                    copy.mListeners.add(array.get(i));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // won't reach here.
        }
    }
}
