package raldenix;

import java.lang.reflect.Method;

/**
 * The contract for any "Advice",
 * run before and after an advised method.
 */
 
public interface  AdviceIF
{
	public String getAspectName();
	/**
	 * The returned code decides the advised call; the advices here return 3 to proceed and 2 to
	 * yield.
	 */
	public int beforeAdvice(Object o, Method m, Object[] args);
	public Object afterAdvice(Object o, Method m, Object[] args, Object result);
	
}
