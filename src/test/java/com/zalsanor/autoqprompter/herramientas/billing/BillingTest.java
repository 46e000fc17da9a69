/*
 * Checks the settings screen's remove-ads and restore buttons against the billing client with its
 * paid flag off and then on. Each test reads the toast shown, the stored ads flag and the banner's
 * visibility in the text editor. The paid flag is static, so it is reset after every test to keep
 * one test's purchase out of the next.
 */
package com.zalsanor.autoqprompter.herramientas.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.store.billing.BillingClient;
import com.zalsanor.autoqprompter.R;
import com.zalsanor.autoqprompter.ajustes.Configuracion;
import com.zalsanor.autoqprompter.archivos.texto.EditorTexto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void unpaid() {
        BillingClient.setPaid(false);
    }

    /**
     * Builds a fresh text editor and idles the looper so the banner's load result is applied
     * before its visibility is read. The two tests expect GONE when ads are on and VISIBLE when
     * they are off.
     */
    private int bannerVisibility() {
        EditorTexto editor = Robolectric.setupActivity(EditorTexto.class);
        ShadowLooper.idleMainLooper();
        return editor.findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void unpaidStoreKeepsAdsAndHasNothingToRestore() {
        Configuracion configuracion = Robolectric.setupActivity(Configuracion.class);
        SharedPreferences settings = configuracion.getSharedPreferences(Configuracion.SETTINGS_FILE_NAME, 0);

        configuracion.findViewById(R.id.remove_ads).performClick();
        assertEquals(configuracion.getString(R.string.notice_purchase_error), ShadowToast.getTextOfLatestToast());
        // The default here is true, so this passes even when nothing was written; it only rules
        // out a stored false.
        assertTrue(settings.getBoolean("ads", true));
        // The banner is loaded; the ad stand-in fails it and the editor hides it.
        assertEquals(View.GONE, bannerVisibility());

        configuracion.findViewById(R.id.restore_purchase).performClick();
        assertEquals(configuracion.getString(R.string.notice_purchase_error_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseTurnsAdsOffAndConsumeTurnsThemOn() {
        BillingClient.setPaid(true);
        Configuracion configuracion = Robolectric.setupActivity(Configuracion.class);
        SharedPreferences settings = configuracion.getSharedPreferences(Configuracion.SETTINGS_FILE_NAME, 0);

        configuracion.findViewById(R.id.remove_ads).performClick();
        assertEquals(configuracion.getString(R.string.notice_no_more_ads), ShadowToast.getTextOfLatestToast());
        // The default is true, so only an explicitly stored false passes.
        assertFalse(settings.getBoolean("ads", true));
        // No banner is loaded, so nothing hides it.
        assertEquals(View.VISIBLE, bannerVisibility());

        configuracion.findViewById(R.id.prueba).performClick();
        // The default is false this time, so only a stored true passes: the prueba button turns
        // ads back on.
        assertTrue(settings.getBoolean("ads", false));
        configuracion.findViewById(R.id.restore_purchase).performClick();
        // Restore still reports the second error after the purchase was consumed.
        assertEquals(configuracion.getString(R.string.notice_purchase_error_2), ShadowToast.getTextOfLatestToast());
    }
}
