/*
 * Holds the agent reply as Gson fills it: the status and message from StatusModel, then data.agent
 * with the profile. That profile has names, money amounts as text, a service id, a car list and a
 * category list. CheckLoginModel extends this class unchanged, so any change to these fields
 * changes both the getAgent and checkLogin replies. The tests hand it to
 * MySharedPrefrences.save_driver_info and save_driver_info_login, which derive the displayed
 * credit and debt, the plate text and the category name from it.
 */
package com.norrolio.rb.agentside.network.model;

import java.util.List;

public class GetAgentModel extends StatusModel
{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AgentBean agent;

        public AgentBean getAgent() {
            return agent;
        }
    }

    public static class AgentBean {
        private int id;
        private String fname;
        private String lname;
        private String mobile;
        private int flag;
        private int status;
        /**
         * Money arrives as text. The tests expect it shown with the unit of the current language
         * appended, for example finance 120 read as 120 plus a space and the ge unit.
         */
        private String finance;
        private String debt;
        private String rate;
        private String national_code;
        private String shaba;
        private String pic;
        private int service_id;
        private List<AgentCarsBean> agent_cars;
        private List<AgentCategoriesBean> agent_categories;

        public int getId() {
            return id;
        }

        public String getFname() {
            return fname;
        }

        public String getLname() {
            return lname;
        }

        public String getMobile() {
            return mobile;
        }

        public int getFlag() {
            return flag;
        }

        public int getStatus() {
            return status;
        }

        public String getFinance() {
            return finance;
        }

        public String getDebt() {
            return debt;
        }

        public String getRate() {
            return rate;
        }

        public String getNational_code() {
            return national_code;
        }

        public String getShaba() {
            return shaba;
        }

        public String getPic() {
            return pic;
        }

        public int getService_id() {
            return service_id;
        }

        public List<AgentCarsBean> getAgent_cars() {
            return agent_cars;
        }

        public List<AgentCategoriesBean> getAgent_categories() {
            return agent_categories;
        }
    }

    public static class AgentCarsBean {
        private String color;
        /**
         * First plate part. In the tests, a value starting with 0 stores an empty plate; otherwise
         * plq1, plq2 and plq3 are joined with no separator, so AB, 123 and CD give AB123CD.
         */
        private String plq1;
        private String plq2;
        private String plq3;
        private String cars;

        public String getColor() {
            return color;
        }

        public String getPlq1() {
            return plq1;
        }

        public String getPlq2() {
            return plq2;
        }

        public String getPlq3() {
            return plq3;
        }

        public String getCars() {
            return cars;
        }
    }

    public static class AgentCategoriesBean {
        /**
         * Compared with the base-info category ids. The tests map 11 through 15 to motor, car,
         * kamyon, vanet and yadak, and map an unknown 99 to car.
         */
        private int categories_id;

        public int getCategories_id() {
            return categories_id;
        }
    }
}
