/*
 * Base reply fields: a success flag, false when absent, and a message.
 */
package com.norrolio.rb.agentside.network.model;

public class StatusModel
{
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
