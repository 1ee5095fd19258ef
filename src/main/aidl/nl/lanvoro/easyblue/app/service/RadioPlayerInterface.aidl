package nl.lanvoro.easyblue.app.service;

/**
 * The calls RadioFragment makes on RadioPlayerService. Streams and names are string resource ids.
 */
interface RadioPlayerInterface {

    void play(int stream, int name);

    void pause();

    /** RadioPlayerService.PLAYER_STATUS_PLAY or PLAYER_STATUS_PAUSE. */
    int getState();

    int getName();

    int getStream();
}
