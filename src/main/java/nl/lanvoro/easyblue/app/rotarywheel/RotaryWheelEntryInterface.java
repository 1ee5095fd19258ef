package nl.lanvoro.easyblue.app.rotarywheel;

/**
 * An entry of a RotaryWheelView: its icon, name and stream, all resource ids.
 */
public interface RotaryWheelEntryInterface {

    /** The drawable the wheel shows for this entry. */
    int getIcon();

    /** The string id of the entry's name. */
    int getName();

    /** The string id of the entry's stream address. */
    int getStream();
}
