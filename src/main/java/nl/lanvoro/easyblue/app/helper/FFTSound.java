/*
 * Takes spectra from the audio capture and turns them into a filling percentage. onFinished stores
 * each spectrum in mValues after resampling it from 8000 to 11025, keeps the reported peak
 * frequency and bin, and then calls the OnFFTListener. The caller then picks one of two methods.
 * getFillingPercentageXL scores the strongest peaks against a fixed table of frequency-band
 * conditions. The CharacteristicsList overload finds the strongest bin within a characteristic's
 * span, looks below it for an earlier rise, and matches the result to the nearest table entry.
 * Both return -1 when nothing fits, and raw capture bytes are passed on to an optional
 * OnBytesReceivedListener.
 */
package nl.lanvoro.easyblue.app.helper;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.lanvoro.easyblue.app.dsp.AudioProcessing;
import nl.lanvoro.easyblue.app.dsp.AudioProcessingListener;
import nl.lanvoro.easyblue.app.model.Characteristic;
import nl.lanvoro.easyblue.app.model.CharacteristicsList;
import nl.lanvoro.easyblue.app.model.Measurement;

public class FFTSound implements AudioProcessingListener {

	public static final String TAG = "FFTSound";

	private OnFFTListener mListener;

	/**
	 * Spectrum stored by onFinished after resampling, or set through setmValues; both
	 * getFillingPercentage overloads read bins from it by index and return -1 while it is null.
	 */
	private double[] mValues;

	/**
	 * Sample rate given to AudioProcessing; together with FFT_LENGTH it sets the bin spacing used
	 * by the characteristics overload: 8000 / 16384 = 0.48828125 Hz per index.
	 */
	private static int SAMPLING_RATE = 8000;
	public static int FFT_LENGTH = 16384;

	/**
	 * Frequency and bin of the strongest value within the characteristic's span; they fall back to
	 * the reported global peak when no bin in the span is above zero.
	 */
	private int mMaxFrequencyWithinBounds;
	private int mPeakPosWithinBounds;
	private AudioProcessing mAudioCapture = new AudioProcessing(SAMPLING_RATE);

	private Measurement mMeasurement;

	private OnBytesReceivedListener mBytesListener;

	/**
	 * Peak frequency and bin as reported to onFinished; the characteristics overload returns -1
	 * when either is -1, and both are 0 until the first callback.
	 */
	private int globalFreq;

	private int globalPeakPos;

	/**
	 * Highest amplitude in the last scored range; it is reset at the start of each call to the
	 * list overload.
	 */
	private double maxAmplitude;
	
	public void setmValues(double[] mValues) {
		this.mValues = mValues;
	}

	public void setListener(OnFFTListener listener) {
		mListener = listener;
	}

	/**
	 * Registers this instance through the static AudioProcessing method and starts with an empty
	 * Measurement; mMeasurement is only ever replaced by a new one, so getMeasurement never
	 * returns null.
	 */
	public FFTSound() {
		AudioProcessing.registerDrawableFFTSamplesAvailableListener(this);
		this.mMeasurement = new Measurement();
	}

	public void start() {
		mAudioCapture.start();
	}

	public void stop() {
		mAudioCapture.close();
	}

    public void forceStop() {
        mAudioCapture.forceStop();
    }

	public Measurement getMeasurement() {
		return mMeasurement;
	}
	
	/**
	 * Scores the strongest peaks between minFreq and maxFreq against the given
	 * conditions and returns the filling with the most points, or -1.
	 */
	public int getFillingPercentage(ArrayList<Condition> initValues, final int minFreq, final int maxFreq, final double minAmp) {
	    
	    maxAmplitude = 0;
	    
	    // minFreq and maxFreq are used directly as indices into mValues, covering [minFreq,
	    // maxFreq), and the whole scoring is skipped unless mValues has at least maxFreq entries.
	    int minIdx = minFreq;
	    int maxIdx = maxFreq;
	    
	    ArrayList<MeasurementXL> amplitudes = new ArrayList<MeasurementXL>();
	    if (mValues != null && mValues.length >= maxIdx) {
	        for (int i = minIdx; i < maxIdx; i++) {
	            MeasurementXL m = new MeasurementXL(i, mValues[i]);
	            if (m.amplitude > maxAmplitude) {
	                maxAmplitude = m.amplitude;
	            }
	            amplitudes.add(m);
	        }
	    
	        // Sorted strongest first; Collections.sort is stable, so equal amplitudes keep their
	        // index order.
	        Collections.sort(amplitudes, new Comparator<MeasurementXL>() {

                @Override
                public int compare(MeasurementXL m1,
                        MeasurementXL m2) {
                    return m1.amplitude > m2.amplitude ? -1 : m1.amplitude == m2.amplitude ? 0 : 1;
                }
            });
	    
	        final int peaks = 200;
	        List<Integer> goodPeaks = new ArrayList<Integer>(peaks);
	    
	        // Only the 200 strongest entries are considered, and of those only the ones above the
	        // fraction minAmp of the range maximum; with minAmp 0.05 and a maximum of 400, a peak
	        // must exceed 20.
	        for (int i = 0; i < peaks; i++) {
	            MeasurementXL m = amplitudes.get(i);
	            if (m.amplitude > (maxAmplitude * minAmp)) {
	                goodPeaks.add(m.index);
	            }
	        }
	    
	        // Kept peaks go back into ascending index order, so the running count passed to
	        // getPoints ranks the peaks from the lowest index upward.
	        Collections.sort(goodPeaks, new Comparator<Integer>() {

                @Override
                public int compare(Integer lhs,
                        Integer rhs) {
                    return lhs > rhs ? 1 : lhs.equals(rhs) ? 0 : -1;
                }
            });
	    
	    
	        boolean isPointFound = false;
	    
	        // calculate weight
	        ArrayList<Chance> chances = new ArrayList<Chance>();
	        // Conditions with the same fill share one Chance, so their points add up; Chances are
	        // created in the order their fills first appear.
	        for (Condition condition : initValues) {
                Chance foundChance = null;
                for (Chance chance : chances) {
                    if (chance.fill == condition.fill) {
                        foundChance = chance;
                        break;
                    }
                }
                if (foundChance == null) {
                    foundChance = new Chance(condition.fill, 0);
                    chances.add(foundChance);
                }
            
                // Counts every kept peak above minStart, whether or not it scores; with inStart 5,
                // only the first four such peaks can earn pointsInStart.
                int numberOfPeaksWithPoints = 0;
                for (int i = 0; i < goodPeaks.size(); i++) {
                    if (goodPeaks.get(i) > condition.minStart) {
                        numberOfPeaksWithPoints++;
                    
                        int pointsForCondition = condition.getPoints(numberOfPeaksWithPoints, goodPeaks.get(i));
                        if (pointsForCondition > 0) {
                            isPointFound = true;
                            foundChance.points += pointsForCondition;
                        }
                    }
                }
            
            }
	    
            // No point found with any condition
            if (!isPointFound) {
                // Returns -1 when no condition awarded any points, even though Chances were
                // created.
                return -1;
            }
	    
            // Debug
	        for (Chance chance : chances) {
	            Log.d(TAG, "Fill: " + chance.fill + ", weight:" + chance.points);
	        }
	    
	        if (chances.size() > 0) {
    	        // Get the highest weight chance
    	        Collections.sort(chances, new Comparator<Chance>() {

                    @Override
                    public int compare(Chance lhs,
                            Chance rhs) {
                        // Sorts by points, highest first; on a tie the stable sort keeps the
                        // Chance created first, so the fill that appears earlier in initValues
                        // wins.
                        return rhs.points - lhs.points;
                    }
                });
    	        return chances.get(0).fill;
	        }
	    }
	    
	    return -1;
	}
	
	/**
	 * Scores bins 990 to 2199 against a fixed table in which each entry is (fill, start, end,
	 * inStart, pointsInStart, minStart); for example (100, 990, 1010, 5, 70, 1) gives 70 points to
	 * a kept peak strictly between 990 and 1010 if it is among the first four kept peaks above bin
	 * 1.
	 */
	public int getFillingPercentageXL() {
	    ArrayList<Condition> initValues = new ArrayList<Condition>();
        initValues.add(new Condition(0, 1470, 1580, 10, 50, 1390));
        initValues.add(new Condition(10, 1440, 1470, 10, 15, 1350));
        initValues.add(new Condition(10, 1230, 1270, 10, 20, 1));
        initValues.add(new Condition(20, 1430, 1440, 10, 15, 1350));
        initValues.add(new Condition(20, 1255, 1290, 10, 20, 1));
        initValues.add(new Condition(30, 1420, 1440, 10, 15, 1350));
        initValues.add(new Condition(30, 1240, 1270, 10, 20, 1));
        initValues.add(new Condition(40, 1390, 1420, 10, 15, 1350));
        initValues.add(new Condition(40, 1180, 1255, 10, 20, 1));
        initValues.add(new Condition(50, 1120, 1180, 10, 20, 1));
        initValues.add(new Condition(60, 1055, 1120, 9, 30, 1));
        initValues.add(new Condition(70, 1035, 1060, 8, 40, 1));
        initValues.add(new Condition(80, 1015, 1035, 7, 50, 1));
        initValues.add(new Condition(90, 1010, 1030, 6, 60, 1));
        initValues.add(new Condition(100, 990, 1010, 5, 70, 1));
        
        return getFillingPercentage(initValues, 990, 2200, 0.05d);
	}
    
	/**
	 * Splits each input value over the two output slots around i / ratio with linear weights, so
	 * the sum is kept and the array gets shorter by the ratio; from 8000 to 11025 the ratio is
	 * 1.378125, and input 3 lands at 2.177, giving 82.3% to slot 2 and 17.7% to slot 3.
	 */
	public double[] resample(double[] values, int current, int expected) {
		double ratio = (double) expected / current;
		double[] result = new double[(int) (values.length / ratio) + 1];
		for (int i = 0; i < values.length; i++) {
			int newPosition = (int) (i / ratio);
			double weight = (i / ratio) - Math.floor(i / ratio);
			result[newPosition] += values[i] * (1d - weight);
			result[newPosition + 1] += values[i] * weight;
		}
		return result;
	}

	private class MeasurementXL {
	    public int index;
	    public double amplitude;
	    
	    public MeasurementXL(int index, double amplitude) {
	        this.index = index;
	        this.amplitude = amplitude;
	    }
	}
	
	private class Chance {
	    public int fill;
	    public int points;
	    
	    public Chance(int fill, int points) {
	        this.fill = fill;
	        this.points = points;
	    }
	}
	
	/**
	 * One scoring rule for the list overload; the SerializedName tags set its JSON field names for
	 * Gson.
	 */
	public class Condition {
	    @SerializedName("filling")
	    public int fill; // percentage
	    
	    @SerializedName("start-frequency")
	    public int start;
	    
	    @SerializedName("end-frequency")
	    public int end;
	    
	    @SerializedName("in-start")
	    public int inStart;
	    
	    @SerializedName("points-in-start")
	    public int pointsInStart;
	    
	    @SerializedName("min-start")
	    public int minStart;
	    
	    public Condition(int fill, int start, int end, int inStart, int pointsInStart, int minStart) {
	        this.fill = fill;
	        this.start = start;
	        this.end = end;
	        this.inStart = inStart;
	        this.pointsInStart = pointsInStart;
	        this.minStart = minStart;
	    }
	    
	    /**
	     * Returns pointsInStart only when freq lies strictly between start and end and number is
	     * below inStart; an inStart of zero or less never scores.
	     */
	    public int getPoints(int number, int freq) {
	        if (freq > start && freq < end) {
	            if (this.inStart > 0) {
	                if (number < inStart) {
	                    return pointsInStart; 
	                }
	            }
	            
	        }
	        return 0;
	    }
	}
	
	/**
	 * value100perc chooses the calibration: -2 takes the detected frequency itself as the 100%
	 * reference, a positive value is a measured 100% frequency, and any other value leaves the
	 * detected frequency unshifted.
	 */
	public int getFillingPercentage(final CharacteristicsList characteristicsList,
			final int tareWeight, int value100perc) {
		int fillingPercentage;

		// Returns -1 when there is no spectrum, no reported peak or no characteristics.
		if (mValues == null || globalFreq == -1 || globalPeakPos == -1) {
			fillingPercentage = -1;
		} else if (characteristicsList != null
				&& characteristicsList.getCharacteristics().size() > 0) {
			Characteristic characteristic = null;

			// get the characteristics with the correct tare
			for (Characteristic c : characteristicsList.getCharacteristics()) {
				// The first characteristic whose tare equals tareWeight is used.
				if (c.getTarra() == tareWeight) {
					characteristic = c;
					break;
				}
			}

			if (characteristic != null) {
				// Frequency table in which entry d stands for 5·d percent; indices 0 and 20 are
				// read, so it needs at least 21 entries.
				int[] currentValues = characteristic.getValues();
				
				final double hzPerIndex = (double) SAMPLING_RATE / FFT_LENGTH;

				// min and max fourier index range value (to find the highest
				// peek), spanning the characteristic values at index 20 and
				// index 0 with a 30 Hz margin
				final int minFourierIndex = (int) ((currentValues[20] - 30) / hzPerIndex);
				// At 0.48828125 Hz per bin, an entry 0 of 2120 Hz gives bin 2150 / 0.48828125 =
				// 4403.
				final int maxFourierIndex = (int) ((currentValues[0] + 30) / hzPerIndex);

				double max = 0;

				// We get the max frequency and its index
				mMaxFrequencyWithinBounds = globalFreq;
				mPeakPosWithinBounds = globalPeakPos;
				if (mValues[mPeakPosWithinBounds] < 100.0) {

				}
				// Both bounds are included when scanning for the strongest bin.
				for (int i = minFourierIndex; i <= maxFourierIndex; i++) {
					if (mValues[i] > max) {
						max = mValues[i];
						mMaxFrequencyWithinBounds = (int) (i * hzPerIndex);
						mPeakPosWithinBounds = i;
					}
				}
				
				
				// new split
				int len = mPeakPosWithinBounds-minFourierIndex;
				// The span from minFourierIndex up to the peak is cut into thirds, with the
				// remainder going to the last; a length of 100 gives parts starting at +0, +33 and
				// +66.
				int startFirst3rd = minFourierIndex;
				int startSecond3rd = startFirst3rd + (len/3);
				int startThird3rd = startSecond3rd + (len/3);

				// Index of the freq of the peeks to detect
				int freqToDetect = -1;
				// Contains the max amplitude (Y) of the highest amplitude
				double maxFrequencyAmplitude = mValues[mPeakPosWithinBounds];
				double max1stPart = 0;
				double max2ndPart = 0;
				double max3rdPart = 0;
				
				int max1stPartPosition = 0;
				int max2ndPartPosition = 0;
				int max3rdPartPosition = 0;

				
				// Each section scan stops at the first bin above its level percent of the peak
				// amplitude and records that bin; if none qualifies, the section's maximum is kept
				// for the warning check. The third section ends 20 bins short of the peak.
				double minD = (double) characteristic.getThirdLevel() / 100;
				for (int i = startThird3rd; i < mPeakPosWithinBounds - 20; i++) {
					// For the warning level
					if (mValues[i] > max3rdPart) {
						max3rdPart = mValues[i];
					}
					if (mValues[i] > maxFrequencyAmplitude * minD) {
						max3rdPart = mValues[i];
						max3rdPartPosition = i;
						break;
					}
				}

				minD = (double) characteristic.getSecondLevel() / 100;
				for (int i = startSecond3rd; i < startThird3rd; i++) {
					// For the warning level
					if (mValues[i] > max2ndPart) {
						max2ndPart = mValues[i];
					}
					if (mValues[i] > maxFrequencyAmplitude * minD) {
						max2ndPart = mValues[i];
						max2ndPartPosition = i;
						break;
					}
				}

				minD = (double) characteristic.getFirstLevel() / 100;
				for (int i = startFirst3rd; i < startSecond3rd; i++) {
					// For the warning level
					if (mValues[i] > max1stPart) {
						max1stPart = mValues[i];
					}
					if (mValues[i] > maxFrequencyAmplitude * minD) {
						max1stPart = mValues[i];
						max1stPartPosition = i;
						break;
					}
				}
				
				// Assigned from the third section to the first, so the lowest-frequency section
				// with a hit decides freqToDetect.
				if (max3rdPartPosition > 0) {
					freqToDetect = (int) (max3rdPartPosition * hzPerIndex);
				}
				if (max2ndPartPosition > 0) {
					freqToDetect = (int) (max2ndPartPosition * hzPerIndex);
				}
				if (max1stPartPosition > 0) {
					freqToDetect = (int) (max1stPartPosition * hzPerIndex);
				}

				// There is no peak above the section levels, so unless a
				// section exceeds the warning level the highest peak is used
				if (freqToDetect == -1) {
					// The warning level multiplies the peak amplitude as it is, whereas the
					// section levels were divided by 100 first; any section maximum above it makes
					// the method return -1.
					double maxD = characteristic.getWarningLevel();
					
					// Check for warning levels
					if (max3rdPart > (maxFrequencyAmplitude * maxD)) {
						return -1;
					}
					if (max2ndPart > (maxFrequencyAmplitude * maxD)) {
						return -1;
					}
					if (max1stPart > (maxFrequencyAmplitude * maxD)) {
						return -1;
					}
					
					freqToDetect = mMaxFrequencyWithinBounds;
				}
				// -2 takes the detected frequency as the 100% reference, so the shift below
				// moves freqToDetect exactly onto getValue_100(). d is chosen after this
				// shift.
				if (value100perc == -2) {
					value100perc = freqToDetect;
				}
				if (value100perc > 0) {
					int maxValue = characteristic.getValue_100();
					/**
					 * Max value from model = 2120
					 * foundpeak freq = 2100
					 * diff = 20
					 */
					int diff = maxValue - value100perc;
					freqToDetect += diff;
				}
				// Check the frequence closes to the freqToDetect value,
				// this frequence corresponds with the bottle filling percentage
				int difference = 1000;
				// Picks the table entry nearest to freqToDetect; the strict comparison keeps the
				// lower index on ties, and the starting value of 1000 means entries 1000 Hz or
				// more away never match, which leaves d at -1.
				int d = -1;
				for (int i = 0; i < currentValues.length; i++) {
					if (Math.abs(freqToDetect - currentValues[i]) < difference) {
						difference = Math.abs(freqToDetect - currentValues[i]);
						d = i;
					}
				}

				// We found a value
				if (d > -1) {
					// Moves the result within the 5-point step toward the neighbouring entry: with
					// 1100 at d and 1080 at d+1, a frequency of 1090 gives newDiff -10, diffFine
					// -20 and round(5/-20 × -10) = round(2.5) = 3.
					int fineTune = 0;
					int newDiff = (freqToDetect - currentValues[d]);
					if (newDiff < 0) {
						if (d < 20) {
							int diffFine = (currentValues[d + 1] - currentValues[d]);
							fineTune = Math.round((5.0f / diffFine) * newDiff);
						}
					} else {
						// Above the entry, neighbour d-1 is used and the sign is flipped: entries
						// 1120 and 1100 with a frequency of 1110 give -3. At the table ends
						// fineTune stays 0.
						if (d > 0) {
							int diffFine = (currentValues[d - 1] - currentValues[d]);
							fineTune = Math.round((5.0f / diffFine) * newDiff) * -1;
						}
					}
					
					DecimalFormat df = new DecimalFormat();
					df.setMaximumFractionDigits(2);
					// A new Measurement replaces the old one only on this path; it records the
					// within-span peak frequency rather than freqToDetect, and level 5·d without
					// fineTune.
					mMeasurement = new Measurement();
					mMeasurement.setLevel(5 * d);
					mMeasurement.setFrequency(mMaxFrequencyWithinBounds);
					mMeasurement.setTare(tareWeight);
					mMeasurement.setBottle_type(1);
                    mMeasurement.setFirst_level(characteristic.getFirstLevel());
                    mMeasurement.setSecond_level(characteristic.getSecondLevel());
                    mMeasurement.setThird_level(characteristic.getThirdLevel());
                    mMeasurement.setFirst_part_max((int)max1stPart);
                    mMeasurement.setSecond_part_max((int)max2ndPart);
                    mMeasurement.setThird_part_max((int)max3rdPart);
                    mMeasurement.setCalibrated_100_percent_value(0);
                    mMeasurement.setCalibrated(0);
                    
                    fillingPercentage = (5 * d) + fineTune;
                    // Results above 95 become 100; for example d 19 with fineTune 2 gives 97,
                    // which is reported as 100.
                    if (fillingPercentage > 95) {
                    	fillingPercentage = 100;
                    }
                } else {
                    fillingPercentage = -1;
                }
            } else {
                fillingPercentage = -1;
            }
        } else {
            fillingPercentage = -1;
        }
        return fillingPercentage;
    }

    public OnBytesReceivedListener getBytesListener() {
        return mBytesListener;
    }
    
    public void setBytesListener(OnBytesReceivedListener listener) {
        mBytesListener = listener;
    }

    /**
     * Called once a new spectrum and peak are stored, so the filling methods can be run from this
     * callback.
     */
    public interface OnFFTListener {
        public void onFinished();
    }

    public interface OnBytesReceivedListener {
        public void onBytesReceived(byte[] bytes);
    }

    @Override
    public void onFinished(double[] values, int freq, int peakPos) {
        globalFreq = freq;
        globalPeakPos = peakPos;
        
        // mValues and the peak data are stored before mListener is called, so the callback sees
        // the new data; setListener must be called before a capture finishes, because mListener is
        // called without a null check.
        mValues = resample(values, SAMPLING_RATE, 11025);
        mListener.onFinished();
    }

    @Override
    public void onReadBytes(byte[] bytes) {
        // Bytes are dropped when no byte listener is set.
        if (mBytesListener != null) {
            mBytesListener.onBytesReceived(bytes);
        }
    }
}
