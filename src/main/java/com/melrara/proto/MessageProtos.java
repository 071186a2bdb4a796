/*
 * Defines a protobuf-lite message with six string fields, serialized under field numbers 1 to 6.
 * writeTo and getSerializedSize emit only non-empty fields. dynamicMethod is the single entry
 * point the GeneratedMessageLite runtime calls for creating instances, builders and parsers,
 * merging and stream parsing. The Builder copies the shared default instance before its first
 * change and sets the first three fields.
 */
package com.melrara.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class MessageProtos {

    public interface FeedbackRequestOrBuilder extends MessageLiteOrBuilder {

    }

    /**
     * Every field defaults to "". Because empty strings are never written, an empty field and an
     * absent one decode the same way.
     */
    public static final class FeedbackRequest extends GeneratedMessageLite<FeedbackRequest, FeedbackRequest.Builder> implements FeedbackRequestOrBuilder {
        private static volatile Parser<FeedbackRequest>
                PARSER;

        /**
         * This immutable instance is the shared empty message. newBuilder and the parser start
         * from it, and it is returned for the default-instance request.
         */
        private static final FeedbackRequest DEFAULT_INSTANCE = new FeedbackRequest();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private FeedbackRequest() {
        }

        private String stringField1_ = "";

        private String stringField2_ = "";

        private String stringField3_ = "";

        private String stringField4_ = "";

        private String stringField5_ = "";

        private String stringField6_ = "";

        @Override
        public final void writeTo(CodedOutputStream output)
                throws IOException {
            // Fields are written in ascending field-number order, each as a length-delimited UTF-8
            // string.
            if (!stringField1_.isEmpty()) {
                output.writeString(1, stringField1_);
            }
            if (!stringField2_.isEmpty()) {
                output.writeString(2, stringField2_);
            }
            if (!stringField3_.isEmpty()) {
                output.writeString(3, stringField3_);
            }
            if (!stringField4_.isEmpty()) {
                output.writeString(4, stringField4_);
            }
            if (!stringField5_.isEmpty()) {
                output.writeString(5, stringField5_);
            }
            if (!stringField6_.isEmpty()) {
                output.writeString(6, stringField6_);
            }
        }

        @Override
        public final int getSerializedSize() {
            // The size is computed once and cached in memoizedSerializedSize, where -1 means not
            // yet computed. Later calls return the cached value.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!stringField1_.isEmpty()) {
                // computeStringSize counts the tag, the length varint and the UTF-8 bytes. For
                // example, "abc" in field 1 takes 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                        .computeStringSize(1, stringField1_);
            }
            if (!stringField2_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, stringField2_);
            }
            if (!stringField3_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, stringField3_);
            }
            if (!stringField4_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, stringField4_);
            }
            if (!stringField5_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(5, stringField5_);
            }
            if (!stringField6_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(6, stringField6_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            // toBuilder on the empty default yields a builder whose first setter copies that
            // instance, so the shared default is never changed.
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // This fresh mutable instance is what builders and parsing fill in.
                    return new FeedbackRequest();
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
                    // In VISIT, each field keeps its own value or takes the other message's value,
                    // depending on the visitor and on which of the two strings is non-empty.
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    FeedbackRequest other = (FeedbackRequest) arg1;
                    stringField1_ = visitor.visitString(!stringField1_.isEmpty(), stringField1_,
                            !other.stringField1_.isEmpty(), other.stringField1_);
                    stringField2_ = visitor.visitString(
                            !stringField2_.isEmpty(), stringField2_,
                            !other.stringField2_.isEmpty(), other.stringField2_);
                    stringField3_ = visitor.visitString(
                            !stringField3_.isEmpty(), stringField3_,
                            !other.stringField3_.isEmpty(), other.stringField3_);
                    stringField4_ = visitor.visitString(
                            !stringField4_.isEmpty(), stringField4_,
                            !other.stringField4_.isEmpty(), other.stringField4_);
                    stringField5_ = visitor.visitString(
                            !stringField5_.isEmpty(), stringField5_,
                            !other.stringField5_.isEmpty(), other.stringField5_);
                    stringField6_ = visitor.visitString(
                            !stringField6_.isEmpty(), stringField6_,
                            !other.stringField6_.isEmpty(), other.stringField6_);
                    GeneratedMessageLite.MergeFromVisitor unused = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    while (!done) {
                        try {
                            // A tag is (field number << 3) | wire type, and strings use wire type
                            // 2. So field 1 is 10, field 2 is 18, and so on up to field 6 at 50.
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    // readStringRequireUtf8 rejects invalid UTF-8 with
                                    // InvalidProtocolBufferException, which the catch below wraps.
                                    stringField1_ = input.readStringRequireUtf8();
                                } else if (tag == 18) {
                                    stringField2_ = input.readStringRequireUtf8();
                                } else if (tag == 26) {
                                    stringField3_ = input.readStringRequireUtf8();
                                } else if (tag == 34) {
                                    stringField4_ = input.readStringRequireUtf8();
                                } else if (tag == 42) {
                                    stringField5_ = input.readStringRequireUtf8();
                                } else if (tag == 50) {
                                    stringField6_ = input.readStringRequireUtf8();
                                } else if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // tag 0 marks the end of the input
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the exception before it is
                            // rethrown unchecked.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Plain IO failures are converted into InvalidProtocolBufferException
                            // so that callers see one exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // This is double-checked locking on the volatile PARSER, so concurrent first
                    // calls create only one parser.
                    if (PARSER == null) {
                        synchronized (FeedbackRequest.class) {
                            if (PARSER == null) {
                                // The parser builds each message by asking DEFAULT_INSTANCE for a
                                // new mutable instance and merging the stream into it.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    // Any method kind not handled above is rejected.
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<FeedbackRequest, Builder> implements FeedbackRequestOrBuilder {
            private Builder() {
                // The builder starts on the default instance and relies on copyOnWrite to get its
                // own copy before the first write.
                super(DEFAULT_INSTANCE);
            }

            public final Builder setContent(
                    String value) {
                // copyOnWrite runs before the null check, so a null argument can still trigger the
                // copy before the NullPointerException is thrown.
                copyOnWrite();
                if (value == null) {
                    throw new NullPointerException();
                }

                // setContent stores into field 1, which is serialized with tag 10.
                instance.stringField1_ = value;
                return this;
            }


            public final Builder setContact(
                    String value) {
                copyOnWrite();
                if (value == null) {
                    throw new NullPointerException();
                }

                // setContact stores into field 2, which is serialized with tag 18.
                instance.stringField2_ = value;
                return this;
            }


            public final Builder setFeedbackType(
                    String value) {
                copyOnWrite();
                if (value == null) {
                    throw new NullPointerException();
                }

                // setFeedbackType stores into field 3, which is serialized with tag 26. Fields 4
                // to 6 keep their "" default through this builder.
                instance.stringField3_ = value;
                return this;
            }
        }
    }

}
