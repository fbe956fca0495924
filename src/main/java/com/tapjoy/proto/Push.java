/*
 * Push is an immutable message with a required string id under tag 1, a required INT64 received
 * under tag 2 and an optional INT64 clicked under tag 3. PushAdapter converts it to and from
 * protobuf bytes with the Wire runtime. encode writes id and received unconditionally, then
 * clicked when set, then the unknown-field bytes. decode fills a PushBuilder whose build rejects a
 * missing id or received. toBuilder and newBuilder return the same kind of copy.
 */
package com.tapjoy.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import okio.ByteString;

public final class Push extends Message<Push, Push.PushBuilder> {
    public static final ProtoAdapter<Push> ADAPTER = new PushAdapter();
    public static final Long DEFAULT_RECEIVED = Long.valueOf(0);
    public static final Long DEFAULT_CLICKED = Long.valueOf(0);
    public final Long clicked;
    public final String id;
    public final Long received;

    static final class PushAdapter extends ProtoAdapter<Push> {
        PushAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Push.class);
        }

        @Override
        public final int encodedSize(Push push) {
            // The sum runs in a different order from encode, which does not change the total. For
            // id "a", received 5 and no clicked, it gives 1 + 1 + 1 plus 1 + 1 = 5 bytes before
            // unknown fields.
            return ((push.clicked != null ? INT64.encodedSizeWithTag(3, push.clicked) : 0) + (STRING.encodedSizeWithTag(1, push.id) + INT64.encodedSizeWithTag(2, push.received))) + push.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, Push push) throws IOException {
            STRING.encodeWithTag(writer, 1, push.id);
            INT64.encodeWithTag(writer, 2, push.received);
            if (push.clicked != null) {
                INT64.encodeWithTag(writer, 3, push.clicked);
            }
            writer.writeBytes(push.unknownFields());
        }

        @Override
        public final Push decode(ProtoReader reader) throws IOException {
            PushBuilder pushBuilder = new PushBuilder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                } else if (tag == 1) {
                    pushBuilder.id = STRING.decode(reader);
                } else if (tag == 2) {
                    pushBuilder.received = INT64.decode(reader);
                } else if (tag != 3) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    pushBuilder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    pushBuilder.clicked = INT64.decode(reader);
                }
            }
            reader.endMessage(token);
            return pushBuilder.build();
        }
    }

    public static final class PushBuilder extends Message.Builder<Push, PushBuilder> {
        public Long clicked;
        public String id;
        public Long received;

        public final Push build() {
            // Both required fields go to missingRequiredFields in one call, so a single exception
            // covers either or both being absent.
            if (this.id == null || this.received == null) {
                throw Internal.missingRequiredFields(this.id, "id", this.received, "received");
            }
            return new Push(this.id, this.received, this.clicked, super.buildUnknownFields());
        }
    }

    public Push(String id, Long received, Long clicked, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.received = received;
        this.clicked = clicked;
    }

    /**
     * Carries all three fields and the unknown fields into a fresh builder; newBuilder delegates
     * here.
     */
    public final PushBuilder toBuilder() {
        PushBuilder builder = new PushBuilder();
        builder.id = this.id;
        builder.received = this.received;
        builder.clicked = this.clicked;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final PushBuilder newBuilder() {
        return toBuilder();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Push)) {
            return false;
        }
        Push o = (Push) other;
        // id and received are compared with equals directly, and only the optional clicked goes
        // through Internal.equals.
        return unknownFields().equals(o.unknownFields()) && this.id.equals(o.id) && this.received.equals(o.received) && Internal.equals(this.clicked, o.clicked);
    }

    @Override
    public final int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed.
        // The result is ((u*37 + id)*37 + received)*37 + clicked, with 0 for a null clicked.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        int result = (((((unknownFields().hashCode() * 37) + this.id.hashCode()) * 37) + this.received.hashCode()) * 37) + (this.clicked != null ? this.clicked.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(", id=").append(this.id);
        sb.append(", received=").append(this.received);
        if (this.clicked != null) {
            sb.append(", clicked=").append(this.clicked);
        }
        // With id "a", received 5 and no clicked, ", id=a, received=5" becomes "Push{id=a,
        // received=5}".
        return sb.replace(0, 2, "Push{").append('}').toString();
    }
}
