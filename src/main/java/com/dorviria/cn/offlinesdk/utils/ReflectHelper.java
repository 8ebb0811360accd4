/*
 * Calls methods and reads or writes fields by class name through java.lang.reflect, plus unboxing
 * helpers for the Object results. Each operation resolves the class with Class.forName, looks the
 * member up, calls setAccessible, acts, and logs the target first. The get* lookups see public
 * members, inherited ones included; the getDeclared* lookups see members of any visibility
 * declared on that class alone. Every failure is caught and logged, so getters and invokers return
 * null and setters do nothing; objectTo* then turn results into primitives with fixed fallbacks.
 */
package com.dorviria.cn.offlinesdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper {

    /**
     * parameterTypes must match the declared signature exactly, for example int.class rather than
     * Integer.class, or the lookup fails and null is returned.
     */
    public static Object invokeStaticMethod(String clazzName, String methodName,
                                            Class<?>[] parameterTypes, Object[] args) {
        LogHelper.i("invokeStaticMethod => " + clazzName + "." + methodName);
        try {
            Class<?> cls = Class.forName(clazzName);
            Method method = cls.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // For a static method invoke ignores the receiver, so passing the Class object has no
            // effect. A null result can mean failure, a void method, or a method that returned
            // null.
            return method.invoke(cls, args);
        } catch (Exception e) {
            LogHelper.e("invokeStaticMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeStaticDeclaredMethod(String clazzName, String methodName,
                                                    Class<?>[] parameterTypes, Object[] args) {
        LogHelper.i("invokeStaticDeclaredMethod => " + clazzName + "." + methodName);
        try {
            Class<?> cls = Class.forName(clazzName);
            // getDeclaredMethod finds private methods declared on this class but not inherited
            // ones.
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(cls, args);
        } catch (Exception e) {
            LogHelper.e("invokeStaticMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null before any lookup when ins is null, because an instance method needs a
     * receiver.
     */
    public static Object invokeMethod(String clazzName, String methodName,
                                      Object ins, Class<?>[] parameterTypes, Object[] args) {
        LogHelper.i("invokeMethod => " + clazzName + "." + methodName);
        if (ins == null)
            return null;
        try {
            Class<?> cls = Class.forName(clazzName);
            Method method = cls.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // Exceptions thrown by the target method arrive wrapped and are caught like lookup
            // errors, so they also give null.
            return method.invoke(ins, args);
        } catch (Exception e) {
            LogHelper.e("invokeMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The declared variant for instances: it reaches private methods of clazzName itself, so ins
     * must be an instance of that class.
     */
    public static Object invokeDeclaredMethod(String clazzName, String methodName,
                                              Object ins, Class<?>[] parameterTypes, Object[] args) {
        LogHelper.i("invokeDeclaredMethod => " + clazzName + "." + methodName);
        if (ins == null)
            return null;
        try {
            Class<?> cls = Class.forName(clazzName);
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(ins, args);
        } catch (Exception e) {
            LogHelper.e("invokeDeclaredMethod exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ins may be null only for static fields. For an instance field a null ins makes get throw,
     * and null is returned.
     */
    public static Object getFieldObject(String clazzName, Object ins, String fieldName) {
        LogHelper.i("getFieldObject => " + clazzName + "." + fieldName);
        Object ret = null;
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            ret = field.get(ins);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static void setFieldObject(String clazzName, String fieldName, Object ins, Object value) {
        LogHelper.i("setFieldObject => " + clazzName + "." + fieldName + " = " + value);
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            // A value of the wrong type makes set throw; the exception is caught and the field is
            // left unchanged.
            field.set(ins, value);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * Unlike getFieldObject this reaches private fields, but only those declared on clazzName
     * itself, not on its superclasses.
     */
    public static Object getDeclaredFieldObject(String clazzName, Object ins, String fieldName) {
        LogHelper.i("getDeclaredFieldObject => " + clazzName + "." + fieldName);
        Object ret = null;
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            ret = field.get(ins);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public static void setDeclaredFieldObject(String clazzName, String fieldName, Object ins, Object value) {
        LogHelper.i("setDeclaredFieldObject => " + clazzName + "." + fieldName + " = " + value);
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(ins, value);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static Object getStaticFieldObject(String clazzName, String fieldName) {
        LogHelper.i("getStaticFieldObject => " + clazzName + "." + fieldName);
        Object ret = null;
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            // The Class object passed as receiver is ignored because the field is static.
            ret = field.get(cls);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static void setStaticFieldObject(String clazzName, String fieldName, Object value) {
        LogHelper.i("setStaticFieldObject => " + clazzName + "." + fieldName + " = " + value);
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getField(fieldName);
            field.setAccessible(true);
            // null serves as the receiver for a static field.
            field.set(null, value);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static Object getStaticDeclaredFieldObject(String clazzName, String fieldName) {
        LogHelper.i("getStaticDeclaredFieldObject => " + clazzName + "." + fieldName);
        Object ret = null;
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            ret = field.get(cls);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return ret;
    }

    public static void setStaticDeclaredFieldObject(String clazzName, String fieldName, Object value) {
        LogHelper.i("setStaticDeclaredFieldObject => " + clazzName + "." + fieldName + " = " + value);
        try {
            Class<?> cls = Class.forName(clazzName);
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            LogHelper.e("ReflectHelper Exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only an Integer unboxes. Any other type, including Long or Short, gives Integer.MIN_VALUE;
     * for example, Long 5 gives Integer.MIN_VALUE.
     */
    public static int objectToInt(Object obj){
        int ret = Integer.MIN_VALUE;
        if (obj != null && obj instanceof Integer)
            ret = (int)obj;
        return ret;
    }

    /**
     * Only a Long unboxes. An Integer such as 5 gives Long.MIN_VALUE, since no widening is done.
     */
    public static long objectToLong(Object obj){
        long ret = Long.MIN_VALUE;
        if (obj != null && obj instanceof Long)
            ret = (long)obj;
        return ret;
    }

    /**
     * Objects that are not Strings give "" rather than their toString.
     */
    public static String objectToString(Object obj){
        String ret = "";
        if (obj != null && obj instanceof String)
            ret =(String)obj;
        return ret;
    }

    /**
     * Anything but a Boolean, null included, gives false, so false can also mean a failed lookup.
     */
    public static boolean objectToBoolean(Object obj){
        boolean ret = false;
        if (obj != null && obj instanceof Boolean)
            ret = (boolean)obj;
        return ret;
    }
}
