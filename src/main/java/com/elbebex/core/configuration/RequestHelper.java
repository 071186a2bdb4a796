/*
 * Fetches the configuration from the server and turns the reply into Configuration objects.
 * request puts the version into a protobuf RequestBean as a string and posts it, with CONFIG_PID,
 * to the given URL or the default one. RequestCallback parses the Commands reply and, on the paths
 * shown, calls the ConfigCallBack once: onConfig on success, otherwise onFailed.
 */
package com.elbebex.core.configuration;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.elbebex.core.constant.EventConstant;
import com.elbebex.core.network.NetEngine;
import com.elbebex.core.network.utils.NECallback;
import com.elbebex.core.protobuf.config.CommandsResponseBean;
import com.elbebex.core.protobuf.config.RequestBeanOuterClass;

import java.util.ArrayList;
import java.util.List;

public class RequestHelper {

    private static final String TAG = RequestHelper.class.getSimpleName();

    public static void request(int version, ConfigCallBack configCallBack, String url) {
        NetEngine engine = NetEngine.getInstance();
        RequestBeanOuterClass.RequestBean.Builder requestBeanBuilder = RequestBeanOuterClass.RequestBean.newBuilder();
        requestBeanBuilder.setVersion(String.valueOf(version));
        byte[] reqByte = requestBeanBuilder.build().toByteArray();
        RequestCallback callback = new RequestCallback(configCallBack);
        if (TextUtils.isEmpty(url)) {
            url = EventConstant.REQUEST.CONFIG_URL;
        }
        engine.httpPost(url, EventConstant.REQUEST.CONFIG_PID, reqByte, callback);
    }

    static class RequestCallback implements NECallback {

        ConfigCallBack configCallBack;

        public RequestCallback(ConfigCallBack configCallBack) {
            this.configCallBack = configCallBack;
        }

        @Override
        public void run(int retCode, String msg, Object obj) {
            // Only return code 1 counts as success, and obj is then expected to hold the raw
            // response bytes.
            if (retCode == 1) {
                try {

                    CommandsResponseBean.Commands commands = CommandsResponseBean.Commands.parseFrom((byte[]) ((byte[]) obj));
                    List<Configuration> configurations = new ArrayList<Configuration>();
                    // A reply whose all field equals OP_ALL ("1") is treated as a full replacement
                    // set.
                    boolean op = EventConstant.OP_ALL.equals(commands.getAll());
                    for (int i = 0; i < commands.getCommandCount(); i++) {
                        CommandsResponseBean.Command command = commands.getCommand(i);
                        if (command != null) {
                            // A bad command is skipped on its own: level "abc" throws
                            // NumberFormatException, that entry is dropped, and the loop
                            // continues.
                            try {
                                Configuration configuration = new Configuration(command.getEventId(), Integer.parseInt(command.getLevel()), Long.parseLong(command.getAvailableTime()));
                                configurations.add(configuration);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A version that isn't a number throws here, falling to the outer catch and
                    // then onFailed.
                    int version = Integer.valueOf(commands.getVersion());
                    configCallBack.onConfig(version, op, configurations);
                    // Returning here keeps the onFailed call below from also running after a
                    // success.
                    return;
                } catch (InvalidProtocolBufferException e) {
                    Log.d(TAG, "RequestCallback run: ", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            configCallBack.onFailed();
        }
    }
}
