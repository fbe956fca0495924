/*
 * Purchase is an immutable message of fourteen fields under tags 1 to 14, of which only productId
 * is required. PurchaseAdapter converts it to and from protobuf bytes through the Wire runtime.
 * encodedSize and encode walk the fields in tag order, writing productId unconditionally and
 * skipping any other field that is null, then append the saved unknown-field bytes. decode
 * switches on each tag, fills a PurchaseBuilder and ends with build, which throws when no tag 1
 * was read. equals and hashCode cover the fourteen fields plus the unknown fields, while toString
 * lists only the fields.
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

public final class Purchase extends Message<Purchase, Purchase.PurchaseBuilder> {
    /**
     * A single adapter instance, which the constructor hands to Message together with the
     * unknown-field bytes.
     */
    public static final ProtoAdapter<Purchase> ADAPTER = new PurchaseAdapter();
    public static final Integer DEFAULT_PRODUCTQUANTITY = Integer.valueOf(1);
    public static final Double DEFAULT_PRODUCTPRICE = Double.valueOf(0.0d);
    public static final Integer DEFAULT_TRANSACTIONSTATE = Integer.valueOf(0);
    public static final Long DEFAULT_TRANSACTIONDATE = Long.valueOf(0);
    public final String campaignId;
    public final String currencyPrice;
    public final String productDescription;
    /**
     * Tag 1 and the only required field. build throws while it is null, and encodedSize, encode,
     * equals, hashCode and toString use it with no null check.
     */
    public final String productId;
    /**
     * Tag 3, written with DOUBLE, which takes 8 bytes after its one-byte key. A present price
     * therefore adds 9 bytes whatever its value.
     */
    public final Double productPrice;
    public final String productPriceCurrency;
    /**
     * Tag 2, an INT32 varint. A value of 1 costs 2 bytes with its key, while a negative value is
     * sign-extended to 10 varint bytes and costs 11.
     */
    public final Integer productQuantity;
    public final String productTitle;
    public final String productType;
    public final String receipt;
    public final String signature;
    /**
     * Tag 10, an INT64 varint. 0 takes 1 byte after the key, and the value grows by a byte for
     * each further 7 bits.
     */
    public final Long transactionDate;
    public final String transactionId;
    /**
     * Tag 9, an INT32 varint sized and written the same way as productQuantity.
     */
    public final Integer transactionState;

    static final class PurchaseAdapter extends ProtoAdapter<Purchase> {
        PurchaseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Purchase.class);
        }

        @Override
        public final int encodedSize(Purchase purchase) {
            // Every tag here is below 16, so each present field's key is one byte. For productId
            // "abc", productQuantity 1 and nothing else, the string costs 1 + 1 + 3 and the varint
            // 1 + 1, so with no unknown bytes the total is 7.
            return STRING.encodedSizeWithTag(1, purchase.productId)
                    + (purchase.productQuantity != null ? INT32.encodedSizeWithTag(2, purchase.productQuantity) : 0)
                    + (purchase.productPrice != null ? DOUBLE.encodedSizeWithTag(3, purchase.productPrice) : 0)
                    + (purchase.productPriceCurrency != null ? STRING.encodedSizeWithTag(4, purchase.productPriceCurrency) : 0)
                    + (purchase.productType != null ? STRING.encodedSizeWithTag(5, purchase.productType) : 0)
                    + (purchase.productTitle != null ? STRING.encodedSizeWithTag(6, purchase.productTitle) : 0)
                    + (purchase.productDescription != null ? STRING.encodedSizeWithTag(7, purchase.productDescription) : 0)
                    + (purchase.transactionId != null ? STRING.encodedSizeWithTag(8, purchase.transactionId) : 0)
                    + (purchase.transactionState != null ? INT32.encodedSizeWithTag(9, purchase.transactionState) : 0)
                    + (purchase.transactionDate != null ? INT64.encodedSizeWithTag(10, purchase.transactionDate) : 0)
                    + (purchase.campaignId != null ? STRING.encodedSizeWithTag(11, purchase.campaignId) : 0)
                    + (purchase.currencyPrice != null ? STRING.encodedSizeWithTag(12, purchase.currencyPrice) : 0)
                    + (purchase.receipt != null ? STRING.encodedSizeWithTag(13, purchase.receipt) : 0)
                    + (purchase.signature != null ? STRING.encodedSizeWithTag(14, purchase.signature) : 0)
                    + purchase.unknownFields().size();
        }

        @Override
        public final void encode(ProtoWriter writer, Purchase purchase) throws IOException {
            // productId is written with no null check, matching encodedSize, which also counts it
            // unconditionally.
            STRING.encodeWithTag(writer, 1, purchase.productId);
            // Fields go out in ascending tag order, the order the decode switch lists them, though
            // decode takes them in whatever order they arrive.
            if (purchase.productQuantity != null) {
                INT32.encodeWithTag(writer, 2, purchase.productQuantity);
            }
            if (purchase.productPrice != null) {
                DOUBLE.encodeWithTag(writer, 3, purchase.productPrice);
            }
            if (purchase.productPriceCurrency != null) {
                STRING.encodeWithTag(writer, 4, purchase.productPriceCurrency);
            }
            if (purchase.productType != null) {
                STRING.encodeWithTag(writer, 5, purchase.productType);
            }
            if (purchase.productTitle != null) {
                STRING.encodeWithTag(writer, 6, purchase.productTitle);
            }
            if (purchase.productDescription != null) {
                STRING.encodeWithTag(writer, 7, purchase.productDescription);
            }
            if (purchase.transactionId != null) {
                STRING.encodeWithTag(writer, 8, purchase.transactionId);
            }
            if (purchase.transactionState != null) {
                INT32.encodeWithTag(writer, 9, purchase.transactionState);
            }
            if (purchase.transactionDate != null) {
                INT64.encodeWithTag(writer, 10, purchase.transactionDate);
            }
            if (purchase.campaignId != null) {
                STRING.encodeWithTag(writer, 11, purchase.campaignId);
            }
            if (purchase.currencyPrice != null) {
                STRING.encodeWithTag(writer, 12, purchase.currencyPrice);
            }
            if (purchase.receipt != null) {
                STRING.encodeWithTag(writer, 13, purchase.receipt);
            }
            if (purchase.signature != null) {
                STRING.encodeWithTag(writer, 14, purchase.signature);
            }
            // Unknown fields go last as raw bytes; decode stores unrecognised tags the same way,
            // so they survive a decode-encode round trip.
            writer.writeBytes(purchase.unknownFields());
        }

        @Override
        public final Purchase decode(ProtoReader reader) throws IOException {
            // The builder starts with every field null, and only tags present in the input set a
            // field.
            PurchaseBuilder purchaseBuilder = new PurchaseBuilder();
            long token = reader.beginMessage();
            while (true) {
                // nextTag gives -1 once the bytes of this message are used up, which ends the
                // loop.
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1:
                        // If a tag arrives more than once, each case overwrites the builder field,
                        // so the last value read is kept.
                        purchaseBuilder.productId = STRING.decode(reader);
                        break;
                    case 2:
                        // Tags 2 and 9 use INT32 and tag 10 uses INT64 in encodedSize, encode and
                        // decode alike. Each tag must keep the same adapter in all three, or a
                        // round trip reads back different values.
                        purchaseBuilder.productQuantity = INT32.decode(reader);
                        break;
                    case 3:
                        purchaseBuilder.productPrice = DOUBLE.decode(reader);
                        break;
                    case 4:
                        purchaseBuilder.productPriceCurrency = STRING.decode(reader);
                        break;
                    case 5:
                        purchaseBuilder.productType = STRING.decode(reader);
                        break;
                    case 6:
                        purchaseBuilder.productTitle = STRING.decode(reader);
                        break;
                    case 7:
                        purchaseBuilder.productDescription = STRING.decode(reader);
                        break;
                    case 8:
                        purchaseBuilder.transactionId = STRING.decode(reader);
                        break;
                    case 9:
                        purchaseBuilder.transactionState = INT32.decode(reader);
                        break;
                    case 10:
                        purchaseBuilder.transactionDate = INT64.decode(reader);
                        break;
                    case 11:
                        purchaseBuilder.campaignId = STRING.decode(reader);
                        break;
                    case 12:
                        purchaseBuilder.currencyPrice = STRING.decode(reader);
                        break;
                    case 13:
                        purchaseBuilder.receipt = STRING.decode(reader);
                        break;
                    case 14:
                        purchaseBuilder.signature = STRING.decode(reader);
                        break;
                    default:
                        // Any tag outside 1 to 14 is read with the raw adapter for its wire
                        // encoding and stored with addUnknownField, so encode can write it back
                        // after the known fields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        purchaseBuilder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            // The token from beginMessage closes this nested read. build runs only after the whole
            // message has been consumed.
            reader.endMessage(token);
            return purchaseBuilder.build();
        }
    }

    /**
     * A mutable holder filled by decode, by newBuilder or by callers through its public fields.
     * Its only validation happens in build.
     */
    public static final class PurchaseBuilder extends Message.Builder<Purchase, PurchaseBuilder> {
        public String campaignId;
        public String currencyPrice;
        public String productDescription;
        public String productId;
        public Double productPrice;
        public String productPriceCurrency;
        public Integer productQuantity;
        public String productTitle;
        public String productType;
        public String receipt;
        public String signature;
        public Long transactionDate;
        public String transactionId;
        public Integer transactionState;

        public final Purchase build() {
            // Only productId is checked; every other field may stay null in the built Purchase.
            if (this.productId != null) {
                return new Purchase(this.productId, this.productQuantity, this.productPrice, this.productPriceCurrency, this.productType, this.productTitle, this.productDescription, this.transactionId, this.transactionState, this.transactionDate, this.campaignId, this.currencyPrice, this.receipt, this.signature, super.buildUnknownFields());
            }
            // The exception from missingRequiredFields is thrown here, so decoding bytes that lack
            // tag 1 fails rather than producing a Purchase.
            throw Internal.missingRequiredFields(this.productId, "productId");
        }
    }

    /**
     * Arguments follow tag order 1 to 14, then the unknown-field bytes. The body stores each value
     * as given, with no checks of its own.
     */
    public Purchase(String productId, Integer productQuantity, Double productPrice, String productPriceCurrency, String productType, String productTitle, String productDescription, String transactionId, Integer transactionState, Long transactionDate, String campaignId, String currencyPrice, String receipt, String signature, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.productId = productId;
        this.productQuantity = productQuantity;
        this.productPrice = productPrice;
        this.productPriceCurrency = productPriceCurrency;
        this.productType = productType;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.transactionId = transactionId;
        this.transactionState = transactionState;
        this.transactionDate = transactionDate;
        this.campaignId = campaignId;
        this.currencyPrice = currencyPrice;
        this.receipt = receipt;
        this.signature = signature;
    }

    /**
     * Copies the fields and unknown fields into a new builder.
     */
    @Override
    public final PurchaseBuilder newBuilder() {
        // All fourteen fields and the unknown fields carry over. When productId is set, build on
        // the unchanged builder yields a Purchase that equals this one.
        PurchaseBuilder builder = new PurchaseBuilder();
        builder.productId = this.productId;
        builder.productQuantity = this.productQuantity;
        builder.productPrice = this.productPrice;
        builder.productPriceCurrency = this.productPriceCurrency;
        builder.productType = this.productType;
        builder.productTitle = this.productTitle;
        builder.productDescription = this.productDescription;
        builder.transactionId = this.transactionId;
        builder.transactionState = this.transactionState;
        builder.transactionDate = this.transactionDate;
        builder.campaignId = this.campaignId;
        builder.currencyPrice = this.currencyPrice;
        builder.receipt = this.receipt;
        builder.signature = this.signature;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Purchase)) {
            return false;
        }
        Purchase o = (Purchase) other;
        // Unknown fields are compared first. productId uses equals directly, and the thirteen
        // fields that may be null go through Internal.equals.
        return unknownFields().equals(o.unknownFields()) && this.productId.equals(o.productId) && Internal.equals(this.productQuantity, o.productQuantity) && Internal.equals(this.productPrice, o.productPrice) && Internal.equals(this.productPriceCurrency, o.productPriceCurrency) && Internal.equals(this.productType, o.productType) && Internal.equals(this.productTitle, o.productTitle) && Internal.equals(this.productDescription, o.productDescription) && Internal.equals(this.transactionId, o.transactionId) && Internal.equals(this.transactionState, o.transactionState) && Internal.equals(this.transactionDate, o.transactionDate) && Internal.equals(this.campaignId, o.campaignId) && Internal.equals(this.currencyPrice, o.currencyPrice) && Internal.equals(this.receipt, o.receipt) && Internal.equals(this.signature, o.signature);
    }

    @Override
    public final int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed, so
        // a hash of exactly 0 is recomputed on every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Each step adds one field's hash, or 0 for null, and multiplies by 37. With unknown-field
        // hash u and productId hash p, this line yields (u*37 + p)*37. int overflow wraps around
        // as Java defines.
        int result = ((unknownFields().hashCode() * 37) + this.productId.hashCode()) * 37;
        result = (result + (this.productQuantity != null ? this.productQuantity.hashCode() : 0)) * 37;
        result = (result + (this.productPrice != null ? this.productPrice.hashCode() : 0)) * 37;
        result = (result + (this.productPriceCurrency != null ? this.productPriceCurrency.hashCode() : 0)) * 37;
        result = (result + (this.productType != null ? this.productType.hashCode() : 0)) * 37;
        result = (result + (this.productTitle != null ? this.productTitle.hashCode() : 0)) * 37;
        result = (result + (this.productDescription != null ? this.productDescription.hashCode() : 0)) * 37;
        result = (result + (this.transactionId != null ? this.transactionId.hashCode() : 0)) * 37;
        result = (result + (this.transactionState != null ? this.transactionState.hashCode() : 0)) * 37;
        result = (result + (this.transactionDate != null ? this.transactionDate.hashCode() : 0)) * 37;
        result = (result + (this.campaignId != null ? this.campaignId.hashCode() : 0)) * 37;
        result = (result + (this.currencyPrice != null ? this.currencyPrice.hashCode() : 0)) * 37;
        result = (result + (this.receipt != null ? this.receipt.hashCode() : 0)) * 37;
        // signature is added without the trailing multiply, so it enters the hash with weight 1.
        result = result + (this.signature != null ? this.signature.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // productId is appended unconditionally, so the builder is never empty; the remaining
        // fields appear only when set.
        sb.append(", productId=").append(this.productId);
        if (this.productQuantity != null) {
            sb.append(", productQuantity=").append(this.productQuantity);
        }
        if (this.productPrice != null) {
            sb.append(", productPrice=").append(this.productPrice);
        }
        if (this.productPriceCurrency != null) {
            sb.append(", productPriceCurrency=").append(this.productPriceCurrency);
        }
        if (this.productType != null) {
            sb.append(", productType=").append(this.productType);
        }
        if (this.productTitle != null) {
            sb.append(", productTitle=").append(this.productTitle);
        }
        if (this.productDescription != null) {
            sb.append(", productDescription=").append(this.productDescription);
        }
        if (this.transactionId != null) {
            sb.append(", transactionId=").append(this.transactionId);
        }
        if (this.transactionState != null) {
            sb.append(", transactionState=").append(this.transactionState);
        }
        if (this.transactionDate != null) {
            sb.append(", transactionDate=").append(this.transactionDate);
        }
        if (this.campaignId != null) {
            sb.append(", campaignId=").append(this.campaignId);
        }
        if (this.currencyPrice != null) {
            sb.append(", currencyPrice=").append(this.currencyPrice);
        }
        if (this.receipt != null) {
            sb.append(", receipt=").append(this.receipt);
        }
        if (this.signature != null) {
            sb.append(", signature=").append(this.signature);
        }
        // replace swaps the leading ", " of the first entry for the prefix. With productId "abc"
        // only, ", productId=abc" becomes "Purchase{productId=abc}".
        return sb.replace(0, 2, "Purchase{").append('}').toString();
    }
}
