/*
 * Producer thread with the consumer's loop: it sleeps a random 100 to 6099 ms, waits out any
 * pause, then puts one string into the shared buffer, repeating until MyDemo reports stopped.
 */
package raldenix;

import java.util.Random;
import java.util.concurrent.CancellationException;

public class MyProducer extends Thread {
  private BoundedBufferIF _buf;
  private Random myRandom=null;

  MyProducer(BoundedBufferIF buf) {
    _buf = buf;
  }

  public void set_seed(int i){
    myRandom=new Random(i);
  }

  public void run(){
    int loop_counter=0;
    System.out.println(getName() + " is running.");

    while( !MyDemo.getStopped()  ){
      try{
        sleep((int)(myRandom.nextDouble()*6000+100));
        // Checked after the random sleep, so no call starts while paused.
        while(MyDemo.getPaused()) sleep(500);
      }catch(InterruptedException e){

      }

      if(!MyDemo.getStopped()){
        // Math.random()*20 lies in [0,20), so the cast yields a letter from A to T, giving items
        // PA through PT.
        String s = "P"+(char)(65+Math.random()*20);
        try{
          _buf.put(s);
        }catch(CancellationException e){ break; }  // stopped while waiting

        Thread.yield();
        if((++loop_counter)>10){
          Thread.yield();
          loop_counter=0;
        }
      }
    }
  }
}
