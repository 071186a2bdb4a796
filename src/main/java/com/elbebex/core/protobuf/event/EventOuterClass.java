package com.elbebex.core.protobuf.event;

import com.elbebex.core.protobuf.ProtobufRequestBeanOuterClass;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A statistics event (protobuf lite).
 */
public final class EventOuterClass {

    private EventOuterClass() {
    }

    public interface EventOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * One statistics event.
     */
    public static final class Event extends GeneratedMessageLite<Event, Event.Builder> implements EventOrBuilder {
        private static volatile Parser<Event> PARSER;

        private static final Event DEFAULT_INSTANCE = new Event();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Event() {
        }

        public interface TaichiOrBuilder extends MessageLiteOrBuilder {
        }

        /**
         * The experiment that the device takes part in.
         */
        public static final class Taichi extends GeneratedMessageLite<Taichi, Taichi.Builder> implements TaichiOrBuilder {
            private static volatile Parser<Taichi> PARSER;

            private static final Taichi DEFAULT_INSTANCE = new Taichi();

            static {
                DEFAULT_INSTANCE.makeImmutable();
            }

            private Taichi() {
            }

            private long expId_;

            private long groupId_;

            private long bucketId_;

            @Override
            public final void writeTo(CodedOutputStream output) throws IOException {
                if (expId_ != 0L) {
                    output.writeInt64(1, expId_);
                }
                if (groupId_ != 0L) {
                    output.writeInt64(2, groupId_);
                }
                if (bucketId_ != 0L) {
                    output.writeInt64(3, bucketId_);
                }
            }

            @Override
            public final int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) {
                    return size;
                }

                size = 0;
                if (expId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(1, expId_);
                }
                if (groupId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(2, groupId_);
                }
                if (bucketId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(3, bucketId_);
                }
                memoizedSerializedSize = size;
                return size;
            }

            public static Taichi parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Taichi getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            @Override
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new Taichi();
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
                        Taichi other = (Taichi) arg1;
                        expId_ = visitor.visitLong(expId_ != 0L, expId_, other.expId_ != 0L, other.expId_);
                        groupId_ = visitor.visitLong(groupId_ != 0L, groupId_, other.groupId_ != 0L, other.groupId_);
                        bucketId_ = visitor.visitLong(bucketId_ != 0L, bucketId_, other.bucketId_ != 0L, other.bucketId_);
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
                                } else if (tag == 8) {
                                    expId_ = input.readInt64();
                                } else if (tag == 16) {
                                    groupId_ = input.readInt64();
                                } else if (tag == 24) {
                                    bucketId_ = input.readInt64();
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
                            synchronized (Taichi.class) {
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

            public static final class Builder extends GeneratedMessageLite.Builder<Taichi, Builder> implements TaichiOrBuilder {
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }

                public Builder setExpId(long value) {
                    copyOnWrite();
                    instance.expId_ = value;
                    return this;
                }

                public Builder setGroupId(long value) {
                    copyOnWrite();
                    instance.groupId_ = value;
                    return this;
                }

                public Builder setBucketId(long value) {
                    copyOnWrite();
                    instance.bucketId_ = value;
                    return this;
                }
            }
        }

        private String eventId_ = "";

        private ProtobufRequestBeanOuterClass.ProtobufRequestBean commonParameters_;

        private String msg_ = "";

        private String source_ = "";

        private int foreOrBack_;

        private Taichi taichi_;

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!eventId_.isEmpty()) {
                output.writeString(1, eventId_);
            }
            if (commonParameters_ != null) {
                output.writeMessage(2, commonParameters_);
            }
            if (!msg_.isEmpty()) {
                output.writeString(3, msg_);
            }
            if (!source_.isEmpty()) {
                output.writeString(4, source_);
            }
            if (foreOrBack_ != 0) {
                output.writeInt32(5, foreOrBack_);
            }
            if (taichi_ != null) {
                output.writeMessage(6, taichi_);
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!eventId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, eventId_);
            }
            if (commonParameters_ != null) {
                size += CodedOutputStream.computeMessageSize(2, commonParameters_);
            }
            if (!msg_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, msg_);
            }
            if (!source_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, source_);
            }
            if (foreOrBack_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, foreOrBack_);
            }
            if (taichi_ != null) {
                size += CodedOutputStream.computeMessageSize(6, taichi_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Event getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Event();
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
                    Event other = (Event) arg1;
                    eventId_ = visitor.visitString(!eventId_.isEmpty(), eventId_,
                            !other.eventId_.isEmpty(), other.eventId_);
                    commonParameters_ = visitor.visitMessage(commonParameters_, other.commonParameters_);
                    msg_ = visitor.visitString(!msg_.isEmpty(), msg_,
                            !other.msg_.isEmpty(), other.msg_);
                    source_ = visitor.visitString(!source_.isEmpty(), source_,
                            !other.source_.isEmpty(), other.source_);
                    foreOrBack_ = visitor.visitInt(foreOrBack_ != 0, foreOrBack_, other.foreOrBack_ != 0, other.foreOrBack_);
                    taichi_ = visitor.visitMessage(taichi_, other.taichi_);
                    return this;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (Event.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<Event, Builder> implements EventOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setEventId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.eventId_ = value;
                return this;
            }

            public Builder setCommonParameters(ProtobufRequestBeanOuterClass.ProtobufRequestBean value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.commonParameters_ = value;
                return this;
            }

            public Builder setMsg(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.msg_ = value;
                return this;
            }

            public Builder setSource(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.source_ = value;
                return this;
            }

            public Builder setForeOrBack(int value) {
                copyOnWrite();
                instance.foreOrBack_ = value;
                return this;
            }

            public Builder setTaichi(Taichi value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.taichi_ = value;
                return this;
            }
        }
    }

}
