package com.melrara.standin;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the statistics collector (pid 00500201 in the envelope): checks the signature,
 * decodes each batch of events (EventRequest {1: count, 2: events}; Event {1: eventId, 2: public
 * params, 3: msg, 4: source, 5: foreOrBack}) and stores them, then answers with an empty entry,
 * which the app takes as success. A bad signature gets the error "-1".
 */
public class EventCollector implements StandInServer.Endpoint {
    static final int PID = 500201;
    /** The events received, each as eventId, msg, source, foreOrBack and the sender's dhid. */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        byte[] reply = answer(request.body, PID, batch -> {
            Map<Integer, List<Object>> fields = EnvelopeCodec.fields(batch);
            for (Map<Integer, List<Object>> event : EnvelopeCodec.messages(fields, 2)) {
                Map<String, String> stored = new HashMap<>();
                stored.put("eventId", EnvelopeCodec.string(event, 1));
                stored.put("msg", EnvelopeCodec.string(event, 3));
                stored.put("source", EnvelopeCodec.string(event, 4));
                stored.put("foreOrBack", String.valueOf(event.containsKey(5) ? event.get(5).get(0) : 0));
                for (Map<Integer, List<Object>> common : EnvelopeCodec.messages(event, 2)) {
                    stored.put("dhid", EnvelopeCodec.string(common, 13));
                }
                EVENTS.add(stored);
            }
            return new byte[0];
        });
        if (reply == null) {
            return false;
        }
        request.reply(200, "application/octet-stream", reply);
        return true;
    }

    /** What an envelope endpoint does with the data of its pid: the payload of the reply. */
    interface Handler {
        byte[] handle(byte[] data) throws IOException;
    }

    /**
     * Reads an envelope and hands the data of pid to the handler: the reply, an error reply when
     * the envelope is not well signed or can't be read, or null when it carries no such pid.
     */
    static byte[] answer(byte[] body, int pid, Handler handler) throws IOException {
        EnvelopeCodec codec = EnvelopeCodec.app();
        try {
            EnvelopeCodec.Packet packet = codec.read(body);
            if (!packet.entries.containsKey(pid)) {
                return null;
            }
            if (!packet.signed) {
                return EnvelopeCodec.error(1, "-1", "bad signature");
            }
            return codec.reply(pid, handler.handle(packet.entries.get(pid)));
        } catch (GeneralSecurityException | IOException e) {
            return EnvelopeCodec.error(1, "-2", "unreadable request: " + e);
        }
    }
}
