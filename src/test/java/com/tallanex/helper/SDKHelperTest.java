/*
 * Drives SDKHelper under Robolectric with stub SDKs and checks its effects from outside: log lines
 * under Global.TAG and "Unity" (ShadowLog), shadow toasts and dialogs, and the children of the
 * activity's content view. Each test starts a fresh resumed UnityPlayerActivity and hands it to
 * SDKHelper.init. The static Global.enableAd is reset to true before every test. Calls that Unity
 * would make from its own thread go through fromPlayerThread, which idles the main looper so that
 * anything the call posted there runs before the assertions.
 */
package com.tallanex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
	private UnityPlayerActivity activity;

	@Before
	public void startApp() {
		// bannerShowsAndGoes sets this static flag to false, so every test sets it back before
		// anything reads it.
		Global.enableAd = true;
		// setup() runs create through resume, so onCreate has already installed the UnityPlayer
		// when SDKHelper.init receives the activity.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		SDKHelper.init(activity);
	}

	static void grantAll() {
		// Tests that need initAD to skip the 0x400 request, and StartExample, grant these three
		// permissions on the shadow application.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private static boolean logged(String tag, String part) {
		// Matches a substring, so a prefix such as "check app update rst:" passes whatever code
		// follows it.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
	}

	/** "appId_cpId_privateKey_publicKey", the public key taken from {@code publicFrom}. */
	static String loginArgs(KeyPair keys, KeyPair publicFrom) {
		Base64.Encoder base64 = Base64.getEncoder();
		// The standard Base64 alphabet has no underscore, so the string still splits into exactly
		// four parts. When keys and publicFrom are the same pair, the stub's sign check verifies;
		// a public key from another pair makes it fail.
		return "app1_cp1_" + base64.encodeToString(keys.getPrivate().getEncoded()) + "_"
				+ base64.encodeToString(publicFrom.getPublic().getEncoded());
	}

	@Test
	public void appStartsWithUnityPlayerView() {
		// Robolectric creates the application class that the manifest names.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
	}

	@Test
	public void initAdRequestsPermissionsThenSetsUpOnResult() throws Exception {
		SDKHelper.initAD();
		// Without grantAll, initAD asks for permissions with code 0x400 and does not connect yet.
		assertEquals(0x400, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertFalse(logged(Global.TAG, "HMSAgent connect"));

		// Robolectric does not answer permission requests by itself, so the test calls the
		// callback. The empty arrays show that setup runs whatever was granted.
		activity.onRequestPermissionsResult(0x400, new String[0], new int[0]);
		assertTrue(logged(Global.TAG, "HMSAgent connect"));
	}

	@Test
	public void initAdWithPermissionsGrantedSetsUpAtOnce() throws Exception {
		grantAll();
		SDKHelper.initAD();
		// Null means no permission request was made, because all three were already granted.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(logged(Global.TAG, "HMSAgent connect"));
		assertTrue(logged(Global.TAG, "initAdSdk -------------------> 2"));
	}

	@Test
	public void initSdkConnectsThenChecksUpdate() {
		SDKHelper.initSdk();
		assertTrue(logged(Global.TAG, "HMSAgent connect -------------------> onConnect"));
		// The HMSAgent stub always reports 0 (NO_UPDATE) here.
		assertTrue(logged(Global.TAG, "check app update rst:"));
	}

	@Test
	public void loginChecksSignWithTheGivenKeys() throws Exception {
		// RSA getEncoded gives PKCS#8 for the private key and X.509 for the public one, which are
		// the formats the stub's sign check decodes.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		// Connecting creates the stub's player. Without this step Game.login reports -1, as
		// loginBeforeConnectFails shows.
		SDKHelper.initSdk();

		SDKHelper.login(loginArgs(keys, keys));
		assertTrue(logged(Global.TAG, "game login: onResult: retCode=0  user="));
		assertTrue(logged(Global.TAG, "isCheckSuccess=true"));

		// The private key stays the same while the public key comes from a new pair, so
		// verification fails and the stub answers "1", false.
		SDKHelper.login(loginArgs(keys, generator.generateKeyPair()));
		assertTrue(logged(Global.TAG, "isCheckSuccess=false"));
	}

	@Test
	public void loginBeforeConnectFails() {
		SDKHelper.login("app1_cp1_priv_pub");
		assertTrue(ShadowLog.getLogsForTag(Global.TAG).stream()
				.anyMatch(item -> item.msg.matches("game login: onResult: retCode=-?[1-9]\\d*")));
	}

	@Test
	public void bannerShowsAndGoes() {
		SDKHelper.initSdk();
		ViewGroup content = activity.findViewById(android.R.id.content);
		SDKHelper.showBanner();
		// Child 0 is the UnityPlayer and child 1 is the banner placeholder.
		assertEquals(2, content.getChildCount());
		assertEquals("AD", ((TextView) content.getChildAt(1)).getText().toString());
		SDKHelper.removeBannerAd();
		assertEquals(1, content.getChildCount());

		// With ads disabled, showBanner adds nothing.
		Global.enableAd = false;
		SDKHelper.showBanner();
		assertEquals(1, content.getChildCount());
	}

	@Test
	public void interstitialClickRewardsOnlyWithFlagOne() throws Exception {
		SDKHelper.initSdk();
		// The third underscore field is the flag: 0 gives no toast, and a click sends no reward to
		// Unity.
		SDKHelper.showInterstitial("a_b_0_c");
		assertNull(ShadowToast.getLatestToast());
		clickAd();
		assertFalse(logged("Unity", "VideoRewardCallback"));

		SDKHelper.showInterstitial("a_b_1_c");
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		clickAd();
		// The whole argument string comes back unchanged as the reward message.
		assertTrue(logged("Unity", "PlatformManager.VideoRewardCallback(a_b_1_c)"));
	}

	/** As Unity calls the bridge: from its own player thread, which has no looper. */
	private static void fromPlayerThread(Runnable call) throws InterruptedException {
		Thread player = new Thread(call);
		player.start();
		player.join();
		// Robolectric's paused main looper runs posted work only when idled. Without idle() a
		// dialog or toast posted from the thread would not exist yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickAd() {
		// The latest dialog is the interstitial, and child 0 of its content is the AD view whose
		// click listener reports onAdClick.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		content.getChildAt(0).performClick();
	}

	@Test
	public void exitGameFinishesOnlyOnConfirm() throws InterruptedException {
		SDKHelper.exitGame();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button dismisses the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// The reset clears the first dialog, so getLatestDialog can only return the one from the
		// second call.
		ShadowDialog.reset();
		fromPlayerThread(SDKHelper::exitGame);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void versionComesFromManifest() {
		// The manifest's versionCode 1 comes back as the string "1".
		assertEquals("1", SDKHelper.getVersionCode());
		assertEquals("1.0", SDKHelper.getVersionName());
	}

	@Test
	public void toastIsCentredOnlyForOne() throws InterruptedException {
		SDKHelper.showToast("hello", 0);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// With 0 the toast is still LENGTH_LONG, so 0 does not stand for Toast.LENGTH_SHORT here.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertFalse(ShadowToast.getLatestToast().getGravity() == Gravity.CENTER);

		// Only 1 gives Gravity.CENTER. The toast exists only after fromPlayerThread idles the main
		// looper.
		fromPlayerThread(() -> SDKHelper.showToast("hello", 1));
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}
}
