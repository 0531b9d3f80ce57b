/*
 * A Gson adapter that stores a billing Purchase as an object of two strings, "json" and
 * "signature", and rebuilds it through the Purchase constructor.
 */
package json

import com.android.billingclient.api.Purchase
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Stores a purchase as its original json and signature, and rebuilds it from them.
 */
class PurchaseAdapter : TypeAdapter<Purchase>() {
    override fun write(out: JsonWriter, value: Purchase?) {
        // A null purchase is written as a JSON null.
        if (value == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        out.name("json").value(value.originalJson)
        out.name("signature").value(value.signature)
        out.endObject()
    }

    /**
     * Unknown keys are skipped. A missing key stays an empty string, and the Purchase constructor
     * receives it as it is.
     */
    override fun read(reader: JsonReader): Purchase? {
        var json = ""
        var signature = ""
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "json" -> json = reader.nextString()
                "signature" -> signature = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return Purchase(json, signature)
    }
}
