package com.melrara.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the home page's weather servers (standin/weather.json: the cities, and the city of
 * each address). /cityjson, the address lookup, answers "var returnCitySN = {cip, cid, cname};"
 * for the address that asks. /command/hefS6WeatherNow.do and /command/hefS6AirNow.do take appId,
 * location (an address, a city id or a city name) and sign (the MD5 of the values in the order of
 * their keys, followed by the MD5 key) and answer that city's weather or air in
 * {"data":{"HeWeather6":[...]}}; a bad signature or an unknown place gets its status alone.
 */
public class WeatherEndpoint implements StandInServer.Endpoint {

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(StandInServer.data("weather.json"), StandardCharsets.UTF_8));
            if (request.path.equals("/cityjson")) {
                JSONObject city = city(data, request.address);
                JSONObject reply = new JSONObject().put("cip", request.address)
                        .put("cid", city == null ? "" : city.getString("cid"))
                        .put("cname", city == null ? "" : city.getString("location"));
                request.reply(200, "text/javascript; charset=utf-8",
                        ("var returnCitySN = " + reply + ";").getBytes(StandardCharsets.UTF_8));
                return true;
            }
            EnvelopeCodec codec = EnvelopeCodec.app();
            Map<String, String> query = codec.form(String.valueOf(request.query).getBytes(StandardCharsets.UTF_8));
            JSONObject city = codec.signed(query) ? city(data, query.get("location")) : null;
            JSONObject place = new JSONObject().put("status", city == null ? "unknown location" : "ok");
            if (city != null && request.path.endsWith("AirNow.do")) {
                place.put("air_now_city", new JSONObject().put("aqi", city.get("aqi")).put("qlty", city.get("qlty")));
            } else if (city != null) {
                place.put("now", new JSONObject().put("tmp", city.get("tmp")).put("cond_txt", city.get("cond_txt")))
                        .put("basic", new JSONObject().put("location", city.get("location")).put("cid", city.get("cid")));
            }
            request.replyJson(new JSONObject().put("data",
                    new JSONObject().put("HeWeather6", new JSONArray().put(place))).toString());
        } catch (JSONException | GeneralSecurityException e) {
            throw new IOException(e);
        }
        return true;
    }

    /** The city of an address, a city id or a city name, with its id as "cid"; null if none. */
    private static JSONObject city(JSONObject data, String location) throws JSONException {
        String id = data.getJSONObject("addresses").optString(location, location);
        JSONObject cities = data.getJSONObject("cities");
        for (Iterator<String> ids = cities.keys(); ids.hasNext(); ) {
            String cid = ids.next();
            JSONObject city = cities.getJSONObject(cid);
            if (cid.equals(id) || city.getString("location").equals(location)) {
                return city.put("cid", cid);
            }
        }
        return null;
    }
}
