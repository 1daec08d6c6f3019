package com.huawei.android.hms.agent.game;

import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Stand-in for Huawei HMS's login-sign check. With no server here, it signs the player's login data
 * with the game's private key (Base64 PKCS#8 RSA) and verifies that with its public key (Base64
 * X.509), SHA256withRSA.
 */
public final class GameLoginSignUtil {
	public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
			GameUserData user, ICheckLoginSignHandler handler) {
		// The handler runs on the caller's thread before this returns; the real utility sends the
		// sign to Huawei's server and answers later.
		byte[] data = (appId + cpId + user.getPlayerId() + user.getPlayerLevel()).getBytes(StandardCharsets.UTF_8);
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			signature.update(data);
			byte[] sign = signature.sign();
			signature.initVerify(factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			signature.update(data);
			if (signature.verify(sign)) {
				handler.onCheckResult("0", "login sign verified", true);
			} else {
				handler.onCheckResult("1", "login sign does not match the public key", false);
			}
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			handler.onCheckResult("-1", "key unreadable: " + e, false);
		}
	}
}
