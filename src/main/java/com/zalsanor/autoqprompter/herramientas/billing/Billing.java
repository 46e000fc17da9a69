package com.zalsanor.autoqprompter.herramientas.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.store.billing.BillingClient;
import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;

/**
 * Purchase of the item that removes the ads, through the store's billing client. A completed
 * purchase stores "ads" = false in the settings file; consuming the item gives it back to the
 * store and stores "ads" = true. The editors read "ads" to decide whether to load a banner.
 */
public class Billing {

    private static final String ITEM_REMOVE_ADS = "remove_ads";

    private Activity activity;
    private Context context;
    private BillingClient billingClient;

    public Billing(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        billingClient = new BillingClient();
    }

    /*Compra el producto que quita los anuncios*/
    public void purchase() {
        if (billingClient.launchPurchase(activity, ITEM_REMOVE_ADS)) {
            guardarAds(false);
            Toast.makeText(context, R.string.notice_no_more_ads, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.notice_purchase_error, Toast.LENGTH_SHORT).show();
        }
    }

    /*Pregunta a la tienda si el producto ya fue comprado*/
    public boolean hasItem(String item) {
        return billingClient.isOwned(item);
    }

    /*Devuelve el producto a la tienda y vuelven los anuncios*/
    public void consume() {
        billingClient.consume(ITEM_REMOVE_ADS);
        guardarAds(true);
    }

    public void dispose() {
        billingClient.endConnection();
    }

    private void guardarAds(boolean ads) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Configuracion.SETTINGS_FILE_NAME, 0).edit();
        editor.putBoolean("ads", ads);
        editor.commit();
    }
}
