package raldenix;

import java.util.Date;
import java.util.Vector;

/**
 * The tasks waiting for the buffer, kept in order of arrival time. A task that leaves the queue
 * and is enqueued again goes back to its place, not to the end.
 */
public class TaskQueue {

    private Vector _tasks = new Vector();
    private String _name;

    TaskQueue(String name){
        _name = name;
    }

    public String toString(){
        return _name;
    }

    public synchronized void enqueue(Task t){
        // Tasks that arrived in the same millisecond keep the order in which they were enqueued.
        int i = _tasks.size();
        while(i > 0 && ((Task)_tasks.get(i - 1)).getArrivalTime().after(t.getArrivalTime()))
            i--;
        _tasks.add(i, t);
    }

    /**
     * Removes and returns the task that arrived first. The queue must not be empty.
     */
    public synchronized Task dequeue(){
        return (Task)_tasks.remove(0);
    }

    /**
     * Removes the given task if it is in the queue.
     */
    public synchronized void dequeue(Task t){
        _tasks.remove(t);
    }

    public synchronized boolean isEmpty(){
        return _tasks.isEmpty();
    }

    public synchronized int size(){
        return _tasks.size();
    }

    public synchronized Date getArrivalTimeOfFirstTask(){
        return ((Task)_tasks.get(0)).getArrivalTime();
    }
}
