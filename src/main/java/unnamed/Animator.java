package unnamed;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {
    ArrayList<Object> a = null;

    @Override
    public Object clone() {
        return a();
    }

    public Animator a() {
        try {
            Animator copy = (Animator) super.clone();
            if (a != null) {
                ArrayList<Object> array = a;
                copy.a = new ArrayList<>();
                int count = array.size();
                for (int i=0; i<count; i++) {
                    copy.a.add(array.get(i));
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(); // won't reach here.
        }
    }
}
