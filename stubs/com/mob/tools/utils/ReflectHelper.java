/*
 * Stand-in for MobTech's com.mob.tools.utils.ReflectHelper (not served by any registry): loads classes by name and
 * calls methods and reads fields through java.lang.reflect, non-public ones and inherited ones included. A failed
 * call throws: the missing member, or the exception the called method threw.
 */
package com.mob.tools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectHelper {

    /** A call handed to other code: takes one value, gives one back. */
    public interface Callback<I, O> {
        O call(I input);
    }

    /** Loads the class and returns the name to pass to invokeStaticMethod. */
    public static String importClass(String className) throws Throwable {
        return Class.forName(className).getName();
    }

    public static <T> T invokeStaticMethod(String className, String methodName, Object... args) throws Throwable {
        Method m = findMethod(Class.forName(className), methodName, args, null);
        if (!Modifier.isStatic(m.getModifiers())) {
            throw new NoSuchMethodException(className + "." + methodName + " is not static");
        }
        return invoke(m, null, args);
    }

    public static <T> T invokeInstanceMethod(Object receiver, String methodName, Object... args) throws Throwable {
        return invoke(findMethod(receiver.getClass(), methodName, args, null), receiver, args);
    }

    public static <T> T invokeInstanceMethod(Object receiver, String methodName, Object[] args, Class<?>[] types)
            throws Throwable {
        return invoke(findMethod(receiver.getClass(), methodName, args, types), receiver, args);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstanceField(Object receiver, String fieldName) throws Throwable {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return (T) f.get(receiver);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(receiver.getClass().getName() + "." + fieldName);
    }

    @SuppressWarnings("unchecked")
    private static <T> T invoke(Method m, Object receiver, Object[] args) throws Throwable {
        try {
            m.setAccessible(true);
            return (T) m.invoke(receiver, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The first method of that name, up the class chain, whose parameters are the given types or accept the args. */
    private static Method findMethod(Class<?> cls, String name, Object[] args, Class<?>[] types)
            throws NoSuchMethodException {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (!m.getName().equals(name) || params.length != count) {
                    continue;
                }
                boolean match = true;
                for (int i = 0; i < count && match; i++) {
                    match = types != null ? params[i] == types[i] : accepts(params[i], args[i]);
                }
                if (match) {
                    return m;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean accepts(Class<?> param, Object arg) {
        if (arg == null) {
            return !param.isPrimitive();
        }
        if (param.isPrimitive()) {
            Class<?> a = arg.getClass();
            return (param == int.class && a == Integer.class) || (param == long.class && a == Long.class)
                    || (param == boolean.class && a == Boolean.class) || (param == float.class && a == Float.class)
                    || (param == double.class && a == Double.class) || (param == short.class && a == Short.class)
                    || (param == byte.class && a == Byte.class) || (param == char.class && a == Character.class);
        }
        return param.isInstance(arg);
    }
}
