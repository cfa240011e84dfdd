/*
 * Tests the privacy dialog. After the first launch with a user, the dialog is showing and its
 * agreement link opens the agreement page. Confirming hides it and records consent, and a second
 * launch must show no new dialog.
 */
package com.talvilia.dsp.ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talvilia.dsp.Backend;
import com.talvilia.dsp.MainActivity;
import com.talvilia.dsp.R;
import com.talvilia.dsp.dialog.PrivacyPolicyDialog;
import com.talvilia.dsp.ui.login.LoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab asks for privacy consent until it is accepted. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
    static final String HOST = Backend.SERVER.url();

    @Test
    public void consentIsAskedUntilAccepted() throws Exception {
        Backend.newUser();
        ActivityController<MainActivity> main = LoginTest.launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        // The dialog's agreement link opens the agreement, not the privacy policy.
        LoginTest.opensPage(main.get(), dialog.findViewById(R.id.privacy_xieyi), "/api/app/h5/agreement.html", "用户协议");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Consent is read back from the application itself, which is what the next launch depends
        // on.
        assertTrue(PrivacyPolicyDialog.hasAgree(RuntimeEnvironment.getApplication()));
        main.destroy();

        ActivityController<MainActivity> again = LoginTest.launchMain();
        // The latest dialog still being the first one proves the second launch showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        again.destroy();
    }
}
