/*
 * Checks which message resource RxRetrofitErrorConsumer.accept chooses for each error type. An
 * anonymous subclass overrides handleError to capture the id it is given.
 */
package com.norrolio.rb.agentside.network.model;

import static org.junit.Assert.assertEquals;

import com.norrolio.rb.agentside.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class RxRetrofitErrorConsumerTest {

    private static int messageFor(Throwable error) {
        // Lets the anonymous subclass pass the id out; it stays 0 if handleError is never called.
        int[] message = new int[1];
        new RxRetrofitErrorConsumer() {
            @Override
            public void handleError(Throwable throwable, int id) {
                message[0] = id;
            }
        }.accept(error);
        return message[0];
    }

    @Test
    public void eachErrorKindGivesItsMessage() {
        assertEquals(R.string.time_out_error, messageFor(new TimeoutException()));
        assertEquals(R.string.time_out_error, messageFor(new SocketTimeoutException()));
        assertEquals(R.string.connection_error, messageFor(new ConnectException()));
        assertEquals(R.string.single_no_item_emitted_error, messageFor(new NoSuchElementException()));
        assertEquals(R.string.data_receive_error, messageFor(new IllegalArgumentException()));
        // SocketTimeoutException and ConnectException are IOExceptions too, so they must be
        // matched before a plain IOException falls through to server_error.
        assertEquals(R.string.server_error, messageFor(new IOException()));
    }
}
