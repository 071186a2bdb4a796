package com.zennora.data.open;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The protobuf variant's request message, written by hand with protobuf-lite: 1 dcType, 2 msg
 * (strings).
 */
final class DcProto {

    static final class DcRequestProto {
        private final String dcType;
        private final String msg;

        private DcRequestProto(String dcType, String msg) {
            this.dcType = dcType == null ? "" : dcType;
            this.msg = msg == null ? "" : msg;
        }

        static DcRequestProtoBuilder newBuilder() {
            return new DcRequestProtoBuilder();
        }

        byte[] toByteArray() {
            byte[] data = new byte[CodedOutputStream.computeStringSize(1, dcType) + CodedOutputStream.computeStringSize(2, msg)];
            try {
                CodedOutputStream out = CodedOutputStream.newInstance(data);
                out.writeString(1, dcType);
                out.writeString(2, msg);
                out.checkNoSpaceLeft();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return data;
        }

        static final class DcRequestProtoBuilder {
            private String dcType;
            private String msg;

            DcRequestProtoBuilder setDcType(String dcType) {
                this.dcType = dcType;
                return this;
            }

            DcRequestProtoBuilder setMsg(String msg) {
                this.msg = msg;
                return this;
            }

            DcRequestProto build() {
                return new DcRequestProto(dcType, msg);
            }
        }
    }
}
