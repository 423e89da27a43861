/*
 * Declares a job as a context element that can be started, checked for activity, cancelled with a
 * cause, given child jobs, and given cancellation or completion callbacks that each return a
 * handle.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Job extends ContextElement {
    ChildHandle attachChild(ChildJob child);

    boolean isActive();

    DisposableHandle invokeOnCancelling(CompletionHandler handler);

    DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, JobCallback handler);

    void cancel(CancellationException cause);

    boolean start();

    CancellationException getCancellationException();
}
