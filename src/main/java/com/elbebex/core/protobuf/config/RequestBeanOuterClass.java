package com.elbebex.core.protobuf.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The request for the event configuration (protobuf lite).
 */
public final class RequestBeanOuterClass {

    private RequestBeanOuterClass() {
    }

    public interface RequestBeanOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Asks for the event configuration newer than a version.
     */
    public static final class RequestBean extends GeneratedMessageLite<RequestBean, RequestBean.Builder> implements RequestBeanOrBuilder {
        private static volatile Parser<RequestBean> PARSER;

        private static final RequestBean DEFAULT_INSTANCE = new RequestBean();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private RequestBean() {
        }

        private String version_ = "";

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!version_.isEmpty()) {
                output.writeString(1, version_);
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!version_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static RequestBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RequestBean();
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
                    RequestBean other = (RequestBean) arg1;
                    version_ = visitor.visitString(!version_.isEmpty(), version_,
                            !other.version_.isEmpty(), other.version_);
                    return this;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (RequestBean.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<RequestBean, Builder> implements RequestBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.version_ = value;
                return this;
            }
        }
    }

}
