/*
 * Keeps the billing library's purchases as one JSON string under a single key in a named
 * preference store. loadPurchases observes that string and parses each emission into a list.
 * savePurchases serializes the whole list and overwrites the stored string.
 */
package app.billing2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.prefs2.PreferenceStore;

import com.google.gson.reflect.TypeToken;

import json.PurchaseAdapter;

class PurchaseCache extends PreferenceStore {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Purchase.class, new PurchaseAdapter())
            .create();

    /**
     * The TypeToken keeps the ArrayList<Purchase> element type, which a plain List class would
     * lose, so Gson applies PurchaseAdapter to each element in both directions.
     */
    private final Type purchaseListType = new TypeToken<ArrayList<Purchase>>() {
    }.getType();

    PurchaseCache(Context context) {
        super(context, "oXV4vYF0");
    }

    @NonNull
    public Observable<List<Purchase>> loadPurchases() {
        return observeString("ivsMwGiu", "").map(this::parsePurchases);
    }

    private List parsePurchases(String json) {
        List<Purchase> saved = gson.fromJson(json, purchaseListType);
        // Gson can return null here, and the empty-list fallback keeps subscribers from ever
        // receiving null.
        return saved == null ? new ArrayList<>() : saved;
    }

    void savePurchases(@NonNull List<Purchase> purchases) {
        setString("ivsMwGiu", gson.toJson(purchases, purchaseListType));
    }
}
