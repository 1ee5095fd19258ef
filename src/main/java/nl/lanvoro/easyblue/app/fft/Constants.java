/*
 * Fixed FFT and audio settings; PI is computed as four times the arctangent of 1.
 */
package nl.lanvoro.easyblue.app.fft;

public class Constants {

    public static final int NUMBER_OF_FFT_POINTS = 512;
    public static final double SAMPLING_FREQUENCY = 8000.0;
    public static final double PI = 4.0 * Math.atan(1.0);
    public static final boolean DEBUG_MODE = false;
    public static final int BUFFER_SIZE = 16000;
}
