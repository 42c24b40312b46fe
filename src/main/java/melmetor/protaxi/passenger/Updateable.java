/*
 * A single callback, update, lets callers refresh any implementing part without knowing its type.
 */
package melmetor.protaxi.passenger;

/**
 * A screen part that can redraw itself from the current data.
 */
interface Updateable {
    void update();
}
