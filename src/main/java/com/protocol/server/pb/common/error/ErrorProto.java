package com.protocol.server.pb.common.error;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Error reply of the envelope servers (protobuf lite).
 */
public final class ErrorProto {

    private ErrorProto() {
    }

    public interface ErrorResponseOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * The error that a server puts in place of a reply. Its fields are public, as the callers read them.
     */
    public static final class ErrorResponse extends GeneratedMessageLite<ErrorResponse, ErrorResponse.Builder> implements ErrorResponseOrBuilder {
        private static volatile Parser<ErrorResponse> PARSER;

        private static final ErrorResponse DEFAULT_INSTANCE = new ErrorResponse();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ErrorResponse() {
        }

        public String retcode = "";

        public String retmsg = "";

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!retcode.isEmpty()) {
                output.writeString(1, retcode);
            }
            if (!retmsg.isEmpty()) {
                output.writeString(2, retmsg);
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!retcode.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, retcode);
            }
            if (!retmsg.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, retmsg);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ErrorResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ErrorResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ErrorResponse();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ErrorResponse other = (ErrorResponse) arg1;
                    retcode = visitor.visitString(!retcode.isEmpty(), retcode,
                            !other.retcode.isEmpty(), other.retcode);
                    retmsg = visitor.visitString(!retmsg.isEmpty(), retmsg,
                            !other.retmsg.isEmpty(), other.retmsg);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                retcode = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                retmsg = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ErrorResponse.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ErrorResponse, Builder> implements ErrorResponseOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

}
