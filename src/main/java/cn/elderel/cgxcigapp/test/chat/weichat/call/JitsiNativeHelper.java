/*
 * Mutes or unmutes WebRTC sound by reaching into the Jitsi SDK through reflection. setSoundMute
 * resolves the WebRTC module class by name and hands it to the holder class's static
 * getNativeModule to get the live instance. It then calls setSoundMute on that instance. Every
 * helper turns a missing class, a missing method or a thrown exception into null, so any failure
 * along this chain makes the call a silent no-op.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import java.lang.reflect.Method;

public class JitsiNativeHelper {
    private static String JITSI_HOLDER_CLASS_NAME = "org.jitsi.meet.sdk.ReactInstanceManagerHolder";

    // Reaches the WebRTC native module through reflection, since the SDK does not expose it publicly.
    public static void setSoundMute(boolean mutedValue) {
        Object nativeModule = getNativeModule("com.oney.WebRTCModule.WebRTCModule");
        if (nativeModule == null) {
            return;
        }
        // boolean.class must match the declared primitive parameter; mutedValue is boxed into the
        // varargs array and unboxed again by Method.invoke.
        invoke(nativeModule, "setSoundMute", new Class[]{boolean.class}, mutedValue);
    }

    private static Object getNativeModule(String moduleClassName) {
        Class clazz=getClazz(moduleClassName);
        if (clazz == null) {
            return null;
        }

        return getNativeModule(clazz);
    }

    private static Object getNativeModule(Class<?> clazz) {
        // The string-based invoke passes a null receiver, so getNativeModule is called as a static
        // method, with clazz as its single Class argument.
        return invoke(JITSI_HOLDER_CLASS_NAME, "getNativeModule", new Class[]{Class.class}, clazz);
    }

    private static Method getMethod(String moduleClassName, String methodName, Class<?>... parameterTypes) {
        try {
            Class clazz = getClazz(moduleClassName);
            if (clazz == null) {
                return null;
            }

            // getDeclaredMethod finds only methods declared on this exact class, including
            // non-public ones; inherited methods are not found and yield null.
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Class<?> getClazz(String moduleClassName) {
        try {
            return Class.forName(moduleClassName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object invoke(String className, String methodName, Class[] parameterTypes, Object... params) {
        try {
            Method method = getMethod(className, methodName, parameterTypes);
            if (method == null) {
                return null;
            }

            // This is needed because getDeclaredMethod may return a non-public method, which would
            // otherwise throw IllegalAccessException.
            method.setAccessible(true);
            return method.invoke((Object) null, params);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static Object invoke(Object targetObj, String methodName, Class[] parameterTypes, Object... params) {
        try {
            Method method = getMethod(targetObj.getClass(), methodName, parameterTypes);
            if (method == null) {
                return null;
            }

            method.setAccessible(true);
            return method.invoke(targetObj, params);
        } catch (Exception ignored) {
            return null;
        }
    }
}
