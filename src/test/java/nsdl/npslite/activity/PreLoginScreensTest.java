/*
 * Robolectric tests drive the screens the login screen reaches before login: the share button, the
 * APY information menu with each screen and link it opens, the flagship page built from backend
 * data, the contact screen's phone calls, the podcast and chat pages, and the register-online
 * popup's bank-links page. Taps are checked through the intents Robolectric records. open takes
 * the next recorded intent, checks its target class and builds that screen from it. viewedUrl
 * takes the next intent as a view link. RegistrationTest reuses both helpers.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import nsdl.npslite.R;
import stub.Reply;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* The screens the login screen opens before login: the APY information menu, its pages and links. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginScreensTest {

    /* The stand-in runs and the app's server setting points at it before any screen opens. */
    @Before
    public void startStandIn() {
        Backend.server();
    }

    /* The activity the last tap started, opened as the app would. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from Robolectric's record, so successive calls
        // walk the started screens in order. A wrong class name fails the test before any screen
        // is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it gets whatever extras the app put in.
        // setup runs it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes the next recorded intent, checks that it is a view action and returns its data URI as
     * text.
     */
    static String viewedUrl(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Opens the information menu directly, without the login screen, for tests that only need its
     * entries.
     */
    static ApyInformationActivity infoMenu() {
        return Robolectric.buildActivity(ApyInformationActivity.class).setup().get();
    }

    @Test
    public void infoMenuOpensScreensAndLinksAndLoginShares() {
        MainActivity login = LoginFlow.openLogin();
        login.findViewById(R.id.imgShare).performClick();
        // The share button starts a chooser that wraps the real send intent as its EXTRA_INTENT,
        // so the subject and text are read from that inner intent.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Atal Pension Yojana", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=nsdl.npslite"));

        login.findViewById(R.id.btneAPYRegistration).performClick();
        ApyInformationActivity info = open(login, ApyInformationActivity.class);
        assertEquals("APY Information", info.getSupportActionBar().getTitle().toString());

        // Each row pairs a tapped view id with the screen class it must start. Only the recorded
        // intent's target is checked, and no screen is built. Each pass consumes one intent, so a
        // tap that started nothing fails on a null intent.
        Object[][] screens = {{R.id.rlPranSearch, EpranSearchActivity.class}, {R.id.txtApyFlagship, APYFlagShipActivity.class},
                {R.id.rlChatBox, ChatBoxActivity.class}, {R.id.txtContact, ContactActivity.class}, {R.id.rlPodCasts, PodcastsActivity.class}};
        for (Object[] screen : screens) {
            info.findViewById((Integer) screen[0]).performClick();
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
        // The remaining entries open outside links rather than screens.
        info.findViewById(R.id.rlForms).performClick();
        assertEquals("https://portal.example/forms.php", viewedUrl(info));
        info.findViewById(R.id.txtInformationBrochure).performClick();
        assertTrue(viewedUrl(info).endsWith("APY_Information_Brochure_Hindi&English.pdf"));
        info.findViewById(R.id.rlDownloadForms).performClick();
        assertTrue(viewedUrl(info).startsWith("https://www.youtube.com/channel/"));
    }

    @Test
    public void flagshipShowsStandInPage() throws Exception {
        ApyInformationActivity info = infoMenu();
        info.findViewById(R.id.rlApyFlagship).performClick();
        APYFlagShipActivity page = open(info, APYFlagShipActivity.class);

        assertTrue(Idle.until(() -> shadowOf(page.webView).getLastLoadData() != null));
        String html = shadowOf(page.webView).getLastLoadData().data;
        JSONObject data = Backend.server().data.file("apy_info");
        assertTrue(html.contains(data.getString("title")));
        assertTrue(html.contains(data.getJSONArray("sections").getJSONObject(0).getString("heading")));
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        // Once the page has loaded, the progress dialog must be closed.
        assertFalse(page.progressDialog.isShowing());

        // A field-error reply shows its error, not the timeout popup.
        Backend.server().register("dwnld/apyInfo", call -> Reply.fieldError("lang", "The page is not available in this language."));
        info.findViewById(R.id.rlApyFlagship).performClick();
        open(info, APYFlagShipActivity.class);
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("The page is not available in this language.")));
    }

    @Test
    public void contactCallsOnlyWithPhonePermission() {
        ApyInformationActivity info = infoMenu();
        info.findViewById(R.id.rlContact).performClick();
        ContactActivity contact = open(info, ContactActivity.class);

        // The CRA icon tapped before the grant: the grant dials the CRA number.
        contact.findViewById(R.id.imgCallCRA).performClick();
        // Robolectric records the permission request and also records it as a started activity
        // with the request-permissions action, which the next assertion consumes. The null after
        // it shows that no call was started before the grant.
        ShadowActivity.PermissionsRequest request = shadowOf(contact).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(contact).getNextStartedActivity().getAction());
        assertNull(shadowOf(contact).getNextStartedActivity());

        // Granting on the application makes later permission checks pass. The result callback is
        // then called by hand, because Robolectric does not answer the request itself.
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1800 000 0000", call.getDataString());

        // With the permission now held, the APY icon dials at once, without another request.
        contact.findViewById(R.id.imgCallAPY).performClick();
        assertEquals("tel:1800 110 069", shadowOf(contact).getNextStartedActivity().getDataString());

        contact.findViewById(R.id.txtNPStrust).performClick();
        assertTrue(viewedUrl(contact).startsWith("http://www.npstrust.org.in/atal-pension-yojana"));
    }

    @Test
    public void podcastAndChatBotPages() {
        ApyInformationActivity info = infoMenu();
        info.findViewById(R.id.rlPodCasts).performClick();
        PodcastsActivity podcasts = open(info, PodcastsActivity.class);
        podcasts.findViewById(R.id.rlEAPY).performClick();
        assertEquals("https://audio.example/e-apy-process", viewedUrl(podcasts));

        // The chat screen's web view is loaded by URL, and the URL is read back from its shadow.
        info.findViewById(R.id.txtChatBox).performClick();
        ChatBoxActivity chat = open(info, ChatBoxActivity.class);
        WebView web = chat.findViewById(R.id.webViewChatbox);
        assertEquals("https://gipw.gupshup.io/wpp/brand/exampleMobileProdBot", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void registerOnlineLinkShowsPageUnderItsTitle() {
        MainActivity login = LoginFlow.openLogin();
        login.findViewById(R.id.btnRegisterOnline).performClick();
        // The register-online button shows a popup. Its link entry opens the in-app web page,
        // titled with the lbl_sub_reg string.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtEbankLogin).performClick();
        InsideWebviewActivity page = open(login, InsideWebviewActivity.class);

        assertEquals(page.getString(R.string.lbl_sub_reg), page.getSupportActionBar().getTitle().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://portal.example/apy-bank-links.php", shadowOf(web).getLastLoadedUrl());
    }
}
