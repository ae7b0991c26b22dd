/*
 * What PetRenderer tells when an action ends: its actionListener hears the name of every action
 * that finishes, is cut off by a new action, or is unknown, unless it was started as internal.
 * KidsPetView hands it on to PetSceneAction kind 0 (the animDone event).
 */
package app.ar;

public interface ActionListener {
    void onActionFinished(String name);
}
