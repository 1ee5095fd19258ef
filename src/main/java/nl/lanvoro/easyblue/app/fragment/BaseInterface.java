/*
 * Contract that lets a host ask a fragment for its title as an int.
 */
package nl.lanvoro.easyblue.app.fragment;

public interface BaseInterface {

	int getTitle();
}
