/*
 * Covers the safety tips in three ways: shown through the menu, left during their download for
 * another menu entry, and parsed directly from the stub server's tips by SafetyTips.createEntries.
 * Each test starts the server first so that Config's URLs point at it.
 */
package nl.lanvoro.easyblue.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import nl.lanvoro.easyblue.app.activity.MainActivity;
import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.content.SafetyTips;
import nl.lanvoro.easyblue.app.fragment.SettingsFragment;
import nl.lanvoro.easyblue.app.model.ClipListEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SafetyTipsTest {

	@Test
	public void theMenuShowsTheBundledTipsEachOnItsClip() {
		Server.start();
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Thuis");
		host.tap("Inhoudsmeter");
		Activity shown = host.tap("Veiligheidstips");

		List<String> texts = Host.texts(shown.getWindow().getDecorView());
		int first = texts.indexOf("Controleer de slang");
		// On screen, each tip's title is preceded by two texts, the label and then the tip's
		// number.
		assertEquals("Veiligheidstip", texts.get(first - 2));
		assertEquals("1", texts.get(first - 1));
		assertTrue(texts.contains("Fles rechtop"));
	}

	@Test
	public void anotherScreenPickedBeforeTheTipsDownloadEndsOpens() {
		Server.start();
		Host host = new Host(RuntimeEnvironment.getApplication());
		host.launch();
		host.tap("Thuis");
		MainActivity main = (MainActivity) host.tap("Inhoudsmeter");
		// Two menu entries in quick succession: the tips start their download and are left.
		main.openMenuEntry(R.id.menu_safety_tips);
		main.openMenuEntry(R.id.menu_settings);
		// settle runs the tips download's pending work; the settings screen opened last must still
		// be the one shown afterwards.
		host.settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof SettingsFragment);
	}

	@Test
	public void theServersTipsBecomeNumberedClipsWithPlainSummaries() throws Exception {
		Server.start();
		// Config.SAFETY_TIPS_URL points at the local server only because Server.start called
		// Config.setupUrls.
		try (InputStream in = new URL(Config.SAFETY_TIPS_URL).openStream()) {
			// The "\\A" delimiter reads the whole stream as a single token; an empty body would
			// make next() throw.
			ArrayList<ClipListEntry> tips = SafetyTips.createEntries(new Scanner(in, "UTF-8").useDelimiter("\\A").next());

			assertEquals(10, tips.size());
			assertEquals("Controleer de slang", tips.get(0).getTitle());
			assertEquals("Controleer de gasslang regelmatig op scheurtjes en vervang hem uiterlijk na vijf jaar.",
					tips.get(0).getSummary().trim());
			// The clip body holds the tip's number counted from 1, so the tenth tip shows "10".
			assertEquals("10", tips.get(9).getClipBodyText());
		}
	}
}
