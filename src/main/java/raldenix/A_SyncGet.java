package raldenix;

import java.lang.reflect.Method;

/**
 * An aspect that makes get() yield while the buffer is empty.
 */

public class A_SyncGet implements AdviceIF
{

	// 3: proceed, 2: yield
	public int beforeAdvice(Object o, Method m, Object[] args)
	{
		BoundedBuffer bb = (BoundedBuffer)o;
		// Proceeds only with at least one item, so get() never runs on an empty buffer.
		if (bb.getCnt() > 0) return AspectRepository.RESUME;
		else return AspectRepository.BLOCK;
	}
	
	public Object afterAdvice(Object o, Method m, Object[] args, Object result)
	{
		return null;
	}
	
	public String getAspectName() { return "SYNC"; }

}
