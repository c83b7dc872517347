package com.syroro.pitpal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Test code only: installs the key package com.syroro.pitpal.key signed like the app, which is
 * what makes LicenseChecker answer PAID.
 */
public class TestLicence {

	public static void makePaid() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		Signature[] signatures = { new Signature("c0ffee") };
		packageManager.getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
		PackageInfo key = new PackageInfo();
		key.packageName = "com.syroro.pitpal.key";
		key.signatures = signatures;
		packageManager.installPackage(key);
	}
}
