package nl.lanvoro.easyblue.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.api.client.json.jackson2.JacksonFactory;

import nl.lanvoro.easyblue.app.config.Config;
import nl.lanvoro.easyblue.app.fft.FFTHelper;
import nl.lanvoro.easyblue.app.helper.FFTSound;
import nl.lanvoro.easyblue.app.model.CharacteristicsList;

import static org.junit.Assert.assertEquals;

/** The rules the measurement rests on: the spectrum's peak, and scoring it into a filling. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void theSpectrumPeaksAtTheBinOfAKnownSine() {
		byte[] window = new byte[2 * 16384];
		for (int i = 0; i < 16384; i++) {
			short value = (short) Math.round(10000 * Math.sin(2 * Math.PI * 1000 * i / 16384));
			window[2 * i] = (byte) value;
			window[2 * i + 1] = (byte) (value >> 8);
		}
		FFTHelper fft = new FFTHelper(8000, 16384);
		assertEquals(8192, fft.calculateFFT(window).length);
		assertEquals(1000, fft.getPeakPos());
		assertEquals(1000 * 8000.0 / 16384, fft.getPeakFrequency(), 1e-9);
		assertEquals(10000 * 16384 / 2.0, fft.getMaxFFTSample(), 100);
	}

	private static double[] spectrum(int length, int... peaks) {
		double[] values = new double[length];
		for (int peak : peaks) {
			values[peak] = 400;
		}
		return values;
	}

	@Test
	public void peaksScoreForTheConditionsTheyFallInAndNothingScoredGivesMinusOne() {
		FFTSound sound = new FFTSound();
		ArrayList<FFTSound.Condition> conditions = new ArrayList<>(Arrays.asList(
				sound.new Condition(10, 100, 150, 3, 20, 1),
				sound.new Condition(20, 150, 200, 3, 20, 1),
				sound.new Condition(20, 300, 350, 3, 50, 250),
				sound.new Condition(30, 200, 250, 2, 50, 1)));
		int[][] peaks = { { 160, 310 }, { 120, 210, 220 }, { 110, 120, 130, 310 }, { 130, 160 }, { 400 } };
		// The rows of a fill add up; a peak scores only while its rank among the peaks above
		// min-start is below in-start; a tie goes to the fill listed first; no score gives -1.
		int[] fillings = { 20, 10, 20, 10, -1 };
		for (int i = 0; i < peaks.length; i++) {
			sound.setmValues(spectrum(600, peaks[i]));
			assertEquals(Arrays.toString(peaks[i]), fillings[i], sound.getFillingPercentage(conditions, 50, 550, 0.05));
		}
		sound.setmValues(new double[600]);
		assertEquals(-1, sound.getFillingPercentage(conditions, 50, 550, 0.05));
		sound.setmValues(spectrum(500, 160));
		assertEquals(-1, sound.getFillingPercentage(conditions, 50, 550, 0.05));
	}

	@Test
	public void theNlBottleIsReadAgainstTheCharacteristicsOfItsTare() throws Exception {
		Server.start();
		CharacteristicsList characteristics = new JacksonFactory().createJsonParser(
				new java.net.URL(Config.CHARACTERISTICS_URL).openStream()).parse(CharacteristicsList.class);
		FFTSound sound = new FFTSound();
		sound.setListener(() -> { });
		// Raw bin 2540 lands at 1843 after resampling, read as 899 Hz: value_50 of tare 5000.
		double[] raw = new double[8192];
		raw[2540] = 400;
		sound.onFinished(raw, 1240, 2540);
		assertEquals(50, sound.getFillingPercentage(characteristics, 5000, -1));
		// A calibration run takes the reading as full.
		assertEquals(100, sound.getFillingPercentage(characteristics, 5000, -2));
		assertEquals(-1, sound.getFillingPercentage(characteristics, 4900, -1));
		assertEquals(-1, sound.getFillingPercentage(null, 5000, -1));
		// Raw bin 2538 sits at 1841.6 in the 11025 layout, so most of it goes to 1842: 899 Hz again.
		raw = new double[8192];
		raw[2538] = 400;
		sound.onFinished(raw, 1239, 2538);
		assertEquals(50, sound.getFillingPercentage(characteristics, 5000, -1));
		sound.onFinished(new double[0], -1, -1);
		assertEquals(-1, sound.getFillingPercentage(characteristics, 5000, -1));
	}
}
