package raldenix;

/*


Demonstration Driver program, it creates producer, consumer threads

when it starts and stops all of these threads

*/
public class MyDemo extends Thread{

  private BoundedBufferIF myBuf;
  /**
   * These are read when the class loads. The constructor reads them again so a newly configured
   * count takes effect.
   */
  static int maxProducer = RaldeNixApp.getMyProducerCnt();
  static int maxConsumer = RaldeNixApp.getMyConsumerCnt();
  private static volatile boolean paused = false;
  private static volatile boolean stopped= true;
  private static MyProducer prod[] = null;
  private static MyConsumer cons[] = null;

  MyDemo(){
    myBuf = RaldeNixApp.getMyBufferProxy();

    maxProducer = RaldeNixApp.getMyProducerCnt();
    maxConsumer = RaldeNixApp.getMyConsumerCnt();

    // The arrays are sized here but filled in run(). Until then every slot is null.
    prod = new MyProducer[maxProducer];
    cons = new MyConsumer[maxConsumer];

  }

  public void run(){

    int i;
    for(i=0; i<maxProducer; i++){
      prod[i]=new MyProducer(myBuf);
      prod[i].setName("producer "+i);
      prod[i].set_seed(i);
    }

    for(i=0; i<maxConsumer;i++){
      cons[i]=new MyConsumer(myBuf);
      cons[i].setName("consumer "+i);
      // Consumer seeds continue after the producer seeds, so no two threads share a sequence. With
      // 80 producers, consumers use seeds 80 to 159.
      cons[i].set_seed(maxProducer+i);
    }

    for(i=0; i<maxProducer; i++)
      prod[i].start();

    for(i=0; i<maxConsumer; i++)
      cons[i].start();




  }

  public static void setPaused(boolean b){  paused = b; }

  /**
   * Stopping interrupts every thread, in its sleep or in the repository's queues, and blocks the
   * caller until they end. This needs run() to have filled the arrays.
   */
  public static void setStopped(boolean b){
    stopped = b;
    int i;
    if(stopped){
      for(i=0; i<maxProducer; i++)
        prod[i].interrupt();
      for(i=0; i<maxConsumer; i++)
        cons[i].interrupt();

      for(i=0; i<maxProducer; i++)
        try{
            prod[i].join();
        }catch(InterruptedException e){}

      for(i=0; i<maxConsumer; i++)
        try{
          cons[i].join();
        }catch(InterruptedException e){}

    }
  }

  public static boolean getPaused(){ return paused; }
  public static boolean getStopped(){ return stopped; }

}
