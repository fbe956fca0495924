/*
 * StringList is an immutable message holding a repeated string field under tag 1, converted to and
 * from protobuf bytes by StringListAdapter through the Wire runtime. encode writes each string as
 * its own tag-1 entry, then the unknown-field bytes. decode appends one string per tag-1 entry, in
 * the order read, to a StringListBuilder before calling build. The only constructor also takes the
 * unknown-field bytes.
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

public final class StringList extends Message<StringList, StringList.StringListBuilder> {
    public static final ProtoAdapter<StringList> ADAPTER = new StringListAdapter();
    public final List<String> elements;

    static final class StringListAdapter extends ProtoAdapter<StringList> {
        StringListAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, StringList.class);
        }

        @Override
        public final int encodedSize(StringList stringList) {
            // Each element costs a one-byte key, a length varint and its UTF-8 bytes. ["ab", ""]
            // gives 1 + 1 + 2 plus 1 + 1 + 0 = 6 bytes, and an empty list gives 0.
            return STRING.asRepeated().encodedSizeWithTag(1, stringList.elements) + stringList.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, StringList stringList) throws IOException {
            STRING.asRepeated().encodeWithTag(writer, 1, stringList.elements);
            writer.writeBytes(stringList.unknownFields());
        }

        @Override
        public final StringList decode(ProtoReader reader) throws IOException {
            StringListBuilder stringListBuilder = new StringListBuilder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                } else if (tag != 1) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    stringListBuilder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // An entry of length zero still adds an element, "" in this case, so element
                    // count matches the number of tag-1 entries.
                    stringListBuilder.elements.add(STRING.decode(reader));
                }
            }
            reader.endMessage(token);
            return stringListBuilder.build();
        }
    }

    public static final class StringListBuilder extends Message.Builder<StringList, StringListBuilder> {
        /**
         * Starts empty and mutable so decode can append without a null check; build passes it to
         * the constructor along with the unknown fields.
         */
        public List<String> elements = Internal.newMutableList();

        public final StringList build() {
            return new StringList(this.elements, super.buildUnknownFields());
        }
    }

    public StringList(List<String> list, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.elements = Internal.immutableCopyOf("elements", list);
    }

    /**
     * Copies the fields and unknown fields into a new builder.
     */
    @Override
    public final StringListBuilder newBuilder() {
        StringListBuilder builder = new StringListBuilder();
        // builder.elements is replaced with what Internal.copyOf returns for this message's list,
        // so build on the unchanged builder yields an equal StringList.
        builder.elements = Internal.copyOf("elements", this.elements);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof StringList)) {
            return false;
        }
        StringList o = (StringList) other;
        return unknownFields().equals(o.unknownFields()) && this.elements.equals(o.elements);
    }

    @Override
    public final int hashCode() {
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // The result is cached in the inherited hashCode field, where 0 means not yet computed. By
        // the List contract, ["a"] hashes to 31*1 + 97 = 128, which is added to the unknown-field
        // hash times 37.
        int result = (unknownFields().hashCode() * 37) + this.elements.hashCode();
        this.hashCode = result;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list appends nothing and yields "StringList{}". Otherwise the leading ", " of
        // ", elements=[a]" is swapped for the prefix, giving "StringList{elements=[a]}".
        if (!this.elements.isEmpty()) {
            sb.append(", elements=").append(this.elements);
        }
        return sb.replace(0, 2, "StringList{").append('}').toString();
    }
}
