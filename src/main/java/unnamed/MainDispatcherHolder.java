/*
 * Builds the main-thread coroutine dispatcher once, when the class initializes. The static block
 * reads the kotlinx fast service loader property, ignoring a SecurityException, then takes the
 * first factory from a one-element factory list and consumes any that remain. With a factory and a
 * main looper, it wraps the handler that HandlerFactory.createAsync returns for the main looper in
 * a MainDispatcher. Otherwise it calls Failures.illegalState with a message instead of creating
 * one.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

/** Holds the main-thread dispatcher, looked up once when the class is loaded. */
public abstract class MainDispatcherHolder {
    public static final MainDispatcher mainDispatcher;

    static {
        Object factory = null;
        String fastServiceLoader = null;
        try {
            fastServiceLoader = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
        }
        if (fastServiceLoader != null) {
            Boolean.parseBoolean(fastServiceLoader);
        }
        Iterator iterator;
        try {
            iterator = Arrays.asList(new MainFactory[] {new MainFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        IteratorSequence sequence = new IteratorSequence(iterator);
        // Every remaining factory is iterated, but only the first is kept.
        Iterator factories = SequenceUtils.toList(new OnceSequence(sequence)).iterator();
        if (factories.hasNext()) {
            factory = factories.next();
            while (factories.hasNext()) {
                factories.next();
            }
        }

        MainDispatcher dispatcher = null;
        if (factory != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                dispatcher = new MainDispatcher(HandlerFactory.createAsync(mainLooper), false);
            } else {
                Failures.illegalState("The main looper is not available");
            }
        } else {
            Failures.illegalState("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }
}
