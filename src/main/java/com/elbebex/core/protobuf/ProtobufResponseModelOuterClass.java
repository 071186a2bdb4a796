package com.elbebex.core.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Error reply of the event and config servers (protobuf lite).
 */
public final class ProtobufResponseModelOuterClass {

    private ProtobufResponseModelOuterClass() {
    }

    public interface ProtobufResponseModelOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * The error that a server puts in place of a reply.
     */
    public static final class ProtobufResponseModel extends GeneratedMessageLite<ProtobufResponseModel, ProtobufResponseModel.Builder> implements ProtobufResponseModelOrBuilder {
        private static volatile Parser<ProtobufResponseModel> PARSER;

        private static final ProtobufResponseModel DEFAULT_INSTANCE = new ProtobufResponseModel();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ProtobufResponseModel() {
        }

        private String code_ = "";

        private String msg_ = "";

        public String getCode() {
            return code_;
        }

        public String getMsg() {
            return msg_;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!code_.isEmpty()) {
                output.writeString(1, code_);
            }
            if (!msg_.isEmpty()) {
                output.writeString(2, msg_);
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!code_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, code_);
            }
            if (!msg_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, msg_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ProtobufResponseModel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ProtobufResponseModel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ProtobufResponseModel();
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
                    ProtobufResponseModel other = (ProtobufResponseModel) arg1;
                    code_ = visitor.visitString(!code_.isEmpty(), code_,
                            !other.code_.isEmpty(), other.code_);
                    msg_ = visitor.visitString(!msg_.isEmpty(), msg_,
                            !other.msg_.isEmpty(), other.msg_);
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
                                code_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                msg_ = input.readStringRequireUtf8();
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
                        synchronized (ProtobufResponseModel.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<ProtobufResponseModel, Builder> implements ProtobufResponseModelOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

}
