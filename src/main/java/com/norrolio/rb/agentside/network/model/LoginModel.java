/*
 * Login reply: besides the inherited status and message, data carries a token_auth string and a
 * log_id, both kept as text.
 */
package com.norrolio.rb.agentside.network.model;

public class LoginModel extends StatusModel
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token_auth;
        private String log_id;

        public String getToken_auth() {
            return token_auth;
        }

        public String getLog_id() {
            return log_id;
        }
    }
}
