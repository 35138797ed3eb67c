package raldenix;

import java.lang.reflect.Method;

/**
 * An aspect that makes put() yield while the buffer is full.
 */

public class A_SyncPut implements AdviceIF
{

	// 3: proceed, 2: yield
	public int beforeAdvice(Object o, Method m, Object[] args)
	{
		BoundedBuffer bb = (BoundedBuffer)o;
		// Proceeds only while a slot is free; with count equal to size, put() yields.
		if (bb.getCnt() < bb.getSize()) return AspectRepository.RESUME;
		else return AspectRepository.BLOCK;
	}
	
	public Object afterAdvice(Object o, Method m, Object[] args, Object result)
	{
		return null;
	}
	
	public String getAspectName()
	{
		return "SYNC";
	}

}
