/*
 * Maps a throwable from a network call to a string resource id for a user-facing message. The
 * checks run in order: timeouts and interrupted IO, then connection failures, empty results and
 * illegal arguments. Anything else, including null, maps to server_error.
 */
package com.norrolio.rb.agentside.network.model;

import androidx.annotation.StringRes;

import com.norrolio.rb.agentside.R;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

public class RetrofitErrorHandler {

  @StringRes
  public static int getError(Throwable throwable) {
    // SocketTimeoutException extends InterruptedIOException, so socket timeouts also map to
    // time_out_error.
    if (throwable instanceof TimeoutException || throwable instanceof InterruptedIOException) {
      return R.string.time_out_error;
    } else if (throwable instanceof ConnectException) {
      return R.string.connection_error;
    } else if (throwable instanceof NoSuchElementException) {
      return R.string.single_no_item_emitted_error;
    } else if (throwable instanceof IllegalArgumentException) {
      return R.string.data_receive_error;
    } else {
      return R.string.server_error;
    }
  }
}
