/*
 * PushList is an immutable message holding a repeated field of Push messages under tag 1, encoded
 * and decoded through the Wire runtime by PushListAdapter. Each Push is written as its own tag-1
 * entry with its nested bytes. decode appends one Push per tag-1 entry in the order read, so list
 * order survives a round trip. Unknown tags are kept and written back after the list.
 */
package com.tapjoy.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;
import java.io.IOException;
import java.util.List;
import okio.ByteString;

public final class PushList extends Message<PushList, PushList.PushListBuilder> {
    public static final ProtoAdapter<PushList> ADAPTER = new PushListAdapter();
    public final List<Push> pushes;

    static final class PushListAdapter extends ProtoAdapter<PushList> {
        PushListAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, PushList.class);
        }

        @Override
        public final int encodedSize(PushList pushList) {
            // The repeated adapter counts a key and length prefix per element plus each Push's own
            // encoded size. An empty list contributes 0.
            return Push.ADAPTER.asRepeated().encodedSizeWithTag(1, pushList.pushes) + pushList.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, PushList pushList) throws IOException {
            Push.ADAPTER.asRepeated().encodeWithTag(writer, 1, pushList.pushes);
            writer.writeBytes(pushList.unknownFields());
        }

        @Override
        public final PushList decode(ProtoReader reader) throws IOException {
            PushListBuilder pushListBuilder = new PushListBuilder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                } else if (tag != 1) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    pushListBuilder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // Each element goes through Push.ADAPTER.decode and so through
                    // PushBuilder.build. One nested Push lacking id or received makes the whole
                    // PushList decode throw.
                    pushListBuilder.pushes.add(Push.ADAPTER.decode(reader));
                }
            }
            reader.endMessage(token);
            return pushListBuilder.build();
        }
    }

    public static final class PushListBuilder extends Message.Builder<PushList, PushListBuilder> {
        /**
         * Starts as an empty mutable list so decode can append without a null check.
         */
        public List<Push> pushes = Internal.newMutableList();

        public final PushList build() {
            return new PushList(this.pushes, super.buildUnknownFields());
        }
    }

    public PushList(List<Push> list) {
        this(list, ByteString.EMPTY);
    }

    public PushList(List<Push> list, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.pushes = Internal.immutableCopyOf("pushes", list);
    }

    /**
     * Copies the fields and unknown fields into a new builder.
     */
    @Override
    public final PushListBuilder newBuilder() {
        PushListBuilder builder = new PushListBuilder();
        // builder.pushes is replaced with what Internal.copyOf returns for this message's list.
        // Together with the unknown fields, build on the unchanged builder yields an equal
        // PushList.
        builder.pushes = Internal.copyOf("pushes", this.pushes);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PushList)) {
            return false;
        }
        PushList o = (PushList) other;
        return unknownFields().equals(o.unknownFields()) && this.pushes.equals(o.pushes);
    }

    @Override
    public final int hashCode() {
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // The result is cached in the inherited hashCode field, where 0 means not yet computed. By
        // the List hashCode contract, an empty list adds 1 to the unknown-field hash times 37.
        int result = (unknownFields().hashCode() * 37) + this.pushes.hashCode();
        this.hashCode = result;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list appends nothing, so replace on the empty builder yields "PushList{}".
        if (!this.pushes.isEmpty()) {
            sb.append(", pushes=").append(this.pushes);
        }
        return sb.replace(0, 2, "PushList{").append('}').toString();
    }
}
