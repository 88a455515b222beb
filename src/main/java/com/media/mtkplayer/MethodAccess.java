package com.media.mtkplayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method of the vendor player by name through reflection. A null parameter-type
 * array means a method without parameters. Reflection failures are thrown as unchecked
 * exceptions; an exception thrown by the target itself is passed on as it is when unchecked.
 */
public class MethodAccess {

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = target.getClass().getMethod(methodName,
                    parameterTypes == null ? new Class<?>[0] : parameterTypes);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (NoSuchMethodException e) {
            throw new UnsupportedOperationException(methodName, e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(methodName, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(methodName, cause);
        }
    }
}
