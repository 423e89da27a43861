/*
 * On Android O up to but not including P, looks up Thread's hidden getUncaughtExceptionPreHandler
 * by reflection, calls it, and passes the exception to the handler it returns. The reflective
 * lookup runs once and its outcome is cached in a volatile field. On other versions, or when no
 * handler is found, the exception is not passed on.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ExceptionHandlerImpl extends AbstractContextElement implements ContextElement {
    /**
     * Holds this instance as a marker for "not looked up yet"; afterwards it holds the Method or
     * null, so a failed lookup is not retried.
     */
    private volatile Object _preHandler = this;

    public ExceptionHandlerImpl() {
        super(ContextKeys.key);
    }

    public final void handleException(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // The range covers API levels 26 and 27 only.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Object cached = this._preHandler;
            Method method;

            if (cached != this) {
                method = (Method) cached;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    // Only a public static method is kept, because it is invoked below with no
                    // receiver.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers()))
                        method = null;
                } catch (Throwable e) {
                    method = null;
                }
                this._preHandler = method;
            }

            Object preHandler = null;
            if (method != null) {
                // Errors from the call propagate through the declared exceptions.
                preHandler = method.invoke(null);
            }

            Thread.UncaughtExceptionHandler handler = null;

            // A null result fails this test, so nothing is forwarded.
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) preHandler;
            }

            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
