/*
 * Draws stacked, fading sine waves on a transparent SurfaceView, and their height follows the
 * loudness of incoming audio. Audio arrives through onBytesReceived, which turns 16-bit sample
 * pairs into an RMS level and stores it scaled. Every 25 ms a Timer runs draw, which smooths that
 * level, advances the phase and redraws every wave. If startDrawing is called before the surface
 * exists, it only sets shouldStart, and surfaceCreated then starts the timer. surfaceDestroyed
 * cancels the timer.
 */
package nl.lanvoro.easyblue.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;
import java.util.TimerTask;

import nl.lanvoro.easyblue.app.helper.FFTSound;

public class SinusWaveView extends SurfaceView implements SurfaceHolder.Callback, FFTSound.OnBytesReceivedListener {

    public static final String TAG = "SinusWaveView";
    public static final int SAMPLERATE = 44100;

    /**
     * Lower bound for the drawn amplitude, so the waves keep moving even in silence.
     */
    private double mIdleAmplitude = .1;

    private SurfaceHolder mSurfaceHolder;
    private Paint paint;

    private double mPhase = 0;
    private double mFrequency = 1.5f;
    private double mDampingFactor = 0.95;
    private int mWaves = 5;
    private double mAmplitude = .1;
    private double mDensity = 10.0f;
    private double mPhaseShift = -0.22;
    /**
     * Smoothed level between 0 and 1 that draw eases toward mLastCorrectedAmplitude, the latest
     * scaled audio level.
     */
    private double mDampingAmplitude;
    private double mLastCorrectedAmplitude;

    private Timer timer;

    private boolean isSurfaceCreated = false;
    private boolean shouldStart = false;

    
    public SinusWaveView(Context context) {
        super(context);
        init();
    }

    public SinusWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SinusWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        // Skipped in the layout editor, so paint and mSurfaceHolder stay null there.
        if(!isInEditMode()) {
            // Putting the surface on top and making it translucent lets the views beneath show
            // through the areas cleared each frame.
            setZOrderOnTop(true);
            mSurfaceHolder = getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

            paint = new Paint();
            paint.setStrokeWidth(3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }
    }

    private void calculatedAmplitude(int amplitude) {
        // Scales an RMS value into the wave range; for example an RMS of 2000 gives 0.5, and
        // values of 4000 and up reach 1.0 or more, which draw caps at 1.0.
        mLastCorrectedAmplitude = amplitude / 4000.0;
    }

    private void draw() {

        Canvas canvas = null;
        try{
            // lockCanvas may return null, and then the frame is skipped without posting.
            canvas = mSurfaceHolder.lockCanvas();
            if(canvas != null) {

                // Erases the previous frame to full transparency instead of painting a background.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                mPhase += mPhaseShift;

                // Dampen the amplitude a little bit, so it'll look smooth
                if(mLastCorrectedAmplitude > mDampingAmplitude) {
                    // A rising level closes a quarter of the gap each frame; for example a
                    // smoothed 0.2 heading toward 0.6 becomes 0.3.
                    mDampingAmplitude += (Math.min(mLastCorrectedAmplitude, 1.0d) - mDampingAmplitude) / 4;
                } else {
                    // A falling level decays by mDampingFactor each frame, so the waves sink more
                    // slowly than they rise.
                    mDampingAmplitude *= mDampingFactor;
                }

                // Set amplitude
                mAmplitude = Math.max(Math.min(mDampingAmplitude * 2, 1.0d), mIdleAmplitude);

                // After the clamp, mAmplitude lies between mIdleAmplitude and 1.0; a smoothed 0.3
                // yields 0.6, while 0.02 yields the idle 0.1.
                for (int i = 0; i < mWaves; i++) {

                    int halfHeight = getHeight() / 2;
                    int width = getWidth();
                    int halfWidth = width / 2;
                    // Leaves twice the stroke width (6 px) as margin, so a full-height wave is not
                    // clipped at the top or bottom.
                    int maxAmplitude = (int) (halfHeight - 2.0f * paint.getStrokeWidth());

                    // Progress decreases from 1.0 with the current wave idx, and is used to alter the wave's amplitude.
                    double progress = 1.0f - (double)i / mWaves;
                    // With five waves, progress runs 1.0, 0.8, 0.6, 0.4, 0.2, which gives factors
                    // 1.0, 0.7, 0.4, 0.1 and -0.2, so the last wave is mirrored.
                    double normedAmplitude = (1.5f * progress - 0.5f) * mAmplitude;

                    // Alpha falls with progress, from 170 for the first wave to 34 for the fifth,
                    // all in white.
                    paint.setColor(Color.argb((int)(255.0 * progress / 3.0 * 2.0 + 1.0 / 3), 255, 255, 255));
                    Path path = new Path();

                    // Stepping past the width by up to one density step makes the last point reach
                    // the right edge.
                    for (double x = 0; x < width + mDensity; x += mDensity) {

                        // We use a parable to scale the sinus wave, that has its peak in the middle of the view.
                        double scaling = -Math.pow(1.0 / halfWidth * (x - halfWidth), 2) + 1.0f;
                        // The sine completes mFrequency cycles across the width, shifted by mPhase
                        // and centred on halfHeight; scaling is 0 at both edges, so the waves
                        // pinch to the centre line there.
                        double y = maxAmplitude * scaling * normedAmplitude * Math.sin(2 * Math.PI * x / width * mFrequency + mPhase) + halfHeight;

                        // x starts at exactly 0, so only the first point starts the path.
                        if(x == 0)
                            path.moveTo((float)x, (float)y);
                        else
                            path.lineTo((float)x, (float)y);

                    }
                    canvas.drawPath(path, paint);

                }
            }
        }
        catch(Exception e) {
            // Any drawing error is logged and that frame is dropped, while the timer keeps
            // running.
            e.printStackTrace();
        }
        finally {
            // The canvas is posted only if it was locked, which keeps lock and unlock paired.
            if(canvas != null)
                mSurfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    public void stopDrawing() {
        shouldStart = false;
        if (timer != null) {
            timer.cancel();
            // A cancelled timer can't be rescheduled, so a new one is created on the next start
            timer = null;
        }
    }

    public void startDrawing() {
        if (isSurfaceCreated) {
            if (timer == null) {
                timer = new Timer();
            }
            // Runs draw after 25 ms and then every 25 ms on the timer's own background thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    draw();
                }
            }, 25, 25);
        } else {
            // Deferred until surfaceCreated sees this flag.
            shouldStart = true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.isSurfaceCreated = true;
        if (shouldStart) {
            startDrawing();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // Stops the timer, so draw no longer tries to lock a canvas on the destroyed surface.
        stopDrawing();

    }

    public double getIdleAmplitude() {
        return mIdleAmplitude;
    }

    public void setIdleAmplitude(double idleAmplitude) {
        this.mIdleAmplitude = idleAmplitude;
    }

    public double getPhase() {
        return mPhase;
    }

    public void setPhase(double phase) {
        this.mPhase = phase;
    }

    public double getFrequency() {
        return mFrequency;
    }

    public void setFrequency(double frequency) {
        this.mFrequency = frequency;
    }

    public double getDampingFactor() {
        return mDampingFactor;
    }

    public void setDampingFactor(double dampingFactor) {
        this.mDampingFactor = dampingFactor;
    }

    public double getAmplitude() {
        return mAmplitude;
    }

    public int getWaves() {
        return mWaves;
    }

    public void setWaves(int waves) {
        this.mWaves = waves;
    }

    public double getDampingAmplitude() {
        return mDampingAmplitude;
    }

    public double getDensity() {
        return mDensity;
    }

    public void setDensity(double density) {
        this.mDensity = density;
    }

    public double getPhaseShift() {
        return mPhaseShift;
    }

    public void setPhaseShift(double phaseShift) {
        this.mPhaseShift = phaseShift;
    }

    @Override
    public void onBytesReceived(byte[] bytes) {

        double amplitude = 0.0f;
        for(int i = 0; i < bytes.length; i+=2) {

            // Each little-endian pair forms a signed 16-bit sample: the low byte is masked to
            // unsigned and the high byte keeps its sign; for example, 0x10 and 0x01 give 272.
            short amplitudeShort = (short) ((bytes[i] & 0xFF) + (bytes[i+1] << 8));
            amplitude += amplitudeShort * amplitudeShort;

        }
        if(bytes.length > 0) {
            // Divides the sum of squares by the sample count (half the byte count) and takes the
            // root, which gives the RMS level.
            amplitude /= bytes.length / 2;
            amplitude = Math.sqrt(amplitude);

            calculatedAmplitude((int) amplitude);
        }

    }
}
