/*
 * Sends user feedback to a remote endpoint on a background thread and reports a numeric status
 * back through a callback. doInBackground checks the server and the network, packs content,
 * contact and type into a protobuf request, wraps it with the shared server wrapper under PID, and
 * posts it. onPostExecute then hands the status to the callback on the main thread.
 */
package com.elbebex.core.feedback;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvodor.app.ContextHolder;
import com.belvodor.http.BelvodorLog;
import com.belvodor.http.Callback;
import com.belvodor.util.NetworkUtils;
import com.elbebex.core.WkHttp;
import com.melrara.browser.BrowserApp;
import com.melrara.proto.MessageProtos;

import java.util.HashMap;

public class UploadFeedbackTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Static, so a setPID call changes the id for every task created afterward, both in request
	 * wrapping and in param signing.
	 */
	private static String PID = "04401011";

	private Callback mCallback;
	private String mResponse;

	public UploadFeedbackTask(final Callback callback) {
		super();
		this.mCallback = callback;
	}

	/**
	 * Builds a signed form map in which optional keys are added only when present: feedbackType
	 * when non-null and sex when non-empty.
	 */
	private static HashMap<String, String> getParamMap(final Context context,
													   final String content, final String contact, String feedbackType, final String
														   feed_sex) {
		HashMap<String, String> params = BrowserApp.getServer().getPublicParams();
		params.put("pid", PID);
		params.put("content", content);
		params.put("contact", contact);
		if (feedbackType != null) {
			params.put("feedbackType", feedbackType);
		}
		if (!TextUtils.isEmpty(feed_sex)) {
			params.put("sex", feed_sex);
		}
		BelvodorLog.debug("params:%s", params);
		return BrowserApp.getServer().signParams(PID, params);
	}

	public static void setPID(final String pID) {
		PID = pID;
	}

	@Override
	protected Integer doInBackground(final String... args) {
		// Status codes are 0 for no server, missing DHID, empty response or failed reply; 10 for
		// no network; and 1 for success.
		int result = 0;
		if ((BrowserApp.getServer() == null)
				|| !BrowserApp.getServer().hasDHID()) {
			return Integer.valueOf(result);
		}
		if (!NetworkUtils.isNetworkAvailable(ContextHolder.getContext())) {
			result = 10;
			return result;
		}

		// Callers must pass at least three strings, in the order content, contact, type.
		String content = args[0];
		String contact = args[1];
		String feedbackType = args[2];

		MessageProtos.FeedbackRequest.Builder builder = MessageProtos.FeedbackRequest.newBuilder();
		builder.setContent(content);
		builder.setContact(contact);
		builder.setFeedbackType(feedbackType);
		byte[] orgData = builder.build().toByteArray();

		final byte[] postData = BrowserApp.getServerWrapper().getRequest(PID, orgData);
		final byte[] response = WkHttp.post("https://api.example/alps/fcompb.pgs", postData, 30000, 30000);
		if (response == null || response.length == 0) {
			return Integer.valueOf(0);
		}

		if (BrowserApp.getServerWrapper().getResponse(PID, response, postData).isSuccess())
			result = 1;
		else
			result = 0;

		return Integer.valueOf(result);
	}


	@Override
	protected void onPostExecute(final Integer result) {
		if (this.mCallback != null) {
			this.mCallback.run(result, null, mResponse);
		}
	}





}
