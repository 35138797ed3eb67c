package raldenix;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Keeps one pointcut per advised method name.
 */
public class Aspect implements AspectIF
{
	public Hashtable _pointcuts = new Hashtable();
	
	private String _name;
	
	public Aspect(String name)
	{
		_name = name;
	}
	
	public String toString()
	{
		return _name;
	}
	
	/**
	 * Advices for the same method name accumulate in a single pointcut.
	 */
	public void  addAdvice(String  method_name, AdviceIF advice)
	{
		// pointcuts are added lazily, i.e. 
		// only when first Advise becomes available

		if (!_pointcuts.containsKey(method_name))
		{
			_pointcuts.put(method_name, new PointCut(method_name));
			System.out.println("Pointcut added: "+method_name);
		}

		PointCut curr_pointcut = (PointCut)_pointcuts.get(method_name);

		curr_pointcut.addAdvice(advice);
	}
	
	/**
	 * Removes the whole pointcut, so every advice for that method goes at once.
	 */
	public void removeAdvice(String method_name)
	{
		if (_pointcuts.containsKey(method_name))
			_pointcuts.remove(method_name);
	}
	
	public void beforeAdvice(Object o, Method m, Object[] args)
	{
		// Matching is by method name only, so overloads share one pointcut. Methods without a
		// pointcut run unadvised.
		PointCut p;
		// which method called? is there a PointCut?
		if (_pointcuts.containsKey(m.getName()))
		{
			// get advice for this pointcut/method
			p = (PointCut)_pointcuts.get(m.getName());

			// exec the advices of this pointcut
			p.beforeAdvice(o, m, args);
		}

	}
	
	public void afterAdvice(Object o, Method m, Object[] args, Object result)
	{
		PointCut p;
		// which method called? is there a PointCut?
		if (_pointcuts.containsKey(m.getName()))
		{
			// get advice for this pointcut/method
			p = (PointCut)_pointcuts.get(m.getName());

			// exec the advices of this pointcut
			p.afterAdvice(o, m, args, result);
		}
	}
}
