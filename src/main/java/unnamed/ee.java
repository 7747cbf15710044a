package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ee implements Cloneable {

    protected eh b;
    String a;
    Method c = null;
    private Method h = null;

    final ReentrantReadWriteLock f = new ReentrantReadWriteLock();

    final Object[] g = new Object[1];
    Class d;
    private static final ef j = new dz();
    ed e = null;

    private Object q;

    private ef p;

    private static final ef i = new ea();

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

    static class a extends ee {
        eb h;
        int i;

        @Override
        public ee a() {
            return d();
        }

        @Override
        public Object clone() {
            return d();
        }

        public a(String propertyName, int... values) {
            super(propertyName);
            a(values);
        }

        @Override
        public void a(int... values) {
            super.a(values);
            this.h = (eb)this.e;
        }

        @Override
        Object c() {
            return i;
        }


        public ee.a d(){
            ee.a returnValue = (ee.a)super.a();
            returnValue.h = (eb)returnValue.e;
            return returnValue;
        }
    }

    private ee(String propertyName) {
        this.a = propertyName;
    }

    public static ee a(String propertyName, int... values) {
        return new a(propertyName, values);
    }

    @Override
    public String toString() {
        return a + ": " + e.toString();
    }

    public void a(int... values) {
        d = int.class;
        e = ed.a(values);

    }

    public ee a() {
        ee returnValue;
        try {
            returnValue = (ee)super.clone();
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
