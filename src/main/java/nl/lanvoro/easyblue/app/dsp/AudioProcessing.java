/*
 * Records mono 16-bit PCM from the microphone on its own thread and, when stopped normally, runs
 * an FFT over one window of the recording. Callers construct it with a sample rate, call start(),
 * and later call close() to analyse or forceStop() to discard. Each chunk goes to the static
 * listener, which every instance shares, and is also appended to totalBuffer. After close(), the
 * window just past the loudest sample goes to FFTHelper, and the result reaches onFinished.
 */
package nl.lanvoro.easyblue.app.dsp;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.List;

import nl.lanvoro.easyblue.app.fft.FFTHelper;
import nl.lanvoro.easyblue.app.helper.FFTSound;

public class AudioProcessing extends Thread {

    public static final String TAG = AudioProcessing.class.getSimpleName();

    private static AudioProcessingListener mListener;

    private AudioRecord mRecorder;

    private FFTHelper mFFT;

    private double mSampleRateInHz;

    private int mMinBufferSize;

    /**
     * Set from another thread by close() or forceStop(); volatile lets the loop see the change
     * once the current read returns. A forced stop skips analysis, so onFinished is never called.
     */
    private volatile boolean stopped;

    private volatile boolean forceStop;

    private ArrayList<Byte> totalBuffer;

    public AudioProcessing(double sampleRate) {

        this.mSampleRateInHz = sampleRate;
    }

    public void run(){

        runWithAudioRecord();
    }

    private void runWithAudioRecord(){


        final int bufferSize = 1024;

        mMinBufferSize = AudioRecord.getMinBufferSize((int) mSampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mRecorder = new AudioRecord(AudioSource.MIC, (int) mSampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize * 10);

        if (null != mRecorder) {

            try {
                // If the microphone cannot start, the recorder is released and the thread ends
                // without notifying the listener.
                mRecorder.startRecording();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Microphone disabled or not working.");
                mRecorder.release();
                return;
            }

            totalBuffer = new ArrayList<Byte>();

            while (!stopped) {

                byte[] tempBuffer = new byte[bufferSize];

                int read = mRecorder.read(tempBuffer, 0, tempBuffer.length);
                if(read > 0){

                    for(int i = 0; i < read; i++){
                        totalBuffer.add(tempBuffer[i]);
                    }

                    // Copied to a local so an unregister between the null check and the call
                    // cannot null it.
                    AudioProcessingListener listener = mListener;
                    if (listener != null) {
                        listener.onReadBytes(tempBuffer);
                    }
                }
            }

            if(!forceStop) {

                // find the position of the largest sample

                int maxIndex = -1;
                int maxValue = 0;

                for (int i = 0; i < totalBuffer.size() - 2; i += 2) {

                    // Each sample's two bytes are read as a little-endian 16-bit value, the low
                    // byte unsigned.
                    int value = (totalBuffer.get(i) & 0xFF) + (totalBuffer.get(i + 1) << 8);

                    // Bytes 0x10 then 0x02 give 16 + 512 = 528; a negative high byte gives a
                    // negative value, which never beats the starting maxValue of 0.
                    if (value > maxValue) {
                        maxValue = value;
                        maxIndex = i;
                    }
                }

                // The window starts 400 bytes (200 samples) after the peak. If no sample exceeded
                // 0, maxIndex stays -1 and becomes 399, which the step below rounds to 400.
                maxIndex += 400;

                // keep the start aligned to a 16-bit sample
                if(maxIndex % 2 == 1){
                    maxIndex += 1;
                }

                // The window needs FFT_LENGTH samples, twice that in bytes, after the start; a
                // shorter recording reports an empty result through notifyFinished(null).
                if(totalBuffer.size() > FFTSound.FFT_LENGTH*2 + maxIndex) {
                    List<Byte> half = totalBuffer.subList(maxIndex, FFTSound.FFT_LENGTH * 2 + maxIndex);

                    byte[] totalByteArray = Bytes.toArray(half);

                    mFFT = new FFTHelper(mSampleRateInHz, FFTSound.FFT_LENGTH);

                    if (null != mFFT) {
                        double[] values =  mFFT.calculateFFT(totalByteArray);
                        notifyFinished(values);
                    }
                }
                else{
                    notifyFinished(null);
                }
            }
            mRecorder.stop();
            mRecorder.release();
        }
    }

    /**
     * These getters read mFFT, which is created only during analysis, so they need the analysis to
     * have run.
     */
    public double getPeakFrequency(){
        return mFFT.getPeakFrequency();
    }

    public double getPeakFrequency(int[] absSignal){
        return mFFT.getPeakFrequency(absSignal);
    }

    public double getMaxFFTSample(){
        return mFFT.getMaxFFTSample();
    }

    public void close() {
        stopped = true;
    }

    public void forceStop(){

        stopped = true;
        forceStop = true;
    }

    public static void registerDrawableFFTSamplesAvailableListener(
            AudioProcessingListener listener) {
        mListener = listener;
    }

    public static void unregisterDrawableFFTSamplesAvailableListener() {
        mListener = null;
    }

    /**
     * With no FFT or no values, the listener gets an empty array and -1 for frequency and
     * position, marking a failed analysis.
     */
    public void notifyFinished(double[] values){

        AudioProcessingListener listener = mListener;
        if(listener != null) {

            if(mFFT != null && values != null) {
                listener.onFinished(values, (int) mFFT.getPeakFrequency(), mFFT.getPeakPos());
            } else {
                listener.onFinished(new double[0], -1, -1);
            }
        }
    }
}
