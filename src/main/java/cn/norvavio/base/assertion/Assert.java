/*
 * Throws AssertionError with the given message when the object is null, and otherwise returns with
 * no effect.
 */
package cn.norvavio.base.assertion;

/**
 * The office app's assertions.
 */
public final class Assert {

    private Assert() {
    }

    public static void assertNotNull(String message, Object object) {
        if (object == null) {
            throw new AssertionError(message);
        }
    }
}
