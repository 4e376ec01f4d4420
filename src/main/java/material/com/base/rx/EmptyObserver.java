package material.com.base.rx;

import b.a.b.b_2;
import b.a.j;

/**
 * Every callback is a no-op, so values, completion and errors are all discarded.
 */
public class EmptyObserver<T> implements j<T> {
  @Override
  public void e_() {

  }

  @Override
  public void a(b_2 d) {

  }

  @Override
  public void a_(T t) {

  }

  @Override
  public void a(Throwable e) {

  }
}
