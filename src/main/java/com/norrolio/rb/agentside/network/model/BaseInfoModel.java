/*
 * Holds the base-info reply as Gson fills it: the status and message inherited from StatusModel,
 * plus a data object with four lists. Those lists are options, countries, categories and stop
 * prices. Field names must match the JSON keys exactly, since no annotations rename them. The
 * tests pass a parsed instance to MySharedPrefrences.saveInfo, which builds the stored reasons,
 * money unit, category names and country ids from these lists.
 */
package com.norrolio.rb.agentside.network.model;

import java.util.List;

public class BaseInfoModel extends StatusModel
{
    /**
     * Null when the reply has no data key, because Gson leaves absent fields at their defaults.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * All option kinds share one list, so readers must split it by type. In the test data the
         * type 2 ids 20 and 21 become the before-reasons even though other types sit between them.
         */
        private List<OptionsBean> options;
        private List<TitleBean> countries;
        private List<TitleBean> categories;
        /**
         * The JSON key is stops_price, so renaming this field would leave it null after parsing.
         */
        private List<StopsPriceBean> stops_price;

        public List<OptionsBean> getOptions() {
            return options;
        }

        public List<TitleBean> getCountries() {
            return countries;
        }

        public List<TitleBean> getCategories() {
            return categories;
        }

        public List<StopsPriceBean> getStops_price() {
            return stops_price;
        }
    }

    /**
     * Type 2: a cancel reason before accepting, 3: after accepting, 4: the money unit.
     */
    public static class OptionsBean {
        private int type;
        private int id;
        /**
         * One text per language. The tests expect the one for the stored language, and the en text
         * when the code is fr.
         */
        private String ar;
        private String ru;
        private String en;
        private String ge;

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getAr() {
            return ar;
        }

        public String getRu() {
            return ru;
        }

        public String getEn() {
            return en;
        }

        public String getGe() {
            return ge;
        }
    }

    /**
     * A country or a vehicle category.
     */
    public static class TitleBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class StopsPriceBean {
        private int id;
        /**
         * Points at a categories id, for example 12 in the test data.
         */
        private int categories_id;
        private String title;

        public int getId() {
            return id;
        }

        public int getCategories_id() {
            return categories_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
