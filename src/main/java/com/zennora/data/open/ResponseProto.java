package com.zennora.data.open;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The collector's reply message, read by hand with protobuf-lite: 1 code, 2 msg (strings).
 */
final class ResponseProto {

    static final class ResponseMessage {
        private String code = "";
        private String msg = "";

        static ResponseMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            ResponseMessage message = new ResponseMessage();
            CodedInputStream in = CodedInputStream.newInstance(data);
            try {
                for (int tag; (tag = in.readTag()) != 0; ) {
                    if (tag == 10) {
                        message.code = in.readStringRequireUtf8();
                    } else if (tag == 18) {
                        message.msg = in.readStringRequireUtf8();
                    } else if (!in.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return message;
        }

        String getCode() {
            return code;
        }

        String getMsg() {
            return msg;
        }
    }
}
