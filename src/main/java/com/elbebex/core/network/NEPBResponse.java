/*
 * Wraps a protobuf HTTP reply as a status code plus raw payload bytes, where success means code 0.
 * When built from bytes with code -1, the payload is parsed as a ProtobufResponseModel so the
 * server's error code and message fill retcode and retmsg.
 */
package com.elbebex.core.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.elbebex.core.model.WkResponse;
import com.elbebex.core.protobuf.ProtobufResponseModelOuterClass;

public class NEPBResponse extends WkResponse {
    private byte[] mData;
    private int mCode = -1;


    public NEPBResponse(int code, String retcode, String retmsg) {
        super(retcode, retmsg);
        mCode = code;
    }

    public NEPBResponse(int code, byte[] data) {
        mCode = code;
        mData = data;
        // Only -1 counts as a business error; any other non-zero code leaves retcode and retmsg
        // unset.
        if (mCode == -1) {
            // 业务错误
            try {
                ProtobufResponseModelOuterClass.ProtobufResponseModel model = ProtobufResponseModelOuterClass.ProtobufResponseModel
                        .parseFrom(mData);
                if (model != null) {
                    setRetcode(model.getCode());
                    setRetmsg(model.getMsg());
                }
            } catch (InvalidProtocolBufferException ex) {
                // "-2" marks an error payload that could not be parsed, keeping it apart from
                // codes the server sends.
                setRetcode("-2");
                setRetmsg("InvalidProtocolBufferException");
            }

        }
    }

    public byte[] getServerData() {
        return mData;
    }

    @Override
    public boolean isSuccess() {
        // Success depends only on mCode, never on retcode.
        return mCode == 0;
    }

}
