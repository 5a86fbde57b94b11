/*
 * Drives DataParser with hand-built JSON replies and reads the results back from DataManager. It
 * checks four things: how trail pages are split by trail_type and merged by offset, the status and
 * message rules of trail and weather replies, the ads main list, per-trail map and interval, and
 * the screen names. parseTrailList and parseWeather return "success" or a message, and the tests
 * check that string as well as the stored data.
 */
package com.quateria.app.datacontrollers;

import static org.junit.Assert.assertEquals;

import com.quateria.app.AppTestRunner;
import com.quateria.app.wrapper.BannerWrapper;
import com.quateria.app.wrapper.TrailsWrapper;
import com.quateria.app.wrapper.WeatherWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The parsing rules the home screen's jobs rest on, on JSON built here. */
@RunWith(AppTestRunner.class)
public class DataParserTest {
	private final DataParser parser = new DataParser(RuntimeEnvironment.getApplication());
	/**
	 * Every assertion reads from this instance, so the parser must write into the same object that
	 * getInstance returns.
	 */
	private final DataManager data = DataManager.getInstance();

	/** A page of trails given as "id:type:distance" items. */
	private static String page(String... trails) {
		StringBuilder json = new StringBuilder("{\"status\":\"1\",\"data\":[");
		for (String t : trails) {
			// Each item needs exactly three colon-separated fields. Fewer fields throw
			// ArrayIndexOutOfBoundsException at the format, and extra fields are dropped.
			String[] f = t.split(":");
			json.append(String.format("{\"id\":\"%s\",\"trail_type\":\"%s\",\"distance\":\"%s\"},", f[0], f[1], f[2]));
		}
		// Every item ends with a comma, and the replace drops the last one. page("1:H:5.5") gives
		// {"status":"1","data":[{"id":"1","trail_type":"H","distance":"5.5"}]}, and page() gives
		// "data":[].
		return json.append("]}").toString().replace(",]", "]");
	}

	private List<String> ids(String type) {
		List<String> ids = new ArrayList<>();
		for (TrailsWrapper t : data.getTrailListMap().get(type))
			ids.add(t.getId());
		return ids;
	}

	@Test
	public void trailPagesSplitByTypeAndAppendOrReplaceByOffsetAndSearch() {
		// The type is matched without case, so "h" joins "H" in HIKE, and items keep their page
		// order within a type.
		assertEquals("success", parser.parseTrailList(page("1:H:5.5", "2:M:7", "3:h:9"), false));
		assertEquals(List.of("1", "3"), ids(Constants.HIKE));
		assertEquals(List.of("2"), ids(Constants.MOUNTAIN));
		assertEquals(5.5, data.getTrailListMap().get(Constants.HIKE).get(0).getDistance(), 0);
		// The offset grows by each page's item count: 3 here, then 4 after the one-item page, and
		// it stays 4 after the empty page.
		assertEquals(3, data.getOffset());
		assertEquals("success", parser.parseTrailList(page("4:H:1"), false));
		assertEquals(List.of("1", "3", "4"), ids(Constants.HIKE));
		assertEquals(4, data.getOffset());
		assertEquals("success", parser.parseTrailList(page(), false));
		assertEquals(4, data.getOffset());
		// With the offset back at 0, the next page replaces the lists. MOUNTAIN ends up empty even
		// though this page has no M item.
		data.setOffset(0);
		assertEquals("success", parser.parseTrailList(page("5:H:1"), false));
		assertEquals(List.of("5"), ids(Constants.HIKE));
		assertEquals(List.of(), ids(Constants.MOUNTAIN));
		data.setOffset(0);
		// With the second argument true and offset 0, HIKE keeps "5" from before, while MOUNTAIN
		// holds the page's "6".
		assertEquals("success", parser.parseTrailList(page("6:M:1"), true));
		assertEquals(List.of("5"), ids(Constants.HIKE));
		assertEquals(List.of("6"), ids(Constants.MOUNTAIN));
	}

	@Test
	public void trailReplyStatusMessageAndBadNumber() {
		assertEquals("No trail_type", parser.parseTrailList("{\"status\":\"0\",\"message\":\"No trail_type\"}", false));
		// A reply with no status gives the fixed "Your request failed", whatever its message says,
		// and so does text that is not JSON. A status of "0" returns the message as it is.
		assertEquals("Your request failed", parser.parseTrailList("{\"message\":\"Unknown trail\"}", false));
		assertEquals("Your request failed", parser.parseTrailList("not json", false));
		parser.parseTrailList(page("1:H:5"), false);
		// A distance that is not a number fails the whole page, and the HIKE list from before is
		// left unchanged.
		assertEquals("Your request failed", parser.parseTrailList(page("2:H:far"), false));
		assertEquals(List.of("1"), ids(Constants.HIKE));
	}

	private static String banner(String name, String viewType) {
		return String.format("{\"name\":\"%s\",\"view_type\":\"%s\",\"is_white\":\"1\",\"image\":\"b.png\","
				+ "\"image_1\":\"f.png\",\"image_2\":\"l.png\",\"title_2\":\"L\",\"description_2\":\"dl\","
				+ "\"image_3\":\"r.png\",\"title_3\":\"R\",\"description_3\":\"dr\",\"website\":\"w\"}", name, viewType);
	}

	@Test
	public void adsFillMainListPerTrailMapAndInterval() {
		// The trail array holds one entry with trail_id 101 and one with no trail_id. Only the
		// first reaches the ads map, so the map's size is 1.
		parser.parseAdJson("{\"data\":{\"interval\":\"5\",\"main\":[" + banner("A", "1") + "," + banner("B", "3") + "],"
				+ "\"trail\":[{\"trail_id\":\"101\",\"image\":[" + banner("C", "2") + "]},{\"image\":[" + banner("D", "1") + "]}]}}");
		// The interval arrives as the string "5" and is read as the int 5.
		assertEquals(5, data.getInterval());
		ArrayList<BannerWrapper> main = data.getAdsMainList();
		assertEquals(2, main.size());
		BannerWrapper b = main.get(1);
		assertEquals(List.of("B", "3", "1", "b.png", "f.png", "w"),
				List.of(b.getName(), b.getViewType(), b.getIs_white(), b.getBannerImage(), b.getFullImage(), b.getWebsite()));
		assertEquals(List.of("l.png", "L", "dl", "r.png", "R", "dr"), List.of(b.getLeftImage(), b.getLeftTitle(),
				b.getLeftDercription(), b.getRightImage(), b.getRightTitle(), b.getRightDescription()));
		assertEquals(1, data.getAdsMap().size());
		assertEquals("C", data.getAdsMap().get("101").get(0).getName());
		// A reply with no main array keeps the main list, while an empty trail array clears the
		// map.
		parser.parseAdJson("{\"data\":{\"trail\":[]}}");
		assertEquals(2, data.getAdsMainList().size());
		assertEquals(0, data.getAdsMap().size());
	}

	@Test
	public void screensAreReplacedOnlyByAReplyWithData() {
		parser.parseScreens("{\"data\":{\"main_screen\":\"m\",\"local_info_screen\":\"l\",\"weather_screen\":\"w\","
				+ "\"equipment_screen\":\"e\",\"menu_screen\":\"u\"}}");
		// A reply with no data object is ignored, so the first call's values are still there.
		parser.parseScreens("{\"status\":\"0\"}");
		assertEquals("m", data.getScreenWrapper().getMain_screen());
		assertEquals("l", data.getScreenWrapper().getLocal_info_screen());
		assertEquals("w", data.getScreenWrapper().getWeather_screen());
		assertEquals("e", data.getScreenWrapper().getEquipment_screen());
		assertEquals("u", data.getScreenWrapper().getMenu_screen());
	}

	@Test
	public void weatherStatusForecastAndRainChance() {
		// The time is in Unix seconds. The expected date multiplies it by 1000 for Date and
		// formats it in the default locale and time zone.
		long time = 1500000000L;
		assertEquals("success", parser.parseWeather("{\"status\":\"1\",\"weather\":{\"temp\":\"21\",\"forecast\":[{\"high\":\"25\","
				+ "\"low\":\"12\",\"text\":\"Sunny\",\"precipProbability\":\"0.374\",\"windSpeed\":\"3\",\"time\":\"" + time + "\"}]}}"));
		assertEquals("21", data.getCurrentWeather());
		WeatherWrapper day = data.getWeatherWrapperList().get(0);
		// precipProbability 0.374 appears as the whole percent "37%".
		assertEquals(List.of("25", "12", "Sunny", "37%", "3"),
				List.of(day.getTempMax(), day.getTempMin(), day.getDescription(), day.getRainingPossibility(), day.getWindSpeed()));
		assertEquals(new SimpleDateFormat("dd MMM, yyyy").format(new Date(time * 1000)), day.getTime());
		assertEquals("No place", parser.parseWeather("{\"status\":\"0\",\"message\":\"No place\"}"));
		assertEquals("Your request failed", parser.parseWeather("{\"message\":\"No place\"}"));
		// Status 1 with no forecast array still fails, and the list keeps the one day parsed
		// above.
		assertEquals("Your request failed", parser.parseWeather("{\"status\":\"1\",\"weather\":{\"temp\":\"9\"}}"));
		assertEquals(1, data.getWeatherWrapperList().size());
	}
}
