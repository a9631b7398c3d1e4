/*
 * Version-check reply: the inherited status and message, plus a data object holding a single link
 * string.
 */
package com.norrolio.rb.agentside.network.model;

public class CheckVersion extends StatusModel
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
