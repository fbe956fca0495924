/*
 * Meta is an immutable message with three optional strings, fq7Change, fq30Change and pushId,
 * under tags 1, 2 and 3. MetaAdapter converts it to and from protobuf bytes through the Wire
 * runtime. encodedSize and encode visit the same non-null fields in tag order and then the saved
 * unknown-field bytes, while decode fills a MetaBuilder and calls build. Tags that decode does not
 * recognise are kept as unknown fields, so the next encode writes them again. No field is
 * required, so build never rejects a message.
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

public final class Meta extends Message<Meta, Meta.MetaBuilder> {
    public static final ProtoAdapter<Meta> ADAPTER = new MetaAdapter();
    public final String fq7Change;
    public final String fq30Change;
    public final String pushId;

    static final class MetaAdapter extends ProtoAdapter<Meta> {
        MetaAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Meta.class);
        }

        @Override
        public final int encodedSize(Meta meta) {
            // Counts exactly what encode writes: for each non-null field, a one-byte key, a length
            // varint and the UTF-8 bytes, plus the raw unknown bytes. A pushId of "ab" alone gives
            // 1 + 1 + 2 = 4.
            return (meta.fq7Change != null ? STRING.encodedSizeWithTag(1, meta.fq7Change) : 0) + ((meta.fq30Change != null ? STRING.encodedSizeWithTag(2, meta.fq30Change) : 0) + (meta.pushId != null ? STRING.encodedSizeWithTag(3, meta.pushId) : 0)) + meta.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, Meta meta) throws IOException {
            if (meta.fq7Change != null) {
                STRING.encodeWithTag(writer, 1, meta.fq7Change);
            }
            if (meta.fq30Change != null) {
                STRING.encodeWithTag(writer, 2, meta.fq30Change);
            }
            if (meta.pushId != null) {
                STRING.encodeWithTag(writer, 3, meta.pushId);
            }
            // Unknown fields go last as the raw bytes they were read as.
            writer.writeBytes(meta.unknownFields());
        }

        @Override
        public final Meta decode(ProtoReader reader) throws IOException {
            MetaBuilder metaBuilder = new MetaBuilder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                } else if (tag == 1) {
                    metaBuilder.fq7Change = STRING.decode(reader);
                } else if (tag == 2) {
                    metaBuilder.fq30Change = STRING.decode(reader);
                } else if (tag != 3) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    metaBuilder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    metaBuilder.pushId = STRING.decode(reader);
                }
            }
            reader.endMessage(token);
            return metaBuilder.build();
        }
    }

    public static final class MetaBuilder extends Message.Builder<Meta, MetaBuilder> {
        public String fq7Change;
        public String fq30Change;
        public String pushId;

        public final Meta build() {
            return new Meta(this.fq7Change, this.fq30Change, this.pushId, super.buildUnknownFields());
        }
    }

    public Meta(String fq7Change, String fq30Change, String pushId) {
        this(fq7Change, fq30Change, pushId, ByteString.EMPTY);
    }

    public Meta(String fq7Change, String fq30Change, String pushId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.fq7Change = fq7Change;
        this.fq30Change = fq30Change;
        this.pushId = pushId;
    }

    /**
     * Copies the fields and unknown fields into a new builder.
     */
    @Override
    public final MetaBuilder newBuilder() {
        MetaBuilder builder = new MetaBuilder();
        builder.fq7Change = this.fq7Change;
        builder.fq30Change = this.fq30Change;
        builder.pushId = this.pushId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Meta)) {
            return false;
        }
        Meta o = (Meta) other;
        // Unknown bytes take part, so two Meta with equal strings but different unknown fields are
        // not equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.fq7Change, o.fq7Change) && Internal.equals(this.fq30Change, o.fq30Change) && Internal.equals(this.pushId, o.pushId);
    }

    @Override
    public final int hashCode() {
        // The inherited hashCode field caches the result, and 0 means not yet computed. A hash
        // that works out to 0 is recomputed on each call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        int partialHash = (((unknownFields().hashCode() * 37) + (this.fq7Change != null ? this.fq7Change.hashCode() : 0)) * 37) + (this.fq30Change != null ? this.fq30Change.hashCode() : 0);
        this.hashCode = partialHash * 37 + (this.pushId != null ? this.pushId.hashCode() : 0);
        return this.hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.fq7Change != null) {
            sb.append(", fq7Change=").append(this.fq7Change);
        }
        if (this.fq30Change != null) {
            sb.append(", fq30Change=").append(this.fq30Change);
        }
        if (this.pushId != null) {
            sb.append(", pushId=").append(this.pushId);
        }
        // Each present field adds a leading ", " and replace swaps those two characters for the
        // prefix, so ", pushId=x" becomes "Meta{pushId=x}". With no field set the builder is
        // empty, replace clamps its end to 0, and the result is "Meta{}".
        return sb.replace(0, 2, "Meta{").append('}').toString();
    }
}
