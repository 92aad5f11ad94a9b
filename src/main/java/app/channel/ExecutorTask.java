/*
 * Wraps a completion handle created from a payload and exposes it as the task's future.
 * addListener adapts each listener through a CallbackRunner and registers it on that completion
 * with the caller's executor. EMPTY is one shared instance built from a null payload.
 */
package app.channel;

import app.bridge2.CallbackRunner;
import app.completion.Completion;
import app.completion.Completions;
import app.concurrent.Future;
import app.core.ListenerAdapter;
import app.core.Payload;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ExecutorTask<T> implements ListenableTask<T> {
    
    public static final ExecutorTask<Object> EMPTY = new ExecutorTask<>(null);
    public final Completion.Handle completion;
    
    public ExecutorTask(Payload payload) {
        completion = Completions.create(payload);
    }
    
    @NonNull
    @Override
    public Future<T> getTask() {
        return completion;
    }
    
    @Override
    public void removeListener(@NonNull TaskListener<? super T> listener) {
    
    }
    
    @Override
    public void addListener(@NonNull Executor executor, @NonNull TaskListener<? super T> listener) {
        // The listener must be a ListenerAdapter, otherwise this cast throws ClassCastException.
        CallbackRunner runner = new CallbackRunner(3, this, (ListenerAdapter) listener);
        completion.addListener(runner, executor);
    }
}
