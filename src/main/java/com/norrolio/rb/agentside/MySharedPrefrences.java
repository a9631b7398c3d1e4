/*
 * Persists the driver app's state in one private SharedPreferences file through a lazily created
 * shared instance. Server reference data from saveInfo, the agent profile from save_driver_info or
 * save_driver_info_login, and the current order's points, customer and flags are written under key
 * strings set in the constructor. The getters read them back, with a fallback for each missing
 * key. List-like data is kept as a count key plus keys suffixed with an index, so readers loop up
 * to the stored count. All writes go through one Editor shared by every method, and they reach the
 * file when apply is called.
 */
package com.norrolio.rb.agentside;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.norrolio.rb.agentside.network.model.BaseInfoModel;
import com.norrolio.rb.agentside.network.model.CheckLoginModel;
import com.norrolio.rb.agentside.network.model.GetAgentModel;

import java.util.ArrayList;

public class MySharedPrefrences {
    //shared pref name and mode
    private final int SP_MODE;
    private final String SP_NAME;

    /**
     * Holds the single instance returned by getSharedPreffs; the suppression covers keeping an
     * object built from a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static MySharedPrefrences mySharedPrefrences;
    /**
     * Preferences file opened in the constructor; every getter reads from it.
     */
    private SharedPreferences pref;
    /**
     * One Editor created in the constructor and reused by every setter. Puts wait in it until the
     * next apply, so values put by one method without an apply are written together with whatever
     * the next apply flushes.
     */
    private SharedPreferences.Editor editor;

    /**
     * Key names, assigned once in the constructor. Keys for list entries (reason ids and titles,
     * country titles and ids, stop fields, destination coordinates and addresses) are prefixes
     * that get an index appended, e.g. COUNTRY_TITLE + 0 gives country_title0.
     */
    public final String
                DRIVER_ID,
                MOBILE, FIRST_NAME, LAST_NAME,
                IS_LOGIN,

                CANCEL_BEFORE_ACCEPT_ID,
                CANCEL_BEFORE_ACCEPT_TITLE_ARABIC,
                CANCEL_BEFORE_ACCEPT_TITLE_GORGI,
                CANCEL_BEFORE_ACCEPT_TITLE_ENGLISH,
                CANCEL_BEFORE_ACCEPT_TITLE_RUSSIA,
                
                CANCEL_AFTER_ACCEPT_ID, 
                CANCEL_AFTER_ACCEPT_TITLE_ARABIC,
                CANCEL_AFTER_ACCEPT_TITLE_GORGI,
                CANCEL_AFTER_ACCEPT_TITLE_ENGLISH,
                CANCEL_AFTER_ACCEPT_TITLE_RUSSIA,
            
                NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS, NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS, NUMBER_OF_COUNTRIES,
                MONEY_UNIT_ARABIC, MONEY_UNIT_GORGI, MONEY_UNIT_ENGLISH, MONEY_UNIT_RUSSIA,

                COUNTRY_TITLE, COUNTRY_ID, MOTOR_ID, MASHIN_SHAKHSI_ID, VANET_ID, KAMYON_ID, YADAK_ID,

                NUMBER_OF_STOPS, STOP_ID, STOP_CATEGORY, STOP_TITLE,

                COMPANY_PHONE,

                AUTHENTICATION_TOKEN,
                FIREBASE_TOKEN, SERVICE_ID, LOG_ID,
                NEW_ORDER_FLAG, DRIVER_CATEGORY_ID, APP_LANGUAGE,
                SERVICE_STATE, DRIVER_FLAG, CAN_GET_SERVICE, VEHICLE_NAME,
                VEHICLE_PELAK, DRIVER_SCORE, DRIVER_FINANCE, DRIVER_DEBT,
                DRIVER_CREDIT_CARD, DRIVER_NATIONAL_CODE,

                NUMBER_OF_DESTINATIONS,
                SERVICE_ORIGIN_LAT, SERVICE_ORIGIN_LONG, SERVICE_ORIGIN_ADDRESS,
                SERVICE_DESTINATION_LAT, SERVICE_DESTINATION_LONG, SERVICE_DESTINATION_ADDRESS,
                CUSTOMER_NAME, CUSTOMER_PHONE, SERVICE_PRICE, DRIVER_IMAGE_URL,
                SERVICE_DESCRIPTION, DESTINATION_PHONE, SERVICE_STOP, SERVICE_IS_ROUND, RETURN_STATE,

                ACCEPT_TIME;

    /**
     * Key for the first car's color, written by both driver-info savers and read by
     * get_driver_color.
     */
    private final String VEHICLE_COLOR;

    /**
     * Builds the instance on the first call and returns the same one afterwards; the context
     * passed on later calls is not used.
     */
    public static MySharedPrefrences getSharedPreffs(Context context) {
        if (mySharedPrefrences == null) {
            mySharedPrefrences = new MySharedPrefrences(context);
        }
        return mySharedPrefrences;
    }


    /**
     * A missing key reads as false.
     */
    public boolean isLogin () {
        if (pref.contains(IS_LOGIN)) {
            return pref.getBoolean(IS_LOGIN, false);
    }else {
            return false;
        }
    }

    public void set_isLogin (boolean isl) {
        // Written with putBoolean, matching the getBoolean read in isLogin.
        editor.putBoolean(IS_LOGIN, isl);
        editor.apply();
    }


    /**
     * Stores the reference data from a BaseInfoModel. Cancel reasons are split by option type into
     * two indexed lists with per-language titles; the money unit is stored per language; then come
     * countries, vehicle category ids found by title, and stops. Each list is numbered from 0 in
     * the order its items appear, and its count is stored so readers stop there. Entries above a
     * new, smaller count stay in the file, but no reader goes past the count.
     */
    public void saveInfo(BaseInfoModel baseInfoModel) {
        int i;
        int index;
        // option type 2: cancel reasons before accept
        for (i = 0, index = 0; i < baseInfoModel.getData().getOptions().size(); i++) {
            if (baseInfoModel.getData().getOptions().get(i).getType() == 2) {
                // index counts only matching options, so the stored keys are dense: options of
                // types 2, 3, 2 put ids at before_accept_cancel_reason_id0 and
                // before_accept_cancel_reason_id1, while i is 0 and 2.
                editor.putString(CANCEL_BEFORE_ACCEPT_ID + index, String.valueOf(baseInfoModel.getData().getOptions().get(i).getId()));
                editor.putString(CANCEL_BEFORE_ACCEPT_TITLE_ARABIC + index, baseInfoModel.getData().getOptions().get(i).getAr());
                editor.putString(CANCEL_BEFORE_ACCEPT_TITLE_RUSSIA + index, baseInfoModel.getData().getOptions().get(i).getRu());
                editor.putString(CANCEL_BEFORE_ACCEPT_TITLE_ENGLISH + index, baseInfoModel.getData().getOptions().get(i).getEn());
                editor.putString(CANCEL_BEFORE_ACCEPT_TITLE_GORGI + index, baseInfoModel.getData().getOptions().get(i).getGe());
                editor.apply();
                index ++;
            }
        }
        // Kept because the next loop resets index for the type-3 list; both counts are written
        // after the second loop.
        int beforeCount = index;

        // option type 3: cancel reasons after accept, type 4: money unit
        for (i = 0, index = 0; i < baseInfoModel.getData().getOptions().size(); i++) {
            if (baseInfoModel.getData().getOptions().get(i).getType() == 3) {
                editor.putString(CANCEL_AFTER_ACCEPT_ID + index, String.valueOf(baseInfoModel.getData().getOptions().get(i).getId()));
                editor.putString(CANCEL_AFTER_ACCEPT_TITLE_ARABIC + index, baseInfoModel.getData().getOptions().get(i).getAr());
                editor.putString(CANCEL_AFTER_ACCEPT_TITLE_RUSSIA + index, baseInfoModel.getData().getOptions().get(i).getRu());
                editor.putString(CANCEL_AFTER_ACCEPT_TITLE_ENGLISH + index, baseInfoModel.getData().getOptions().get(i).getEn());
                editor.putString(CANCEL_AFTER_ACCEPT_TITLE_GORGI + index, baseInfoModel.getData().getOptions().get(i).getGe());
                editor.apply();
                index ++;
            }
            // Unit keys carry no index, so if several type-4 options arrive, the last one in the
            // list wins.
            if (baseInfoModel.getData().getOptions().get(i).getType() == 4) {
                editor.putString(MONEY_UNIT_ARABIC, baseInfoModel.getData().getOptions().get(i).getAr());
                editor.putString(MONEY_UNIT_RUSSIA, baseInfoModel.getData().getOptions().get(i).getRu());
                editor.putString(MONEY_UNIT_ENGLISH, baseInfoModel.getData().getOptions().get(i).getEn());
                editor.putString(MONEY_UNIT_GORGI, baseInfoModel.getData().getOptions().get(i).getGe());
                editor.apply();
            }
        }

        // These two puts have no apply of their own; they are flushed by the apply after the
        // country count.
        editor.putInt(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS, beforeCount);
        editor.putInt(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS, index);


        editor.putInt(NUMBER_OF_COUNTRIES, baseInfoModel.getData().getCountries().size());
        editor.apply();

        // Countries are stored by their list position i, matching the NUMBER_OF_COUNTRIES count
        // put above.
        for (i = 0; i < baseInfoModel.getData().getCountries().size(); i++) {
            editor.putString(COUNTRY_TITLE + i, baseInfoModel.getData().getCountries().get(i).getTitle());
            editor.putString(COUNTRY_ID + i, String.valueOf(baseInfoModel.getData().getCountries().get(i).getId()));
            editor.apply();
        }

        // Each category id is picked by an exact title match. A title that is absent from this
        // response leaves any previously stored id in place, and the get_*_id getters fall back to
        // their fixed defaults only if nothing was ever stored.
        for (i = 0; i < baseInfoModel.getData().getCategories().size(); i++) {
            if (baseInfoModel.getData().getCategories().get(i).getTitle().equals("motor")) {
                editor.putString(MOTOR_ID, String.valueOf(baseInfoModel.getData().getCategories().get(i).getId()));
                editor.apply();
            }
            if (baseInfoModel.getData().getCategories().get(i).getTitle().equals("mashin_shakhsi")) {
                editor.putString(MASHIN_SHAKHSI_ID, String.valueOf(baseInfoModel.getData().getCategories().get(i).getId()));
                editor.apply();
            }
            if (baseInfoModel.getData().getCategories().get(i).getTitle().equals("vanet_sabok")) {
                editor.putString(VANET_ID, String.valueOf(baseInfoModel.getData().getCategories().get(i).getId()));
                editor.apply();
            }
            if (baseInfoModel.getData().getCategories().get(i).getTitle().equals("kamiyonet")) {
                editor.putString(KAMYON_ID, String.valueOf(baseInfoModel.getData().getCategories().get(i).getId()));
                editor.apply();
            }
            if (baseInfoModel.getData().getCategories().get(i).getTitle().equals("yadak_kesh")) {
                editor.putString(YADAK_ID, String.valueOf(baseInfoModel.getData().getCategories().get(i).getId()));
                editor.apply();
            }
        }

        // Stop count first, then the id, category id and title of each stop under the same index;
        // get_stop_id and get_stop_title read them back by that index.
        editor.putInt(NUMBER_OF_STOPS, baseInfoModel.getData().getStops_price().size());
        editor.apply();
        for (i = 0; i < baseInfoModel.getData().getStops_price().size(); i++) {
            editor.putString(STOP_ID + i, String.valueOf(baseInfoModel.getData().getStops_price().get(i).getId()));
            editor.putString(STOP_CATEGORY + i, String.valueOf(baseInfoModel.getData().getStops_price().get(i).getCategories_id()));
            editor.putString(STOP_TITLE + i, baseInfoModel.getData().getStops_price().get(i).getTitle());
            editor.apply();
        }
        // A fixed number is written on every call rather than taken from the model.
        editor.putString(COMPANY_PHONE, "+995500000000");
        editor.apply();
    }

    public String get_company_phone () {
        // Empty string until saveInfo has stored the phone.
        return pref.getString(COMPANY_PHONE, "");
    }

    public String auth_token () {
        return pref.getString(AUTHENTICATION_TOKEN, "");
    }

    public void set_auth_token (String token) {
        editor.putString(AUTHENTICATION_TOKEN, token);
        editor.apply();
    }

    /**
     * Token, log id and mobile are put together and made visible by a single apply.
     */
    public void set_login_info (String token, String log_id,String mobile) {
        editor.putString(AUTHENTICATION_TOKEN, token);
        editor.putString(LOG_ID, log_id);
        editor.putString(MOBILE, mobile);
        editor.apply();
    }

    public String get_log_id () {
        return pref.getString(LOG_ID, "");
    }

    public void set_token (String token) {
        // putString returns the same Editor, so the chained apply writes this change along with
        // anything still pending in the shared editor.
        editor.putString(FIREBASE_TOKEN, token).apply();
    }

    public String get_token () {
        return pref.getString(FIREBASE_TOKEN, "");
    }

    public void save_serviceid (String service_id) {
        editor.putString(SERVICE_ID, service_id).apply();
    }

    public String get_serviceid () {
        return pref.getString(SERVICE_ID, "");
    }

    /**
     * Returns the before-accept reason titles in the app's current language. It returns null when
     * saveInfo has never stored a count; a stored count of 0 gives an empty array.
     */
    public String[] get_before_reasons () {
        if (pref.contains(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS)) {
            String[] reasons = new String[pref.getInt(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS, 0)];
            // The language code is appended to the title prefix, then the index, so it must be one
            // of the ar, ge, en, ru suffixes saveInfo writes. With lang en and i 1, the key is
            // before_accept_cancel_reason_title_en1; any other code makes every entry an empty
            // string.
            String lang = MyApplication.getApplication().set_language();
            for (int i = 0; i < pref.getInt(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS, 0); i++) {
                reasons[i] = pref.getString("before_accept_cancel_reason_title_" + lang + i, "");
            }
            return reasons;
        }else {
            return null;
        }
    }

    /**
     * Same length and order as get_before_reasons, so position i in both arrays describes the same
     * option.
     */
    public String[] get_before_reason_id () {
        if (pref.contains(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS)) {
            String[] reasons = new String[pref.getInt(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS, 0)];
            for (int i = 0; i < pref.getInt(NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS, 0); i++) {
                reasons[i] = pref.getString(CANCEL_BEFORE_ACCEPT_ID + i, "");
            }
            return reasons;
        }else {
            return null;
        }
    }

    /**
     * Mirror of get_before_reasons for the after-accept list; the same language rule applies to
     * the key built below.
     */
    public String[] get_after_reasons () {
        if (pref.contains(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS)) {
            String[] reasons = new String[pref.getInt(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS, 0)];
            String lang = MyApplication.getApplication().set_language();
            for (int i = 0; i < pref.getInt(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS, 0); i++) {
                reasons[i] = pref.getString("after_accept_cancel_reason_title_" + lang + i, "");
            }
            return reasons;
        }else {
            return null;
        }
    }

    /**
     * Ids aligned by position with get_after_reasons, null under the same condition.
     */
    public String[] get_after_reason_id () {
        if (pref.contains(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS)) {
            String[] reasons = new String[pref.getInt(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS, 0)];
            for (int i = 0; i < pref.getInt(NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS, 0); i++) {
                reasons[i] = pref.getString(CANCEL_AFTER_ACCEPT_ID + i, "");
            }
            return reasons;
        }else {
            return null;
        }
    }

    /**
     * Clears the current order's flag, id, round-trip and stop entries in one apply; the return
     * state is removed in a second apply only when it is present.
     */
    public void remove_service () {
        editor.remove(NEW_ORDER_FLAG);
        editor.remove(SERVICE_ID);
        editor.remove(SERVICE_IS_ROUND);
        editor.remove(SERVICE_STOP);
        editor.apply();
        if (pref.contains(RETURN_STATE)) {
            editor.remove(RETURN_STATE);
            editor.apply();
        }
    }

    /**
     * Drops the destination count and the origin coordinates. The origin address and the indexed
     * destination entries remain. Afterwards get_destination_number reads 0, and
     * get_origin_location reads 0.0, 0.0.
     */
    public void remove_points () {
        editor.remove(NUMBER_OF_DESTINATIONS);
        editor.remove(SERVICE_ORIGIN_LAT);
        editor.remove(SERVICE_ORIGIN_LONG);
        editor.apply();
    }


    /**
     * Stores the agent profile from a GetAgentModel. Car data comes from element 0 of the agent's
     * car list and the category from element 0 of its category list, so both lists must be
     * non-empty. Numeric fields are stored as strings through String.valueOf.
     */
    public void save_driver_info (GetAgentModel getAgentModel) {
        editor.putString(FIRST_NAME, getAgentModel.getData().getAgent().getFname());
        editor.putString(LAST_NAME, getAgentModel.getData().getAgent().getLname());
        editor.putString(MOBILE, getAgentModel.getData().getAgent().getMobile());
        editor.putString(DRIVER_FLAG, String.valueOf(getAgentModel.getData().getAgent().getFlag()));
        editor.putString(CAN_GET_SERVICE, String.valueOf(getAgentModel.getData().getAgent().getStatus()));
        editor.putString(DRIVER_FINANCE, String.valueOf(getAgentModel.getData().getAgent().getFinance()));
        editor.putString(DRIVER_NATIONAL_CODE, String.valueOf(getAgentModel.getData().getAgent().getNational_code()));
        editor.putString(VEHICLE_COLOR, getAgentModel.getData().getAgent().getAgent_cars().get(0).getColor());
        editor.putString(DRIVER_CREDIT_CARD, String.valueOf(getAgentModel.getData().getAgent().getShaba()));
        editor.putString(DRIVER_IMAGE_URL, String.valueOf(getAgentModel.getData().getAgent().getPic()));
        editor.apply();

        // matches requires the whole string to fit the pattern, so only a first plate part of
        // exactly 0 stores an empty plate. Otherwise the three parts are joined with no separator,
        // e.g. 12, A and 345 give 12A345.
        if (getAgentModel.getData().getAgent().getAgent_cars().get(0).getPlq1().matches("0")) {
            editor.putString(VEHICLE_PELAK, "");
            editor.apply();
        } else {
            editor.putString(VEHICLE_PELAK, getAgentModel.getData().getAgent().getAgent_cars().get(0).getPlq1() +
                    getAgentModel.getData().getAgent().getAgent_cars().get(0).getPlq2() +
                    getAgentModel.getData().getAgent().getAgent_cars().get(0).getPlq3());
            editor.apply();
        }
                editor.putString(VEHICLE_NAME, getAgentModel.getData().getAgent().getAgent_cars().get(0).getCars());
        editor.putString(DRIVER_SCORE, String.valueOf(getAgentModel.getData().getAgent().getRate()));
        editor.putString(DRIVER_DEBT, String.valueOf(getAgentModel.getData().getAgent().getDebt()));
        editor.putString(DRIVER_ID, String.valueOf(getAgentModel.getData().getAgent().getId()));
        editor.putString(DRIVER_CATEGORY_ID, String.valueOf(getAgentModel.getData().getAgent().getAgent_categories().get(0).getCategories_id()));
        editor.apply();
    }

    /**
     * Parses the stored flag string as an int. A flag must already have been stored by a
     * driver-info saver or set_flag, because the empty default is not a number.
     */
    public int get_flag () {
        return Integer.parseInt(pref.getString(DRIVER_FLAG,""));
    }

    public void set_flag (String flag) {
        editor.putString(DRIVER_FLAG, flag);
        editor.apply();
    }

    /**
     * True only when the stored status string is exactly 1; a missing key or any other value gives
     * false.
     */
    public boolean can_get_service () {
        return pref.contains(CAN_GET_SERVICE) && pref.getString(CAN_GET_SERVICE, "").equals("1");
    }

    public String get_score () {
        return pref.getString(DRIVER_SCORE, "");
    }



    /**
     * Joins the stored finance, or 0 when it is missing, with a space and the money unit for the
     * current language, e.g. 150 and the unit_en value. An unknown language leaves the unit empty
     * but keeps the space.
     */
    public String get_credit () {
        String lang = MyApplication.getApplication().set_language();
        return pref.getString(DRIVER_FINANCE, "0") + " " + pref.getString("unit_" + lang, "");
    }

    /**
     * Same layout as get_credit, using the stored debt.
     */
    public String get_debt () {
        String lang = MyApplication.getApplication().set_language();
        return pref.getString(DRIVER_DEBT, "0") + " " + pref.getString("unit_" + lang, "");
    }

    public String get_unit () {
        String lang = MyApplication.getApplication().set_language();
        return pref.getString("unit_" + lang, "");
    }

    public String get_driver_name () {
        // user and name are used for each missing part on its own, so a stored first name with no
        // last name gives that name followed by name.
        return pref.getString(FIRST_NAME, "user") + " " + pref.getString(LAST_NAME, "name");
    }

    public String get_driver_phone () {
        return pref.getString(MOBILE, "+xx xxxx xx xx");
    }

    public String get_driver_image () {
        return pref.getString(DRIVER_IMAGE_URL, "");
    }

    public void set_creditcard_number (String creditcard_number) {
        editor.putString(DRIVER_CREDIT_CARD, creditcard_number);
        editor.apply();
    }

    public String get_creditcard_number () {
        return pref.getString(DRIVER_CREDIT_CARD, "");
    }

    public String get_idcard_number () {
        return pref.getString(DRIVER_NATIONAL_CODE, "");
    }

    public String get_car_model () {
        return pref.getString(VEHICLE_NAME, "");
    }

    public String get_car_pelak () {
        return pref.getString(VEHICLE_PELAK, "");
    }

    public String get_driver_color () {
        return pref.getString(VEHICLE_COLOR, "");
    }

    public String get_driver_category_id () {
        return pref.getString(DRIVER_CATEGORY_ID, "");
    }

    /**
     * Maps the driver's category id to a label by comparing it with the ids stored by saveInfo, in
     * the order motor, car, vanet, kamyon, yadak. The first equal one wins, and no match gives
     * car. When neither the driver's id nor the motor id is stored, both sides are empty strings,
     * so the result is motor.
     */
    public String get_driver_category () {
        if (pref.getString(DRIVER_CATEGORY_ID, "").equals(pref.getString(MOTOR_ID, ""))) {
            return "motor";
        }else if (pref.getString(DRIVER_CATEGORY_ID, "").equals(pref.getString(MASHIN_SHAKHSI_ID, ""))) {
            return "car";
        }else if (pref.getString(DRIVER_CATEGORY_ID, "").equals(pref.getString(VANET_ID, ""))) {
            return "vanet";
        }else if (pref.getString(DRIVER_CATEGORY_ID, "").equals(pref.getString(KAMYON_ID, ""))) {
            return "kamyon";
        }else if (pref.getString(DRIVER_CATEGORY_ID, "").equals(pref.getString(YADAK_ID, ""))) {
            return "yadak";
        }else {
            return "car";
        }
    }

    public void change_language (String lang) {
        editor.putString(APP_LANGUAGE, lang);
        editor.apply();
    }

    /**
     * Defaults to en when no language was stored.
     */
    public String get_language () {
        return pref.getString(APP_LANGUAGE, "en");
    }

    /**
     * One title per index up to the stored country count; the list is empty when saveInfo has not
     * run.
     */
    public ArrayList<String> get_countries_title () {
        ArrayList<String> countries = new ArrayList<>();
        for (int i = 0; i < pref.getInt(NUMBER_OF_COUNTRIES, 0); i++) {
            countries.add(pref.getString(COUNTRY_TITLE + i, ""));
        }
        return countries;
    }

    /**
     * These id getters return the stored category id, or a fixed default when saveInfo never
     * stored that title.
     */
    public String get_car_id () {
        return pref.getString(MASHIN_SHAKHSI_ID, "2");
    }

    public String get_motor_id () {
        return pref.getString(MOTOR_ID, "1");
    }

    public String get_kamyon_id () {
        return pref.getString(KAMYON_ID, "3");
    }

    public String get_vanet_id () {
        return pref.getString(VANET_ID, "4");
    }

    public String get_yadak_id () {
        return pref.getString(YADAK_ID, "5");
    }

    /**
     * Returns the id of the last stored country whose title appears, ignoring case, inside the
     * given title, so the argument may carry extra text: Republic of Georgia matches a stored
     * georgia. It returns an empty string when nothing matches, and a stored empty title matches
     * any argument.
     */
    public String get_country_id (String title) {
        String id_number = "";
        for (int i = 0; i < pref.getInt(NUMBER_OF_COUNTRIES, 0); i++) {
            if (title.toLowerCase().contains(pref.getString(COUNTRY_TITLE + i, "").toLowerCase())) {
                id_number = pref.getString(COUNTRY_ID + i, "");
            }
        }
        return id_number;
    }

    /**
     * The Long values are stored as given. get_origin_location decodes them with
     * Double.longBitsToDouble, so callers must pass the raw bits of each coordinate, as produced
     * by Double.doubleToLongBits.
     */
    public void save_service_origin (Long lat, Long lng, String address) {
        editor.putLong(SERVICE_ORIGIN_LAT, lat);
        editor.putLong(SERVICE_ORIGIN_LONG, lng);
        editor.putString(SERVICE_ORIGIN_ADDRESS, address);
        editor.apply();
    }

    /**
     * The index is appended to each key. The readers below use indices 1 to 3, so destinations are
     * expected at those indices.
     */
    public void save_service_destination (Long lat, Long lng, String address, int index) {
        editor.putLong(SERVICE_DESTINATION_LAT + index, lat);
        editor.putLong(SERVICE_DESTINATION_LONG + index, lng);
        editor.putString(SERVICE_DESTINATION_ADDRESS + index, address);
        editor.apply();
    }

    public void set_destination_number (int number) {
        // Read by get_destination_number and cleared by remove_points.
        editor.putInt(NUMBER_OF_DESTINATIONS, number);
        editor.apply();
    }

    public int get_destination_number () {
        return pref.getInt(NUMBER_OF_DESTINATIONS, 0);
    }

    // coordinates are stored as the raw bits of a double
    public LatLng get_origin_location () {
        // A missing key reads as 0, whose bits decode to 0.0, so an unset point comes back as
        // latitude 0 and longitude 0.
        Double lat = Double.longBitsToDouble(pref.getLong(SERVICE_ORIGIN_LAT, 0));
        Double lng = Double.longBitsToDouble(pref.getLong(SERVICE_ORIGIN_LONG, 0));
        return new LatLng(lat, lng);
    }

    /**
     * Reads destination index 1 as written by save_service_destination, decoded the same way as
     * the origin.
     */
    public LatLng get_destination1_location () {
        Double lat = Double.longBitsToDouble(pref.getLong(SERVICE_DESTINATION_LAT + "1", 0));
        Double lng = Double.longBitsToDouble(pref.getLong(SERVICE_DESTINATION_LONG + "1", 0));
        return new LatLng(lat, lng);
    }

    public LatLng get_destination2_location () {
        Double lat = Double.longBitsToDouble(pref.getLong(SERVICE_DESTINATION_LAT + "2", 0));
        Double lng = Double.longBitsToDouble(pref.getLong(SERVICE_DESTINATION_LONG + "2", 0));
        return new LatLng(lat, lng);
    }
    public LatLng get_destination3_location () {
        Double lat = Double.longBitsToDouble(pref.getLong(SERVICE_DESTINATION_LAT + "3", 0));
        Double lng = Double.longBitsToDouble(pref.getLong(SERVICE_DESTINATION_LONG + "3", 0));
        return new LatLng(lat, lng);
    }

    public String get_destination1_address () {
        return pref.getString(SERVICE_DESTINATION_ADDRESS + "1", "");
    }

    public String get_destination2_address () {
        return pref.getString(SERVICE_DESTINATION_ADDRESS + "2", "");
    }

    public String get_destination3_address () {
        return pref.getString(SERVICE_DESTINATION_ADDRESS + "3", "");
    }

    public void save_customer (String customer_name, String phone, String price) {
        // The price is kept as text and returned unchanged by get_service_price.
        editor.putString(CUSTOMER_NAME, customer_name);
        editor.putString(CUSTOMER_PHONE, phone);
        editor.putString(SERVICE_PRICE, price);
        editor.apply();
    }

    public String get_customer_phone () {
        return pref.getString(CUSTOMER_PHONE, "");
    }

    public String get_customer_name () {
        return pref.getString(CUSTOMER_NAME, "");
    }

    public void save_service_description (String serivce_description, String destination_phone) {
        editor.putString(SERVICE_DESCRIPTION, serivce_description);
        editor.putString(DESTINATION_PHONE, destination_phone);
        editor.apply();
    }

    public String get_service_description () {
        return pref.getString(SERVICE_DESCRIPTION, "");
    }

    public String get_service_price () {
        return pref.getString(SERVICE_PRICE, "");
    }

    public String get_destination_phone () {
        return pref.getString(DESTINATION_PHONE, "");
    }

    /**
     * Reads the same key as get_destination1_address.
     */
    public String get_destinion1_address () {
        return pref.getString(SERVICE_DESTINATION_ADDRESS + "1", "");
    }

    public void set_service_stop (String service_stop) {
        editor.putString(SERVICE_STOP, service_stop);
        editor.apply();
    }

    public String get_service_stop () {
        // Returns the text 0 min when no stop value was stored.
        return pref.getString(SERVICE_STOP, "0 min");
    }

    public void remove_new_order () {
        editor.remove(NEW_ORDER_FLAG);
        editor.apply();
    }

    public boolean check_new_order () {
        // Checks presence only, so any stored value, including 0, counts as a new order;
        // remove_new_order and remove_service clear it.
        return pref.contains(NEW_ORDER_FLAG);
    }

    public void set_timer_flag (boolean flag) {
        // This key is a literal rather than one of the key fields, so it is written and read only
        // here.
        editor.putBoolean("timer_flag", flag);
        editor.apply();
    }

    public boolean get_timer_flag () {
        return pref.getBoolean("timer_flag", false);
    }

    public String get_new_order_flage () {
        // Returns 0 when absent, the case check_new_order reports as no order.
        return pref.getString(NEW_ORDER_FLAG, "0");
    }

    public void set_new_order_flag (String flag) {
        editor.putString(NEW_ORDER_FLAG, flag);
        editor.apply();
    }

    public void set_round_trip (boolean trip) {
        editor.putBoolean(SERVICE_IS_ROUND, trip);
        editor.apply();
    }

    public boolean get_round_trip () {
        return pref.getBoolean(SERVICE_IS_ROUND, false);
    }

    public int get_stops_number () {
        // Count written by saveInfo. Valid positions for get_stop_id and get_stop_title run from 0
        // to this count minus one; past it they read 0 and an empty title.
        return pref.getInt(NUMBER_OF_STOPS, 0);
    }

    public String get_stop_id (int stop_pos) {
        return pref.getString(STOP_ID + stop_pos, "0");
    }

    public String get_stop_title (int stop_pos) {
        return pref.getString(STOP_TITLE + stop_pos, "");
    }

    /**
     * Stores the agent profile from a CheckLoginModel under the same keys as save_driver_info, so
     * whichever saver ran last decides what the getters return. It tests the first plate part with
     * equals, which for the plain text 0 gives the same result as matches. Element 0 of both the
     * car list and the category list must exist.
     */
    public void save_driver_info_login (CheckLoginModel checkLoginModel) {
        editor.putString(DRIVER_ID, String.valueOf(checkLoginModel.getData().getAgent().getId()));
        editor.putString(FIRST_NAME, checkLoginModel.getData().getAgent().getFname());
        editor.putString(LAST_NAME, checkLoginModel.getData().getAgent().getLname());
        editor.putString(MOBILE, checkLoginModel.getData().getAgent().getMobile());
        editor.putString(VEHICLE_COLOR, checkLoginModel.getData().getAgent().getAgent_cars().get(0).getColor());
        editor.putString(DRIVER_FLAG, String.valueOf(checkLoginModel.getData().getAgent().getFlag()));
        editor.putString(CAN_GET_SERVICE, String.valueOf(checkLoginModel.getData().getAgent().getStatus()));
        editor.putString(DRIVER_FINANCE, String.valueOf(checkLoginModel.getData().getAgent().getFinance()));
        editor.putString(DRIVER_NATIONAL_CODE, String.valueOf(checkLoginModel.getData().getAgent().getNational_code()));
        editor.putString(DRIVER_CREDIT_CARD, String.valueOf(checkLoginModel.getData().getAgent().getShaba()));
        editor.putString(DRIVER_IMAGE_URL, String.valueOf(checkLoginModel.getData().getAgent().getPic()));
        if (checkLoginModel.getData().getAgent().getAgent_cars().get(0).getPlq1().equals("0")) {
            editor.putString(VEHICLE_PELAK, "");
            editor.apply();
        }else {
            editor.putString(VEHICLE_PELAK, checkLoginModel.getData().getAgent().getAgent_cars().get(0).getPlq1()
                    + checkLoginModel.getData().getAgent().getAgent_cars().get(0).getPlq2()
                    + checkLoginModel.getData().getAgent().getAgent_cars().get(0).getPlq3());
            editor.apply();
        }
        editor.putString(VEHICLE_NAME, checkLoginModel.getData().getAgent().getAgent_cars().get(0).getCars());
        editor.putString(DRIVER_DEBT, String.valueOf(checkLoginModel.getData().getAgent().getDebt()));
        editor.putString(DRIVER_SCORE, String.valueOf(checkLoginModel.getData().getAgent().getRate()));
        editor.putString(DRIVER_CATEGORY_ID, String.valueOf(checkLoginModel.getData().getAgent().getAgent_categories().get(0).getCategories_id()));
        editor.apply();
    }

    public void set_service_state (String service_state) {
        editor.putString(SERVICE_STATE, service_state);
        editor.apply();
    }

    public void set_accept_time (Long time) {
        // Stored as a long; get_accept_time returns 0 until one is set.
        editor.putLong(ACCEPT_TIME, time);
        editor.apply();
    }

    public Long get_accept_time () {
        return pref.getLong(ACCEPT_TIME, 0);
    }

    /**
     * Assigns every key string, then opens the private file named by SP_NAME. It then creates the
     * single Editor that all setters share. Because the keys are instance fields set here, a key
     * name only exists once an instance has been built.
     */
    public MySharedPrefrences (Context context) {
        DRIVER_ID = "driver_id";
        MOBILE = "mobile";
        FIRST_NAME = "first_name";
        LAST_NAME = "last_name";
        IS_LOGIN = "is_login";

        CANCEL_BEFORE_ACCEPT_ID = "before_accept_cancel_reason_id";
        CANCEL_BEFORE_ACCEPT_TITLE_ARABIC = "before_accept_cancel_reason_title_ar";
        CANCEL_BEFORE_ACCEPT_TITLE_GORGI = "before_accept_cancel_reason_title_ge";
        CANCEL_BEFORE_ACCEPT_TITLE_ENGLISH = "before_accept_cancel_reason_title_en";
        CANCEL_BEFORE_ACCEPT_TITLE_RUSSIA = "before_accept_cancel_reason_title_ru";

        CANCEL_AFTER_ACCEPT_ID = "after_accept_cancel_reason_id";
        CANCEL_AFTER_ACCEPT_TITLE_ARABIC = "after_accept_cancel_reason_title_ar";
        CANCEL_AFTER_ACCEPT_TITLE_GORGI = "after_accept_cancel_reason_title_ge";
        CANCEL_AFTER_ACCEPT_TITLE_ENGLISH = "after_accept_cancel_reason_title_en";
        CANCEL_AFTER_ACCEPT_TITLE_RUSSIA = "after_accept_cancel_reason_title_ru";

        NUMBER_OF_CANCEL_BEFORE_ACCEPT_REASONS = "num_of_before_accept_cancel_reasons";
        NUMBER_OF_CANCEL_AFTER_ACCEPT_REASONS = "num_of_after_accept_cancel_reasons";
        NUMBER_OF_COUNTRIES = "num_of_country";
        MONEY_UNIT_ARABIC = "unit_ar";
        MONEY_UNIT_GORGI = "unit_ge";
        MONEY_UNIT_ENGLISH = "unit_en";
        MONEY_UNIT_RUSSIA = "unit_ru";

        COUNTRY_TITLE = "country_title";
        COUNTRY_ID = "country_id";
        MOTOR_ID = "motor_id";
        MASHIN_SHAKHSI_ID = "mashin_shakhsi_id";
        VANET_ID = "vanet_id";
        KAMYON_ID = "kamyon_id";
        YADAK_ID = "yadak_id";

        NUMBER_OF_STOPS = "stops_number";
        STOP_ID = "stop_id";
        STOP_CATEGORY = "stop_category";
        STOP_TITLE = "stop_title";

        COMPANY_PHONE = "company_phone";

        AUTHENTICATION_TOKEN = "token_auth";
        FIREBASE_TOKEN = "firebase_token";
        SERVICE_ID = "service_id";
        LOG_ID = "log_id";


        NEW_ORDER_FLAG = "new_order";
        DRIVER_CATEGORY_ID = "driver_category";
        APP_LANGUAGE = "app_language";
        SERVICE_STATE = "service_state";
        DRIVER_FLAG = "driver_flag";
        CAN_GET_SERVICE = "can_get_service";
        VEHICLE_NAME = "vehicle_name";
        VEHICLE_PELAK = "vehicle_pelak";
        DRIVER_SCORE = "driver_score";
        DRIVER_FINANCE = "driver_finance";
        DRIVER_DEBT = "driver_debt";

        DRIVER_CREDIT_CARD = "driver_credit_card";
        DRIVER_NATIONAL_CODE = "driver_national_code";

        NUMBER_OF_DESTINATIONS = "number_of_destinations";
        SERVICE_ORIGIN_LAT = "service_origin_lat";
        SERVICE_ORIGIN_LONG = "service_origin_lng";
        SERVICE_ORIGIN_ADDRESS = "service_origin_address";
        SERVICE_DESTINATION_LAT = "service_destination_lat";
        SERVICE_DESTINATION_LONG = "service_destination_lng";
        SERVICE_DESTINATION_ADDRESS = "service_destination_address";

        CUSTOMER_NAME = "customer_name";
        CUSTOMER_PHONE = "customer_phone";
        SERVICE_PRICE = "service_price";
        DRIVER_IMAGE_URL = "driver_image_url";
        SERVICE_DESCRIPTION = "service_description";
        DESTINATION_PHONE = "destination_phone";
        SERVICE_STOP = "service_stop";
        SERVICE_IS_ROUND = "service_is_round";
        RETURN_STATE = "return_state";
        ACCEPT_TIME = "accept_time";
        VEHICLE_COLOR = "vehicle_color";

        SP_MODE = Context.MODE_PRIVATE;
        SP_NAME = "DriverPref";
        pref = context.getSharedPreferences(SP_NAME, SP_MODE);
        editor = pref.edit();
    }
}
