/*
 * Holds the service reply: data has the service, made of an ordered address list, a step id and a
 * price, and the customer's names and mobile. The test helper service() builds replies with one
 * type 1 origin first, followed by numbered type 2 destinations in list order.
 */
package com.norrolio.rb.agentside.network.model;

import java.util.List;

public class GetServiceModel extends StatusModel
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ServiceBean service;
        private CustomerBean customer;

        public ServiceBean getService() {
            return service;
        }

        public CustomerBean getCustomer() {
            return customer;
        }
    }

    public static class ServiceBean {
        /**
         * Origin and destinations share this list and are told apart by each entry's type field.
         */
        private List<ServiceAddressBean> service_address;
        private int steps_id;
        /**
         * A string, like the other money fields, so this model does no numeric parsing.
         */
        private String price;

        public List<ServiceAddressBean> getService_address() {
            return service_address;
        }

        public int getSteps_id() {
            return steps_id;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * Type 1: the origin, 2: a destination. Coordinates come as text.
     */
    public static class ServiceAddressBean {
        private int type;
        /**
         * Text such as "41.7151" in the test replies, so any reader has to parse it into a number.
         */
        private String lat;
        private String lng;
        private String address;
        private String des;
        private String mobile;

        public int getType() {
            return type;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getAddress() {
            return address;
        }

        public String getDes() {
            return des;
        }

        public String getMobile() {
            return mobile;
        }
    }

    public static class CustomerBean {
        private String fname;
        private String lname;
        private String mobile;

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
