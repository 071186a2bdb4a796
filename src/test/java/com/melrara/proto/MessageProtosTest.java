package com.melrara.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class MessageProtosTest {

    @Test
    public void fieldsAreWrittenInOrderAndEmptyOnesLeftOut() throws Exception {
        MessageProtos.FeedbackRequest message = MessageProtos.FeedbackRequest.newBuilder()
                .setContent("slow pages").setContact("").setFeedbackType("bug").build();

        byte[] bytes = message.toByteArray();

        assertArrayEquals(new byte[]{10, 10, 's', 'l', 'o', 'w', ' ', 'p', 'a', 'g', 'e', 's', 26, 3, 'b', 'u', 'g'}, bytes);
        assertEquals(bytes.length, message.getSerializedSize());
    }

    @Test
    public void decodingReadsEveryFieldAndSkipsUnknownOnes() throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(buffer);
        out.writeString(1, "content");
        out.writeInt32(9, 42);
        out.writeString(6, "sixth");
        out.flush();

        MessageProtos.FeedbackRequest decoded = MessageProtos.FeedbackRequest.newBuilder().build()
                .getParserForType().parseFrom(buffer.toByteArray());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        CodedOutputStream known = CodedOutputStream.newInstance(expected);
        known.writeString(1, "content");
        known.writeString(6, "sixth");
        known.flush();
        assertArrayEquals(expected.toByteArray(), decoded.toByteArray());
    }
}
