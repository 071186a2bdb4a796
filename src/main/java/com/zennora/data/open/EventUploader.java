/*
 * Turns a list of stored events into one JSON batch and uploads it with optional retries. It keeps
 * in memory the sequence keys of the last successful batch so that events which come back again
 * are left out. uploadEvents filters the events and builds the batch; uploadBatch sends it through
 * uploadWithRetry and, on success, replaces the uploaded set.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads batches of stored events, skipping events that were already uploaded.
 */
public class EventUploader {

    /**
     * Sequence keys from the last successful upload plus those skipped during it; guarded by the
     * class lock.
     */
    private static Set<String> uploadedIds = new HashSet<>();

    /**
     * Keys skipped since the last success, carried into uploadedIds so they stay excluded
     * afterwards.
     */
    private static Set<String> skippedIds = new HashSet<>();

    // retry count
    public static int baseRetry = 0;

    /** Uploads the batch, retrying up to {@code retries} times while the upload is unsuccessful. */
    private static UploadResult<String> uploadWithRetry(JSONArray batch, Context context, int retries) {
        while (true) {
            // Only the first pass has retries equal to baseRetry, so it goes out as a non-retry.
            // With baseRetry 2 there are up to three sends, and the second and third are flagged
            // as retries.
            boolean isRetry = retries != baseRetry;
            UploadResult result = Uploader.sendSequenced(context, batch, isRetry);
            // A null result stops retrying at once and is passed up unchanged.
            if (result == null) {
                return null;
            }
            if (result.success) {
                return result;
            }
            if (retries > 0) {
                retries--;
            } else {
                return result;
            }
        }
    }

    static boolean uploadEvents(List<EventRecord> events, Context context) {
        if (events == null || events.size() == 0) {
            return false;
        }
        List<String> batchIds = new ArrayList<>();
        JSONArray batch = new JSONArray();
        for (EventRecord event : events) {
            String key = "" + event.sequence;

            boolean alreadyDone = false;

            synchronized (EventUploader.class) {
                if (uploadedIds.contains(key)) {
                    alreadyDone = true;
                    skippedIds.add(key);
                }
            }

            if (alreadyDone) {
                continue;
            }
            // The key is listed even when toJSONObject returns null and the event is left out of
            // the batch.
            batchIds.add("" + event.sequence);

            JSONObject eventJson = event.toJSONObject();
            if (eventJson != null) {
                batch.put(eventJson);
            }
        }
        // When every event was already uploaded, the batch is empty and uploadBatch returns false.
        return uploadBatch(batch, batchIds, context);
    }

    /** Uploads one batch. Returns false if the upload itself fails; true if it succeeds. */
    private static boolean uploadBatch(JSONArray records, List<String> successIds, Context context) {
        if (records == null || records.length() == 0) {
            return false;
        }
        UploadResult result = uploadWithRetry(records, context, baseRetry);
        if (result == null) {
            return false;
        }
        if (!result.success) {
            return false;
        }

        // Update global sequence after a confirmed successful upload.
        SequenceCounter.getInstance().addSeqs(context, records.length());

        // The set is replaced, not extended: only this batch's keys and those skipped in the
        // meantime stay excluded.
        synchronized (EventUploader.class) {
            uploadedIds.clear();
            uploadedIds.addAll(skippedIds);
            uploadedIds.addAll(successIds);
            skippedIds.clear();
        }
        return true;
    }

}
