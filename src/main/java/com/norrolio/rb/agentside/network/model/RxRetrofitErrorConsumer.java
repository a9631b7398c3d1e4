package com.norrolio.rb.agentside.network.model;

import androidx.annotation.StringRes;

import io.reactivex.functions.Consumer;

/**
 * Custom Rx Error Consumer with overridden implementation. It will provides customized error based
 * on the exception generated during network call.
 */
public abstract class RxRetrofitErrorConsumer implements Consumer<Throwable> {

  /**
   * Resolves the message id first and passes it along with the original throwable, so a subclass
   * can show the message and still inspect the cause.
   */
  @Override
  public void accept(Throwable throwable) {
    int errorMessage = RetrofitErrorHandler.getError(throwable);
    handleError(throwable, errorMessage);
  }

  public abstract void handleError(Throwable throwable, @StringRes int message);

}
