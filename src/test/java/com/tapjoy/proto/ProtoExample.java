/*
 * Runnable example that builds Purchase, Meta, PushList and StringList messages and encodes each
 * with its Wire ProtoAdapter. It then decodes the bytes with the same adapter and prints the
 * message, the byte count with hex, and the decoded copy. The purchase's transaction date is the
 * current time, so its bytes change from run to run.
 */
package com.tapjoy.proto;

import java.util.Arrays;

import okio.ByteString;
import org.junit.Test;

/**
 * Example, not a test: builds a few messages, encodes them, decodes the bytes and prints both.
 * Run with: mvn -B -q test -Dtest=ProtoExample
 */
public class ProtoExample {
    @Test
    public void run() throws Exception {
        Purchase.PurchaseBuilder purchase = new Purchase.PurchaseBuilder();
        purchase.productId = "gem_pack";
        purchase.productQuantity = 3;
        purchase.productPrice = 4.99;
        purchase.productPriceCurrency = "USD";
        purchase.transactionDate = System.currentTimeMillis();
        PushList pushes = new PushList(Arrays.asList(
                new Push("welcome", 1_700_000_000L, null, ByteString.EMPTY),
                new Push("sale", 1_700_000_100L, 1_700_000_160L, ByteString.EMPTY)));

        show(Purchase.ADAPTER, purchase.build());
        show(Meta.ADAPTER, new Meta("+3", "-1", "sale"));
        show(PushList.ADAPTER, pushes);
        show(StringList.ADAPTER, new StringList(Arrays.asList("a", "b", "a"), ByteString.EMPTY));
    }

    private static <M> void show(com.squareup.wire.ProtoAdapter<M> adapter, M message) throws Exception {
        byte[] bytes = adapter.encode(message);
        System.out.println(message + "\n  " + bytes.length + " bytes: " + ByteString.of(bytes).hex()
                + "\n  decoded: " + adapter.decode(bytes));
    }
}
