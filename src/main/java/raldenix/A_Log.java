package raldenix;

import java.lang.reflect.Method;

/**
 * An aspect that logs entries and exits to the get() and put() methods
 */

public class A_Log implements AdviceIF
{

	/**
	 * Tag under which this aspect is grouped; its advice only prints and never changes the call.
	 */
	public String getAspectName() { return "LOG";}

	/**
	 * @param o Task Object
	 * @param m put()/get()
	 * @param args Object put into or got from buffer
	 * @return int 3, the call may proceed
	 */
	public int beforeAdvice(Object o, Method m, Object[] args)
	{
		// which method got executed?
		if (m.getName().equals("get")) {
			System.out.println("LOG GET : beforeAdvice()");
		}
		else if (m.getName().equals("put")) {
                   
                     System.out.println("LOG PUT : beforeAdvice()");
		}
		// Always RESUME, so logging never makes get() or put() yield.
		return AspectRepository.RESUME;
	}
	
	/**
	 * @param o BoundedBuffer Object
	 * @param m put()/get()
	 * @param args Object
	 * @param result Object 
	 * @return null
	 */
	public Object afterAdvice(Object o, Method m, Object[] args, Object result)
	{
  
		// which method got executed?
		if (m.getName().equals("get")) 
                {
                   System.out.println("LOG GET : afterAdvice(): " + result);
                   
		}
		else if (m.getName().equals("put")) 
                {
			// For put the logged value is the item passed in, since result carries nothing useful
			// there.
			System.out.println("LOG PUT : afterAdvice(): " + args[0]);
		}
		
		return null;
	}

	
}
