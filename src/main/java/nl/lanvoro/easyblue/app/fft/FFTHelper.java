package nl.lanvoro.easyblue.app.fft;

/**
 * The spectrum of one window of 16-bit little-endian mono samples, and its peak. Bin i of the
 * spectrum stands for i * sampleRate / fftLength Hz.
 */
public class FFTHelper {

	private final double mSampleRate;
	private final int mFftLength;
	private double[] mMagnitudes;
	private int mPeakPos = -1;
	private double mMaxSample;

	public FFTHelper(double sampleRate, int fftLength) {
		mSampleRate = sampleRate;
		mFftLength = fftLength;
	}

	/**
	 * Returns the magnitudes of the first fftLength / 2 bins of the window's spectrum.
	 */
	public double[] calculateFFT(byte[] signal) {
		double[] re = new double[mFftLength];
		double[] im = new double[mFftLength];
		for (int i = 0; i < mFftLength && 2 * i + 1 < signal.length; i++) {
			re[i] = (short) ((signal[2 * i] & 0xff) | (signal[2 * i + 1] << 8));
		}
		transform(re, im);
		mMagnitudes = new double[mFftLength / 2];
		mPeakPos = -1;
		mMaxSample = 0;
		for (int i = 0; i < mMagnitudes.length; i++) {
			mMagnitudes[i] = Math.hypot(re[i], im[i]);
			// Bin 0 is the signal's offset, not a tone.
			if (i > 0 && mMagnitudes[i] > mMaxSample) {
				mMaxSample = mMagnitudes[i];
				mPeakPos = i;
			}
		}
		return mMagnitudes;
	}

	/** In-place iterative radix-2 transform; the length is a power of two. */
	private static void transform(double[] re, double[] im) {
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = -2 * Constants.PI / len;
			for (int start = 0; start < n; start += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
					int a = start + k, b = a + len / 2;
					double xr = re[b] * wr - im[b] * wi;
					double xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr; im[b] = im[a] - xi;
					re[a] += xr; im[a] += xi;
				}
			}
		}
	}

	public int getPeakPos() {
		return mPeakPos;
	}

	public double getPeakFrequency() {
		return mPeakPos * mSampleRate / mFftLength;
	}

	/** The frequency of the largest entry of a spectrum with this helper's bins. */
	public double getPeakFrequency(int[] absSignal) {
		int peak = 0;
		for (int i = 1; i < absSignal.length; i++) {
			if (absSignal[i] > absSignal[peak]) {
				peak = i;
			}
		}
		return peak * mSampleRate / mFftLength;
	}

	public double getMaxFFTSample() {
		return mMaxSample;
	}
}
