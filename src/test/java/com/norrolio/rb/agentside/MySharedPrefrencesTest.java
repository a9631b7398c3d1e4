/*
 * Checks how MySharedPrefrences turns base-info and agent replies into stored values: reasons
 * split by option type, texts chosen by language, category names by id, country lookup by title,
 * plate joining, and exact storage of coordinates. Each test starts from the fresh prefs that
 * AppTestBase sets up.
 */
package com.norrolio.rb.agentside;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrolio.rb.agentside.network.model.CheckLoginModel;
import com.norrolio.rb.agentside.network.model.GetAgentModel;

import org.junit.Test;

public class MySharedPrefrencesTest extends AppTestBase {

    @Test
    public void saveInfoStoresReasonsAtCompactIndicesWithTheirCountsAndTheMoneyUnit() {
        // Before any save the reason list reads back as null, not as an empty array.
        assertNull(prefs.get_before_reasons());
        saveBaseInfo();
        // Ids come from the type 2 options in list order, skipping the type 3 and 4 entries around
        // them.
        assertArrayEquals(new String[]{"20", "21"}, prefs.get_before_reason_id());
        assertArrayEquals(new String[]{"30"}, prefs.get_after_reason_id());
        assertArrayEquals(new String[]{"far", "busy"}, prefs.get_before_reasons());
        assertEquals("GEL", prefs.get_unit());
        // The company phone is not part of BASE_INFO, yet it reads back after saving.
        assertEquals("+995500000000", prefs.get_company_phone());
        // One stops_price entry gives a count of 1, with its title at index 0.
        assertEquals(1, prefs.get_stops_number());
        assertEquals("5 min", prefs.get_stop_title(0));
    }

    @Test
    public void reasonsCreditAndUnitAreReadInTheStoredLanguage() {
        saveBaseInfo();
        prefs.save_driver_info(model(agent(0, 0, 12, "AB"), GetAgentModel.class));
        // The language changes after saving, so the per-language texts are chosen when read, not
        // when stored.
        prefs.change_language("ge");
        assertArrayEquals(new String[]{"შორს", "დაკავებული"}, prefs.get_before_reasons());
        assertArrayEquals(new String[]{"გვიან"}, prefs.get_after_reasons());
        // Credit is the agent's finance string, a space, then the unit in the current language;
        // debt follows the same rule.
        assertEquals("120 ლარი", prefs.get_credit());
        prefs.change_language("ru");
        assertEquals("15 лари", prefs.get_debt());
        // An unsupported code such as fr yields the en text.
        prefs.change_language("fr");
        assertEquals("GEL", prefs.get_unit());
    }

    @Test
    public void driverCategoryFollowsTheStoredIdsInOrderAndFallsBackToCar() {
        // With nothing saved, the category reads as motor.
        assertEquals("motor", prefs.get_driver_category());
        saveBaseInfo();
        // Names pair with ids by index. Id 99 is not among the base-info categories and reads as
        // car.
        String[] names = {"motor", "car", "kamyon", "vanet", "yadak", "car"};
        int[] ids = {11, 12, 13, 14, 15, 99};
        for (int i = 0; i < ids.length; i++) {
            prefs.save_driver_info(model(agent(0, 0, ids[i], "AB"), GetAgentModel.class));
            assertEquals(names[i], prefs.get_driver_category());
        }
        // The kamyon id is 13, the id the category test pairs with kamyon.
        assertEquals("13", prefs.get_kamyon_id());
    }

    @Test
    public void countryIdMatchesAStoredTitleContainedInTheGivenOne() {
        saveBaseInfo();
        // The lookup ignores case and only needs a stored title to appear inside the given text.
        // No match gives an empty string rather than null.
        assertEquals("1", prefs.get_country_id("Republic of GEORGIA"));
        assertEquals("2", prefs.get_country_id("armenia"));
        assertEquals("", prefs.get_country_id("Spain"));
    }

    @Test
    public void aPlateStartingWithZeroIsStoredEmptyOtherwiseItsPartsAreJoined() {
        // save_driver_info and save_driver_info_login apply the same plate rule.
        prefs.save_driver_info(model(agent(0, 0, 12, "0"), GetAgentModel.class));
        assertEquals("", prefs.get_car_pelak());
        prefs.save_driver_info_login(model(agent(0, 0, 12, "AB"), CheckLoginModel.class));
        assertEquals("AB123CD", prefs.get_car_pelak());
        // A later plate starting with 0 clears the previously joined value.
        prefs.save_driver_info_login(model(agent(0, 0, 12, "0"), CheckLoginModel.class));
        assertEquals("", prefs.get_car_pelak());
    }

    @Test
    public void coordinatesAreKeptExactlyAsRawLongBits() {
        double lat = 41.715123456789;
        double lng = -44.827198765432;
        // Coordinates go in as raw long bits and must come back bit for bit, which is why the
        // deltas below are 0.
        prefs.save_service_origin(Double.doubleToRawLongBits(lat), Double.doubleToRawLongBits(lng), "Origin");
        // Arguments are swapped relative to the origin, so mixing up the origin and destination 3
        // storage would fail.
        prefs.save_service_destination(Double.doubleToRawLongBits(lng), Double.doubleToRawLongBits(lat), "Stop 3", 3);
        assertEquals(lat, prefs.get_origin_location().latitude, 0);
        assertEquals(lng, prefs.get_origin_location().longitude, 0);
        assertEquals(lng, prefs.get_destination3_location().latitude, 0);
        // After remove_points the origin reads back as 0.
        prefs.remove_points();
        assertEquals(0, prefs.get_origin_location().latitude, 0);
    }
}
