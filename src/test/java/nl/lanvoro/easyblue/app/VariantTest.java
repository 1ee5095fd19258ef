/*
 * Checks that the application picks its country variant from the package name alone, using an
 * application whose package name is overridden.
 */
package nl.lanvoro.easyblue.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VariantTest {

	/**
	 * Builds an unattached LanvoroApplication whose getPackageName returns the given name, so
	 * getAppVersion can be checked for names the test build does not have.
	 */
	private static int variantOf(final String packageName) {
		return new LanvoroApplication() {
			@Override
			public String getPackageName() {
				return packageName;
			}
		}.getAppVersion();
	}

	@Test
	public void thePackageNamePicksTheVariant() {
		assertEquals(LanvoroApplication.LANVORO_VERSION_NL, variantOf("nl.lanvoro.easyblue.app"));
		assertEquals(LanvoroApplication.LANVORO_VERSION_BE, variantOf("nl.lanvoro.easyblue.app.belgium"));
		assertEquals(LanvoroApplication.LANVORO_VERSION_FR, variantOf("nl.lanvoro.easyblue.app.france"));
		// "belgium" is looked for first.
		assertEquals(LanvoroApplication.LANVORO_VERSION_BE, variantOf("nl.lanvoro.easyblue.app.france.belgium"));
	}
}
