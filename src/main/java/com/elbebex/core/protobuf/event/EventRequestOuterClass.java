package com.elbebex.core.protobuf.event;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The upload of statistics events (protobuf lite).
 */
public final class EventRequestOuterClass {

    private EventRequestOuterClass() {
    }

    public interface EventRequestOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * A batch of statistics events.
     */
    public static final class EventRequest extends GeneratedMessageLite<EventRequest, EventRequest.Builder> implements EventRequestOrBuilder {
        private static volatile Parser<EventRequest> PARSER;

        private static final EventRequest DEFAULT_INSTANCE = new EventRequest();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private EventRequest() {
        }

        private int eventCount_;

        private Internal.ProtobufList<EventOuterClass.Event> events_ = emptyProtobufList();

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (eventCount_ != 0) {
                output.writeInt32(1, eventCount_);
            }
            for (int i = 0; i < events_.size(); i++) {
                output.writeMessage(2, events_.get(i));
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (eventCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, eventCount_);
            }
            for (int i = 0; i < events_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, events_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static EventRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new EventRequest();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    events_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    EventRequest other = (EventRequest) arg1;
                    eventCount_ = visitor.visitInt(eventCount_ != 0, eventCount_, other.eventCount_ != 0, other.eventCount_);
                    events_ = visitor.visitList(events_, other.events_);
                    return this;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (EventRequest.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<EventRequest, Builder> implements EventRequestOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setEventCount(int value) {
                copyOnWrite();
                instance.eventCount_ = value;
                return this;
            }

            public Builder addEvents(EventOuterClass.Event.Builder builderForValue) {
                copyOnWrite();
                if (!instance.events_.isModifiable()) {
                    instance.events_ = GeneratedMessageLite.mutableCopy(instance.events_);
                }
                instance.events_.add(builderForValue.build());
                return this;
            }
        }
    }

}
