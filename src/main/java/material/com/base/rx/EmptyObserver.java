/*
 * Implements all four RxJava Observer callbacks as no-ops, so subscribing with it discards every
 * value, completion signal, error and disposable.
 */
package material.com.base.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EmptyObserver<T> implements Observer<T> {
  @Override
  public void onComplete() {

  }

  @Override
  public void onSubscribe(Disposable d) {

  }

  @Override
  public void onNext(T t) {

  }

  @Override
  public void onError(Throwable e) {

  }
}
