/*
 * Lists the game phases that Main stores and commands check before acting.
 */
package fr.galvirex.speedrunnersvshunters;

public enum State {

    WAITING, PREP, PLAYING, FINISHING;

}
