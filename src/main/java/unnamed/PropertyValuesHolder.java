package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PropertyValuesHolder implements Cloneable {

    protected Property b;
    String a;
    Method c = null;
    private Method h = null;

    final ReentrantReadWriteLock f = new ReentrantReadWriteLock();

    final Object[] g = new Object[1];
    Class d;
    private static final TypeEvaluator j = new FloatEvaluator();
    KeyframeSet e = null;

    private Object q;

    private TypeEvaluator p;

    private static final TypeEvaluator i = new IntEvaluator();

    private static Class[] k = new Class[]{
            Float.TYPE, Float.class, Double.TYPE, Integer.TYPE, Double.class, Integer.class
    };
    private static Class[] l = new Class[]{
            Integer.TYPE, Integer.class, Float.TYPE, Double.TYPE, Float.class, Double.class
    };
    private static Class[] m = new Class[]{
            Double.TYPE, Double.class, Float.TYPE, Integer.TYPE, Float.class, Integer.class
    };
    private static final HashMap<Class, HashMap<String, Method>> n =
            new HashMap<Class, HashMap<String, Method>>();

    private static final HashMap<Class, HashMap<String, Method>> o =
            new HashMap<Class, HashMap<String, Method>>();

    static class IntPropertyValuesHolder extends PropertyValuesHolder {
        IntKeyframeSet h;
        int i;

        @Override
        public PropertyValuesHolder a() {
            return d();
        }

        @Override
        public Object clone() {
            return d();
        }

        public IntPropertyValuesHolder(String propertyName, int... values) {
            super(propertyName);
            a(values);
        }

        @Override
        public void a(int... values) {
            super.a(values);
            this.h = (IntKeyframeSet)this.e;
        }

        @Override
        Object c() {
            return i;
        }


        public PropertyValuesHolder.IntPropertyValuesHolder d(){
            PropertyValuesHolder.IntPropertyValuesHolder returnValue = (PropertyValuesHolder.IntPropertyValuesHolder)super.a();
            returnValue.h = (IntKeyframeSet)returnValue.e;
            return returnValue;
        }
    }

    private PropertyValuesHolder(String propertyName) {
        this.a = propertyName;
    }

    public static PropertyValuesHolder a(String propertyName, int... values) {
        return new IntPropertyValuesHolder(propertyName, values);
    }

    @Override
    public String toString() {
        return a + ": " + e.toString();
    }

    public void a(int... values) {
        d = int.class;
        e = KeyframeSet.a(values);

    }

    public PropertyValuesHolder a() {
        PropertyValuesHolder returnValue;
        try {
            returnValue = (PropertyValuesHolder)super.clone();
            returnValue.a = this.a;
            returnValue.b = this.b;
            returnValue.e = this.e.b();
            returnValue.p = this.p;
            return returnValue;
        } catch (CloneNotSupportedException e) {
            returnValue = null;
        }
        return returnValue;

    }

    @Override
    public Object clone() {
        return a();
    }

    public String b() {
        return a;
    }

    Object c(){
        return q;
    }
}
