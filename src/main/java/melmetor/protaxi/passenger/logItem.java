/*
 * Holds one event's time text and integer ID.
 */
package melmetor.protaxi.passenger;

class logItem {
    String eventTime;
    Integer eventID;
}
