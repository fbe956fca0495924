/*
 * Checks that the protobuf message classes encode and decode back to equal values, and that
 * toString shows only the fields that are set. It also checks that required fields are enforced
 * when a builder builds, that repeated fields keep their order and duplicates, and that unknown
 * fields survive. Each test passes its messages through roundTrip and then checks the decoded copy
 * or the builders.
 */
package com.tapjoy.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.ProtoAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import okio.ByteString;
import org.junit.Test;

public class ProtoMessagesTest {

    /**
     * Encodes the message and checks that encodedSize predicted the exact byte count. It then
     * decodes, requires the copy to be equal and to have the same hash code, and returns the copy
     * for further checks.
     */
    private static <M> M roundTrip(ProtoAdapter<M> adapter, M message) throws IOException {
        byte[] bytes = adapter.encode(message);
        assertEquals(bytes.length, adapter.encodedSize(message));
        M decoded = adapter.decode(bytes);
        assertEquals(message, decoded);
        assertEquals(message.hashCode(), decoded.hashCode());
        return decoded;
    }

    /** The bytes of one unknown varint field, tag 99, value 7. */
    private static ByteString unknownField() {
        // The builder serves only to collect unknown fields, so the returned bytes do not depend
        // on Meta's own fields; the StringList test reuses them.
        Meta.MetaBuilder builder = new Meta.MetaBuilder();
        builder.addUnknownField(99, FieldEncoding.VARINT, 7L);
        return builder.buildUnknownFields();
    }

    @Test
    public void metaRoundTripsAndKeepsUnknownFields() throws IOException {
        Meta meta = new Meta("a", null, "p");
        roundTrip(Meta.ADAPTER, meta);
        // The null second field is left out of toString entirely rather than printed as null.
        assertEquals("Meta{fq7Change=a, pushId=p}", meta.toString());
        assertEquals("Meta{}", new Meta(null, null, null).toString());
        // Setting only the second field to "b" is enough to break equality.
        assertNotEquals(meta, new Meta("a", "b", "p"));

        Meta withUnknown = new Meta("a", null, null, unknownField());
        Meta decoded = roundTrip(Meta.ADAPTER, withUnknown);
        assertEquals(unknownField(), decoded.unknownFields());
        // Encoding the decoded copy again must reproduce the original, so unknown fields are
        // written back out, not just held after decoding.
        assertEquals(withUnknown, Meta.ADAPTER.decode(Meta.ADAPTER.encode(decoded)));
        assertEquals(withUnknown, withUnknown.newBuilder().build());
    }

    @Test
    public void purchaseRoundTripsEveryFieldAndRequiresProductId() throws IOException {
        Purchase.PurchaseBuilder builder = new Purchase.PurchaseBuilder();
        builder.productId = "gem";
        // A negative quantity must come back as -3, not as some wrapped value.
        builder.productQuantity = -3;
        builder.productPrice = 1.99;
        builder.productPriceCurrency = "USD";
        builder.productType = "inapp";
        builder.productTitle = "Gem";
        builder.productDescription = "A gem";
        builder.transactionId = "t1";
        builder.transactionState = 2;
        // This value is larger than Integer.MAX_VALUE, so the field must keep all 64 bits.
        builder.transactionDate = 1_700_000_000_000L;
        builder.campaignId = "c";
        builder.currencyPrice = "$1.99";
        builder.receipt = "r";
        builder.signature = "s";
        Purchase purchase = builder.build();
        Purchase decoded = roundTrip(Purchase.ADAPTER, purchase);
        assertEquals(Integer.valueOf(-3), decoded.productQuantity);
        assertEquals(Long.valueOf(1_700_000_000_000L), decoded.transactionDate);
        assertEquals(purchase, purchase.newBuilder().build());

        Purchase.PurchaseBuilder small = new Purchase.PurchaseBuilder();
        small.productId = "p";
        small.productQuantity = 2;
        assertEquals("Purchase{productId=p, productQuantity=2}", small.build().toString());

        try {
            // An empty builder must fail with IllegalStateException, and the message must name the
            // missing productId.
            new Purchase.PurchaseBuilder().build();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("productId"));
        }
    }

    @Test
    public void pushRoundTripsAndRequiresIdAndReceived() throws IOException {
        // A received value of 0 still counts as set and prints as received=0. An empty
        // unknown-fields value adds nothing to toString.
        Push push = new Push("id", 0L, 9L, ByteString.EMPTY);
        roundTrip(Push.ADAPTER, push);
        assertEquals("Push{id=id, received=0, clicked=9}", push.toString());
        assertEquals(push, push.newBuilder().build());

        try {
            new Push.PushBuilder().build();
            fail();
        } catch (IllegalStateException e) {
            // When both required fields are missing, one exception names both of them.
            assertTrue(e.getMessage(), e.getMessage().contains("id") && e.getMessage().contains("received"));
        }
        Push.PushBuilder noReceived = new Push.PushBuilder();
        noReceived.id = "id";
        try {
            noReceived.build();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("received"));
        }
    }

    @Test
    public void repeatedFieldsKeepOrderAndDuplicates() throws IOException {
        Push a = new Push("a", 1L, null, ByteString.EMPTY);
        Push b = new Push("b", 2L, null, ByteString.EMPTY);
        // The list [b, a, b] repeats b, so decoding must keep the order and the duplicate rather
        // than sort or merge.
        PushList pushes = roundTrip(PushList.ADAPTER, new PushList(Arrays.asList(b, a, b)));
        assertEquals(Arrays.asList(b, a, b), pushes.pushes);
        // An empty repeated field is left out of toString.
        assertEquals("PushList{}", new PushList(Collections.<Push>emptyList()).toString());
        assertEquals(pushes, pushes.newBuilder().build());

        StringList strings = roundTrip(StringList.ADAPTER, new StringList(Arrays.asList("y", "x", "y"), unknownField()));
        assertEquals(Arrays.asList("y", "x", "y"), strings.elements);
        assertEquals(unknownField(), strings.unknownFields());
        assertEquals("StringList{elements=[y, x, y]}", strings.toString());
        // The same elements in another order make the messages unequal.
        assertNotEquals(strings, new StringList(Arrays.asList("x", "y", "y"), unknownField()));
        StringList.StringListBuilder copy = strings.newBuilder();
        // The builder holds its own list, so adding "z" leaves the built message's elements
        // unchanged.
        copy.elements.add("z");
        assertEquals(Arrays.asList("y", "x", "y"), strings.elements);
        assertEquals(Arrays.asList("y", "x", "y", "z"), copy.build().elements);
    }
}
