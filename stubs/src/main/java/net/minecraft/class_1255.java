// Stand-in for Minecraft's thread executor (class_1255): tasks handed to execute from another
// thread wait in a queue that the owner's thread runs; on the owner's thread they run at once.
package net.minecraft;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public abstract class class_1255 implements Executor
{
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    protected volatile Thread thread = Thread.currentThread();

    @Override
    public void execute(Runnable task)
    {
        if(Thread.currentThread() == thread)
        {
            task.run();
        }
        else
        {
            tasks.add(task);
        }
    }

    /**
     * Runs the task on the owner's thread and waits for its result; an exception it throws is
     * thrown here too.
     */
    public <V> V submitAndJoin(Supplier<V> task)
    {
        if(Thread.currentThread() == thread)
        {
            return task.get();
        }
        CompletableFuture<V> future = new CompletableFuture<>();
        tasks.add(() ->
        {
            try
            {
                future.complete(task.get());
            }
            catch(Throwable t)
            {
                future.completeExceptionally(t);
            }
        });
        return future.join();
    }

    /**
     * Runs the queued tasks in order; called by the owner's thread.
     */
    public void runTasks()
    {
        Runnable task;
        while((task = tasks.poll()) != null)
        {
            task.run();
        }
    }
}
