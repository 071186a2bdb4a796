/*
 * Holds a numeric status code and the raw payload bytes of a protobuf server call, and isSuccess
 * is true only for code 0. The byte-array constructor with code -1 treats the payload as an error
 * message and copies its retcode and retmsg into the base response; any other code stores the data
 * without setting them.
 */
package com.elbebex.core.protobuf;

import com.belvodor.http.BelvodorLog;
import com.google.protobuf.InvalidProtocolBufferException;
import com.elbebex.core.model.WkResponse;
import com.protocol.server.pb.common.error.ErrorProto;

public class PBResponse extends WkResponse {
    private int mCode = -1;
    private byte[] mData;

    public PBResponse(int code, String retcode, String retmsg) {
        super(retcode, retmsg);
        mCode = code;
    }

    public PBResponse(int code, byte[] data) {
        mCode = code;
        mData = data;
        if (mCode == -1) {
            // A failed request carries an error message with its own code and text
            try {
                ErrorProto.ErrorResponse response = ErrorProto.ErrorResponse.parseFrom(data);
                if (response != null) {
                    setRetcode(response.retcode);
                    setRetmsg(response.retmsg);
                }
            } catch (InvalidProtocolBufferException e) {
                BelvodorLog.printException(e);
                // An error payload that fails to parse is reported as retcode "-2", with the
                // exception name as the message.
                setRetcode("-2");
                setRetmsg("InvalidProtocolBufferException");
            }
        }
    }

    @Override
    public boolean isSuccess() {
        return mCode == 0;
    }

    public byte[] getServerData() {
        return mData;
    }
}
