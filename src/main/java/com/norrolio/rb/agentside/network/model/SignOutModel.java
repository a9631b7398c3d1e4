/*
 * Response body for signOut, holding the server's status flag.
 */
package com.norrolio.rb.agentside.network.model;

public class SignOutModel
{
   private Boolean status;

    public Boolean getStatus() {
        return status;
    }
}
