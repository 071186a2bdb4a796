package com.melrara.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the event-level configuration (pid 06001001 in the envelope, on /alps/fcompb.pgs):
 * to a RequestBean {1: version} older than the data file's version it answers the whole
 * configuration, Commands {1: all "1", 2: version, 3: Command {1: eventId, 2: level, 3:
 * availableTime}}; to a current one, no change (all "0"). Data: standin/event_config.json.
 */
public class EventConfig implements StandInServer.Endpoint {
    static final int PID = 6001001;

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        byte[] reply = EventCollector.answer(request.body, PID, data -> {
            try {
                JSONObject config = new JSONObject(new String(StandInServer.data("event_config.json"), StandardCharsets.UTF_8));
                String version = config.getString("version");
                String known = EnvelopeCodec.string(EnvelopeCodec.fields(data), 1);
                if (!known.isEmpty() && Integer.parseInt(known) >= Integer.parseInt(version)) {
                    return EnvelopeCodec.message(1, "0", 2, version);
                }
                ByteArrayOutputStream commands = new ByteArrayOutputStream();
                commands.write(EnvelopeCodec.message(1, "1", 2, version));
                JSONArray list = config.getJSONArray("command");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    commands.write(EnvelopeCodec.message(3, EnvelopeCodec.message(1, c.getString("eventId"),
                            2, c.getString("level"), 3, c.getString("availableTime"))));
                }
                return commands.toByteArray();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        if (reply == null) {
            return false;
        }
        request.reply(200, "application/octet-stream", reply);
        return true;
    }
}
