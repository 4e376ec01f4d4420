/*
 * Measures frame rate. It reposts itself to the Choreographer on every frame and turns the gap
 * between consecutive frame timestamps into fps. The first callback only records a timestamp. The
 * timestamps are static, so all instances share them.
 */
package com.oz.screencapture.support;

import android.view.Choreographer;

public class FpsMonitor implements Choreographer.FrameCallback {


  private static FpsMonitor instance;
  private static long lastFrameNanos = 0;
  private static long currentFrameNanos = 0;
  private int fps;
  private static  long sampleWindowNanos = 10000l;

  public void start(){
    Choreographer choreographer = Choreographer.getInstance();
    choreographer.postFrameCallback(getInstance());
  }
  public  static  FpsMonitor getInstance(){
    if(instance==null){
      instance=new FpsMonitor();
    }
    return instance;
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    if (lastFrameNanos==0) {
      lastFrameNanos = frameTimeNanos;
      Choreographer.getInstance().postFrameCallback(this);
      return;
    }
    currentFrameNanos = frameTimeNanos;
    // The long division yields whole milliseconds before the float conversion. For example,
    // 16,666,667 ns gives 16 ms, so fps is 1000 / 16 truncated to 62. A gap under 1 ms gives 0,
    // and fps keeps its previous value.
    float frameIntervalMs = (currentFrameNanos - lastFrameNanos) / 1000000;
    if (frameIntervalMs > 0) {
      fps=0;

      fps = (int) (1000 / frameIntervalMs);



    }
    lastFrameNanos = currentFrameNanos;
    Choreographer.getInstance().removeFrameCallback(this);
    Choreographer.getInstance().postFrameCallback(this);
  }

}
