/*
 * What PetRenderer tells when a walkTo request ends: on arrival, when the goal is already reached,
 * or at once when the pet is busy with the rest spot. KidsPetView hands it on to ArRenderer kind 1
 * (the arrived event).
 */
package app.ar;

public interface WalkListener {
    void onWalkFinished();
}
