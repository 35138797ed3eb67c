/*
 * Contract shared by the scheduling aspects for their queues, running task and policy name.
 */
package raldenix;

/**
 * Interface for Prefer Aspect
 */
public interface A_Prefer_IF {
    public void setQueues(TaskQueue prodQ, TaskQueue consQ);
    public void setRunningTask(Task t);
    public Task getRunningTask();
    public String getPolicyName();
}
