/*
 * Pairs a property name with the keyframe set that describes how its value changes. ofInt builds
 * an IntPropertyValuesHolder, whose constructor fills the keyframe set through setIntValues and
 * keeps a typed reference to it. copy and clone both give a holder with its own keyframe copies
 * that shares the property and evaluator objects.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PropertyValuesHolder implements Cloneable {

    protected Property mProperty;
    String mPropertyName;
    Method mSetter = null;
    private Method mGetter = null;

    final ReentrantReadWriteLock mPropertyMapLock = new ReentrantReadWriteLock();

    final Object[] mTmpValueArray = new Object[1];
    Class mValueType;
    private static final TypeEvaluator sFloatEvaluator = new FloatEvaluator();
    KeyframeSet mKeyframeSet = null;

    private Object mAnimatedValue;

    private TypeEvaluator mEvaluator;

    private static final TypeEvaluator sIntEvaluator = new IntEvaluator();

    private static Class[] FLOAT_VARIANTS = new Class[]{
            Float.TYPE, Float.class, Double.TYPE, Integer.TYPE, Double.class, Integer.class
    };
    private static Class[] INTEGER_VARIANTS = new Class[]{
            Integer.TYPE, Integer.class, Float.TYPE, Double.TYPE, Float.class, Double.class
    };
    private static Class[] DOUBLE_VARIANTS = new Class[]{
            Double.TYPE, Double.class, Float.TYPE, Integer.TYPE, Float.class, Integer.class
    };
    private static final HashMap<Class, HashMap<String, Method>> sSetterPropertyMap =
            new HashMap<Class, HashMap<String, Method>>();

    private static final HashMap<Class, HashMap<String, Method>> sGetterPropertyMap =
            new HashMap<Class, HashMap<String, Method>>();

    static class IntPropertyValuesHolder extends PropertyValuesHolder {
        IntKeyframeSet mIntKeyframeSet;
        int mIntAnimatedValue;

        @Override
        public PropertyValuesHolder copy() {
            return copyIntPropertyValuesHolder();
        }

        @Override
        public Object clone() {
            return copyIntPropertyValuesHolder();
        }

        public IntPropertyValuesHolder(String propertyName, int... values) {
            super(propertyName);
            setIntValues(values);
        }

        /**
         * Re-reads the base set after the base method replaces it, so the typed reference points
         * at the new keyframes.
         */
        @Override
        public void setIntValues(int... values) {
            super.setIntValues(values);
            this.mIntKeyframeSet = (IntKeyframeSet)this.mKeyframeSet;
        }

        /**
         * Returns the int field boxed as an Integer, not the base class's mAnimatedValue.
         */
        @Override
        Object getAnimatedValue() {
            return mIntAnimatedValue;
        }


        /**
         * super.copy goes through Object.clone, so the copy's mIntKeyframeSet still points at this
         * holder's set. Re-reading the copy's own mKeyframeSet ties the typed field to the copied
         * keyframes.
         */
        public PropertyValuesHolder.IntPropertyValuesHolder copyIntPropertyValuesHolder(){
            PropertyValuesHolder.IntPropertyValuesHolder returnValue = (PropertyValuesHolder.IntPropertyValuesHolder)super.copy();
            returnValue.mIntKeyframeSet = (IntKeyframeSet)returnValue.mKeyframeSet;
            return returnValue;
        }
    }

    /**
     * Private, so holders are made only through ofInt or by the nested IntPropertyValuesHolder,
     * which can reach it as a nested class.
     */
    private PropertyValuesHolder(String propertyName) {
        this.mPropertyName = propertyName;
    }

    public static PropertyValuesHolder ofInt(String propertyName, int... values) {
        return new IntPropertyValuesHolder(propertyName, values);
    }

    /**
     * Example: a holder named x with values {0, 255} prints "x:  0  255  ".
     */
    @Override
    public String toString() {
        return mPropertyName + ": " + mKeyframeSet.toString();
    }

    /**
     * Replaces any earlier keyframes; values {0, 100}, for example, become keyframes at fractions
     * 0 and 1.
     */
    public void setIntValues(int... values) {
        mValueType = int.class;
        mKeyframeSet = KeyframeSet.ofInt(values);

    }

    public PropertyValuesHolder copy() {
        PropertyValuesHolder returnValue;
        try {
            // Object.clone copies the fields shallowly, and the keyframe set is then copied so
            // that the two holders do not share keyframe objects.
            returnValue = (PropertyValuesHolder)super.clone();
            returnValue.mPropertyName = this.mPropertyName;
            returnValue.mProperty = this.mProperty;
            returnValue.mKeyframeSet = this.mKeyframeSet.copy();
            returnValue.mEvaluator = this.mEvaluator;
            return returnValue;
        } catch (CloneNotSupportedException e) {
            returnValue = null;
        }
        return returnValue;

    }

    @Override
    public Object clone() {
        return copy();
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    Object getAnimatedValue(){
        return mAnimatedValue;
    }
}
