/*
 * Callbacks from the recording thread: each raw chunk, then the analysis result.
 */
package nl.lanvoro.easyblue.app.dsp;

public interface AudioProcessingListener {

    void onReadBytes(byte[] byteArray);

    void onFinished(double[] values, int peakFrequency, int peakPos);
}
