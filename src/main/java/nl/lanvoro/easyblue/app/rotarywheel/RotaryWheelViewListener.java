package nl.lanvoro.easyblue.app.rotarywheel;

/**
 * Hears which entry the user turned a RotaryWheelView to.
 */
public interface RotaryWheelViewListener {

    void onRotaryWheelEntryChanged(RotaryWheelEntryInterface entry);
}
