/*
 * Payment-history reply: data holds a list of payments, each with a finance amount, a flag, a
 * price and a creation time. Amounts and time are all kept as strings.
 */
package com.norrolio.rb.agentside.network.model;

import java.util.List;

public class PaymentListModel extends StatusModel
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PaymentsBean> payments;

        public List<PaymentsBean> getPayments() {
            return payments;
        }
    }

    public static class PaymentsBean {
        private String finance;
        private int flag;
        private String price;
        /**
         * The raw string from the server; no date parsing happens in this model.
         */
        private String created_at;

        public String getFinance() {
            return finance;
        }

        public int getFlag() {
            return flag;
        }

        public String getPrice() {
            return price;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
