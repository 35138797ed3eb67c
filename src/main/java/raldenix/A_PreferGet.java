package raldenix;

import java.lang.reflect.Method;

/**
 * An aspect that implements the scheduling policy preferring consumers
 */

public class A_PreferGet implements AdviceIF,A_Prefer_IF
{

	/**
	 * Same tag as the other preference policies, so one can replace another.
	 */
	public String getAspectName() { return "SCHED";}
	public String getPolicyName() { return "PreferGet"; }
    protected TaskQueue _prodQ, _consQ;
	protected Task _running = null;
	
	public void setQueues(TaskQueue prodQ, TaskQueue consQ)
	{
		_prodQ = prodQ;
		_consQ = consQ;
	}
	
	public Task getRunningTask()
	{
		return _running;
	}
	
	public void setRunningTask(Task t)	
	{
		_running = t;
	}
	
	/**
	 * Records the given task as the running one.
	 * @param t Task Object
	 * @param m put()/get()
	 * @param args Object put into or got from buffer
	 * @return int 3, the call may proceed
	 */
	 
	public int beforeAdvice(Object t, Method m, Object[] args)
	{	
		// The advised object must be a Task, or the cast throws ClassCastException.
		_running = (Task) t;
		return AspectRepository.RESUME;
	}
        
	/**
	 * Chooses the next task to run.
	 * If the buffer is full a consumer is chosen, if it is empty a producer.
	 * Otherwise a consumer is preferred.
	 * @param bb BoundedBuffer Object
	 * @param m Method
	 * @param args Object[]
	 * @param result Object
	 * @return the chosen task, or null if both queues are empty
	 */
	public Object afterAdvice(Object bb, Method m, Object[] args, Object result)
	{
		// Locking on this keeps the queue checks, the dequeue and the update of _running in one
		// step for concurrent callers.
		synchronized(this){
			int item_cnt = ((BoundedBuffer)bb).getCnt();
			int buf_size = ((BoundedBuffer)bb).getSize();
			
            if(_prodQ.isEmpty() && _consQ.isEmpty()){

				_running = null;
				return _running;
			}
			//if buffer is full select consumer
			if(item_cnt == buf_size  && _consQ.size()>0){

				_running = _consQ.dequeue();
				return _running;
			}
			//if buffer is empty select producer
			else if(item_cnt == 0 && _prodQ.size()>0){
				
				_running = _prodQ.dequeue();
				return _running;
			}
			//If only one queue has tasks, select from it
			else if(_consQ.isEmpty()){

				_running = _prodQ.dequeue();
				return _running;
			}
			else if(_prodQ.isEmpty()){
				
				_running = _consQ.dequeue();
				return _running;
			}
			
			// Both queues hold tasks and the buffer is neither full nor empty here, so the
			// consumer preference decides.
			_running = _consQ.dequeue();
			return _running;
				
		}		
	} 
}
