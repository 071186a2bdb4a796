package com.elbebex.core.protobuf.config;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The event configuration reply (protobuf lite).
 */
public final class CommandsResponseBean {

    private CommandsResponseBean() {
    }

    public interface CommandOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * The level of one event and until when it holds.
     */
    public static final class Command extends GeneratedMessageLite<Command, Command.Builder> implements CommandOrBuilder {
        private static volatile Parser<Command> PARSER;

        private static final Command DEFAULT_INSTANCE = new Command();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Command() {
        }

        private String eventId_ = "";

        private String level_ = "";

        private String availableTime_ = "";

        public String getEventId() {
            return eventId_;
        }

        public String getLevel() {
            return level_;
        }

        public String getAvailableTime() {
            return availableTime_;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!eventId_.isEmpty()) {
                output.writeString(1, eventId_);
            }
            if (!level_.isEmpty()) {
                output.writeString(2, level_);
            }
            if (!availableTime_.isEmpty()) {
                output.writeString(3, availableTime_);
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
            if (!level_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, level_);
            }
            if (!availableTime_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, availableTime_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Command parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Command getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Command();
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
                    Command other = (Command) arg1;
                    eventId_ = visitor.visitString(!eventId_.isEmpty(), eventId_,
                            !other.eventId_.isEmpty(), other.eventId_);
                    level_ = visitor.visitString(!level_.isEmpty(), level_,
                            !other.level_.isEmpty(), other.level_);
                    availableTime_ = visitor.visitString(!availableTime_.isEmpty(), availableTime_,
                            !other.availableTime_.isEmpty(), other.availableTime_);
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
                                eventId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                level_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                availableTime_ = input.readStringRequireUtf8();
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
                        synchronized (Command.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<Command, Builder> implements CommandOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    public interface CommandsOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * The event configuration: a version and the level of each event.
     */
    public static final class Commands extends GeneratedMessageLite<Commands, Commands.Builder> implements CommandsOrBuilder {
        private static volatile Parser<Commands> PARSER;

        private static final Commands DEFAULT_INSTANCE = new Commands();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Commands() {
        }

        private String all_ = "";

        private String version_ = "";

        private Internal.ProtobufList<Command> command_ = emptyProtobufList();

        public String getAll() {
            return all_;
        }

        public String getVersion() {
            return version_;
        }

        public int getCommandCount() {
            return command_.size();
        }

        public Command getCommand(int index) {
            return command_.get(index);
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!all_.isEmpty()) {
                output.writeString(1, all_);
            }
            if (!version_.isEmpty()) {
                output.writeString(2, version_);
            }
            for (int i = 0; i < command_.size(); i++) {
                output.writeMessage(3, command_.get(i));
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!all_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, all_);
            }
            if (!version_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, version_);
            }
            for (int i = 0; i < command_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(3, command_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Commands parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Commands getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Commands();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    command_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Commands other = (Commands) arg1;
                    all_ = visitor.visitString(!all_.isEmpty(), all_,
                            !other.all_.isEmpty(), other.all_);
                    version_ = visitor.visitString(!version_.isEmpty(), version_,
                            !other.version_.isEmpty(), other.version_);
                    command_ = visitor.visitList(command_, other.command_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                all_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                version_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                if (!command_.isModifiable()) {
                                    command_ = GeneratedMessageLite.mutableCopy(command_);
                                }
                                command_.add(input.readMessage(Command.getDefaultInstance().getParserForType(), extensionRegistry));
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
                        synchronized (Commands.class) {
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

        public static final class Builder extends GeneratedMessageLite.Builder<Commands, Builder> implements CommandsOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

}
