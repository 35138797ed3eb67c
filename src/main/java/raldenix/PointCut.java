package raldenix;

import java.lang.reflect.Method;

/*

  This class provides implementation of the PointCutIF interface.
  It defines two interfaces: one that originating thread can use to
  invoke an advice (beforeAdvice() and afterAdvice), and second interface
  used by Aspect Program so that it can associate a particular advice with
  this pointcut

*/

public class PointCut implements PointCutIF {

  AdviceIF _advice;
  String _name;

  public PointCut(String name){
     _name = name;
  }

  public String toString(){
    return _name;
  }

  /**
   * Holds only one advice. Adding another one replaces the previous one.
   */
  public void addAdvice(AdviceIF advice){
    _advice = advice;
    System.out.println("Advice added: ");
  }

  public void removeAdvice(){
     _advice = null;
  }

  /**
   * With no advice attached, the before and after calls do nothing.
   */
  public void beforeAdvice(Object View, Method method, Object[] args){
    if(_advice != null)
      _advice.beforeAdvice(View, method, args);
  }

  public void afterAdvice(Object View, Method method, Object[] args, Object res){
    if(_advice != null)
      _advice.afterAdvice(View, method, args, res);
  }

  public String getAspectName(){
     if(_advice == null)
       return null;
     else
       return _advice.getAspectName();
  }

  /**
   * Returns null while no advice is attached, even though _name is set. toString always returns
   * the name.
   */
  public String getPointCutName(){
    if(_advice == null)
       return null;
     else
       return _name;
  }

  public String getAdviceName(){
    if(_advice == null)
       return null;
     else
       return _advice.getClass().getName();
  }

}
